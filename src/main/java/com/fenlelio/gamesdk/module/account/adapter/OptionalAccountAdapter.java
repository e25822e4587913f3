/*
 * Shows the accounts saved in SharePreferencesCache as rows: tapping a row selects its account,
 * and its delete icon removes that account from storage. The adapter keeps its own copy of the
 * stored accounts. It reads that copy once in the constructor and again on every
 * notifyDataSetChanged, through an observer it registers on itself. Deleting never edits the copy
 * directly. It tells the callback noItem when storage is now empty, or refresh otherwise, so the
 * caller decides how the list is redrawn.
 */
package com.fenlelio.gamesdk.module.account.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlelio.gamesdk.common.bean.AccountDataBean;
import com.fenlelio.gamesdk.common.cache.SharePreferencesCache;
import com.fenlelio.gamesdk.common.callback.ViewOnClickCallback;
import com.fenlelio.gamesdk.common.utils.MappingDerUtil;
import com.fenlelio.gamesdk.common.viewholder.MyViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 保存的账号列表（最近使用的在最上面）：点击选中，删除后刷新，删完回调 noItem
 */
public class OptionalAccountAdapter extends RecyclerView.Adapter<MyViewHolder> {
    /**
     * Page value handed to MyViewHolder for every row this adapter creates.
     */
    private static final int OPTIONAL_ACCOUNT_PAGE = 2;
    private final Activity mActivity;
    private final ViewOnClickCallback mViewOnClickCallback;
    private List<AccountDataBean> mAccounts = new ArrayList<>();

    public OptionalAccountAdapter(Activity activity, ViewOnClickCallback viewOnClickCallback) {
        mActivity = activity;
        mViewOnClickCallback = viewOnClickCallback;
        // Initial read, so getItemCount is already right on the first layout, before any change
        // notification arrives.
        load();
        // 列表刷新时重新读取保存的账号
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Runs on every notifyDataSetChanged, so the count and rows are reread from
                // storage instead of going stale after a delete.
                load();
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity)
                .inflate(MappingDerUtil.getResource(mActivity, "layout", "item_optional_account"), parent, false);
        return new MyViewHolder(mActivity, view, OPTIONAL_ACCOUNT_PAGE);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final AccountDataBean bean = mAccounts.get(position);
        holder.tvItemOptionalAccountUserName.setText(bean.getAccount());
        holder.rlItemOptionalAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewOnClickCallback.onClick(bean);
            }
        });
        holder.ivItemOptionalAccountDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's account is removed from storage by name, but mAccounts still holds it
                // until the next change notification reloads the list.
                SharePreferencesCache.removeOptionalAccount(bean.getAccount());
                if (SharePreferencesCache.getOptionalAccount().isEmpty()) {
                    mViewOnClickCallback.noItem();
                } else {
                    mViewOnClickCallback.refresh();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAccounts.size();
    }

    private void load() {
        // Reverses the order in which the stored map yields its values; an empty map gives an
        // empty list and no rows.
        mAccounts = new ArrayList<>(SharePreferencesCache.getOptionalAccount().values());
        Collections.reverse(mAccounts);
    }
}
