/*
 * Modal dialog that shows an order's amount and lists its pay types with single selection. The pay
 * button passes the selected type to OnPayListener.onPay and the close button reports onClose,
 * each after dismissing. Callers must use the two-argument show rather than the plain one: it sets
 * the listener and the data, and the views it fills exist only after onCreate runs on the first
 * display. Layout, style and view ids are resolved by name through MappingDerUtil at runtime.
 */
package com.fenlelio.gamesdk.module.pay.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlelio.gamesdk.common.base.BaseDialog;
import com.fenlelio.gamesdk.common.bean.CreateOrderResult;
import com.fenlelio.gamesdk.common.bean.PayTypeDTO;
import com.fenlelio.gamesdk.common.callback.ViewOnClickCallback;
import com.fenlelio.gamesdk.common.utils.MappingDerUtil;
import com.fenlelio.gamesdk.common.view.widget.TitleBarView;
import com.fenlelio.gamesdk.common.viewholder.MyViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式弹窗：选择一种支付方式后点击支付交给 onPay，关闭交给 onClose
 */
public class PayDialog extends BaseDialog {
    private static final int PAYMENT_PAGE = 1;
    private final Activity mActivity;
    private final List<PayTypeDTO> mPayTypes = new ArrayList<>();
    /**
     * Index of the checked row in mPayTypes; every show resets it to 0 so the first type starts
     * selected.
     */
    private int mSelected;
    private TextView mTvAmount;
    private RecyclerView mRecyclerView;
    private OnPayListener mOnPayListener;

    public PayDialog(Activity activity) {
        super(activity, MappingDerUtil.getResource(activity, "style", "common_dialog"));
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MappingDerUtil.getResource(mActivity, "layout", "yw_dialog_pay"));
        // With cancelling disabled, the back key and outside touches cannot close the dialog, so a
        // user who closes it goes through the close button and onClose is reported.
        setCancelable(false);
        TitleBarView titleBarView = findViewById(MappingDerUtil.getResource(mActivity, "id", "title_bar_view"));
        titleBarView.setCloseClickListener(new ViewOnClickCallback() {
            @Override
            public void onClick() {
                dismiss();
                mOnPayListener.onClose();
            }
        });
        mTvAmount = findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_pay_amount"));
        mRecyclerView = findViewById(MappingDerUtil.getResource(mActivity, "id", "rv_pay_type"));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(new RecyclerView.Adapter<MyViewHolder>() {
            @Override
            public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new MyViewHolder(mActivity, LayoutInflater.from(mActivity)
                        .inflate(MappingDerUtil.getResource(mActivity, "layout", "item_pay_type"), parent, false), PAYMENT_PAGE);
            }

            @Override
            public void onBindViewHolder(final MyViewHolder holder, int position) {
                holder.tvPayDetailsIconName.setText(mPayTypes.get(position).getName());
                // Only the row whose position equals mSelected is checked, which keeps the radio
                // buttons mutually exclusive across recycled rows.
                holder.rbtnPayDetailsIconOptionalBox.setChecked(position == mSelected);
                holder.linPayDetailsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read at click time rather than the bound position,
                        // since rows can be rebound to other positions. The full refresh that
                        // follows unchecks the previous row.
                        mSelected = holder.getAdapterPosition();
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mPayTypes.size();
            }
        });
        findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no pay types, mSelected 0 is not below size 0, so the button does nothing
                // instead of throwing.
                if (mSelected < mPayTypes.size()) {
                    dismiss();
                    mOnPayListener.onPay(mPayTypes.get(mSelected));
                }
            }
        });
    }

    public void show(CreateOrderResult createOrderResult, OnPayListener onPayListener) {
        mOnPayListener = onPayListener;
        // super.show runs onCreate the first time, which creates mTvAmount and the adapter that
        // the lines below use. Filling the data before show would dereference null views.
        super.show();
        mPayTypes.clear();
        if (createOrderResult.getPayTypes() != null) {
            mPayTypes.addAll(createOrderResult.getPayTypes());
        }
        mSelected = 0;
        // The amount is shown as given, with a yuan sign in front; for example, 6 becomes ¥6.
        mTvAmount.setText("¥" + createOrderResult.getPayAmount());
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public interface OnPayListener {
        void onPay(PayTypeDTO payType);

        void onClose();
    }
}
