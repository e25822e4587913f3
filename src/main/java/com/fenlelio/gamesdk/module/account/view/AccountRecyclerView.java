/*
 * RecyclerView for the saved-account dropdown that adds show, hide and redraw helpers.
 */
package com.fenlelio.gamesdk.module.account.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 可选账号下拉列表：start 展开，end 收起，refresh 刷新
 */
public class AccountRecyclerView extends RecyclerView {

    public AccountRecyclerView(Context context) {
        this(context, null);
    }

    public AccountRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Refreshes before becoming visible, so an adapter that rereads its data on change is current
     * the moment it appears.
     */
    public void start() {
        refresh();
        setVisibility(VISIBLE);
    }

    public void end() {
        setVisibility(GONE);
    }

    public void refresh() {
        // With no adapter there is nothing to redraw, so the call does nothing.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
