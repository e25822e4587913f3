/*
 * Puts a floating ball on the game activity and, from it, opens a panel listing the current user
 * id, a switch-account action and the entries from MemoryCache's float window list. The ball is
 * created once, on the first show, and added straight to the activity's decor view; after that it
 * is only toggled visible or gone. Each tap builds a new panel and popup from scratch, reading the
 * list at that moment, and stores the popup so hide and the row handlers can dismiss it. Each row
 * either opens a group-join deep link or shows a URL dialog.
 */
package com.fenlelio.gamesdk.module.account.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlelio.gamesdk.common.base.BasePopupWindow;
import com.fenlelio.gamesdk.common.bean.FloatWindowDataBean;
import com.fenlelio.gamesdk.common.cache.MemoryCache;
import com.fenlelio.gamesdk.common.utils.DensityUtil;
import com.fenlelio.gamesdk.common.utils.MappingDerUtil;
import com.fenlelio.gamesdk.common.utils.ToastUtil;
import com.fenlelio.gamesdk.common.view.dialog.UrlDialog;
import com.fenlelio.gamesdk.common.view.widget.ScaleImageView;
import com.fenlelio.gamesdk.common.viewholder.MyViewHolder;
import com.fenlelio.gamesdk.module.account.AccountModule;

import java.util.List;

/**
 * 悬浮球：登录后显示在游戏界面左侧，点击展开面板（账号、切换账号、服务器下发的浮窗条目）
 */
public class FloatWindow {
    /**
     * Page value handed to MyViewHolder for every panel row.
     */
    private static final int FLOATING_WINDOW_PAGE = 3;
    private final Activity mActivity;
    /**
     * Created lazily; null until the first show call.
     */
    private ScaleImageView mFloatBall;
    /**
     * The latest popup opened; replaced on every tap of the ball, and null until the first tap.
     */
    private BasePopupWindow mPopupWindow;

    public FloatWindow(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void show() {
        // Guard so that repeated show calls never add a second ball to the decor view.
        if (mFloatBall == null) {
            mFloatBall = new ScaleImageView(mActivity);
            mFloatBall.setImageResource(MappingDerUtil.getResource(mActivity, "drawable", "ic_fen_float_ball"));
            mFloatBall.setContentDescription("悬浮球");
            // The ball is 48 dp square, pinned to the left edge and centred vertically.
            int size = DensityUtil.dp2px(mActivity, 48);
            ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mFloatBall,
                    new FrameLayout.LayoutParams(size, size, Gravity.LEFT | Gravity.CENTER_VERTICAL));
            mFloatBall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPanel();
                }
            });
        }
        mFloatBall.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the ball but leaves it attached, so a later show only has to make it visible again.
     */
    public void hide() {
        if (mFloatBall != null) {
            mFloatBall.setVisibility(View.GONE);
        }
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private void showPanel() {
        View view = LayoutInflater.from(mActivity).inflate(MappingDerUtil.getResource(mActivity, "layout", "yw_float_window"), null);
        ((TextView) view.findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_float_account")))
                .setText("UID：" + MemoryCache.getInstance().getUid());
        view.findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_float_switch_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                AccountModule.getInstance().switchAccount();
            }
        });
        RecyclerView recyclerView = view.findViewById(MappingDerUtil.getResource(mActivity, "id", "rv_float_window"));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The list is read once per panel open, and every row callback in this panel uses that
        // same reference.
        final List<FloatWindowDataBean> items = MemoryCache.getInstance().getFloatWindowList();
        recyclerView.setAdapter(new RecyclerView.Adapter<MyViewHolder>() {
            @Override
            public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new MyViewHolder(mActivity, LayoutInflater.from(mActivity)
                        .inflate(MappingDerUtil.getResource(mActivity, "layout", "item_float_window"), parent, false), FLOATING_WINDOW_PAGE);
            }

            @Override
            public void onBindViewHolder(MyViewHolder holder, int position) {
                final FloatWindowDataBean bean = items.get(position);
                // An entry with a non-empty key is a group to join, labelled "加入"; any other entry
                // opens its URL, labelled "打开". A null key and an empty key both count as URL
                // entries.
                final boolean isGroup = !TextUtils.isEmpty(bean.getKey());
                holder.tvFloatingWindowDetailedItemUserName1.setText(bean.getName());
                holder.tvFloatingWindowDetailedItemUserName2.setText(isGroup ? "加入" : "打开");
                // The divider is hidden only on the last row: with three items, rows 0 and 1 show
                // it and row 2 hides it.
                holder.mNavBarViewItem.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
                holder.rlFloatingWindowDetailedItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                        if (isGroup) {
                            joinQQGroup(bean.getKey());
                        } else {
                            new UrlDialog(mActivity).show(bean.getUrl());
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        mPopupWindow = new BasePopupWindow(mActivity);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(view);
        // The popup sizes itself to its content and anchors below the ball.
        mPopupWindow.showAsDropDown(mFloatBall);
    }

    /**
     * Appends the key to the end of a fixed deep-link URI that an external app handles.
     */
    private void joinQQGroup(String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq"
                + ".com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        // If no installed app handles the scheme, startActivity throws, and the user gets a toast
        // instead of a crash.
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(mActivity, "未安装手Q或安装的版本不支持");
        }
    }
}
