/*
 * Every hook has an empty body, so subclasses override only the events they need; the account
 * overload receives the clicked saved account.
 */
package com.fenlelio.gamesdk.common.callback;

import com.fenlelio.gamesdk.common.bean.AccountDataBean;

/**
 * 控件点击回调，按需重写
 */
public abstract class ViewOnClickCallback {

    public void onClick() {
    }

    public void onClick(AccountDataBean accountDataBean) {
    }

    public void noItem() {
    }

    public void refresh() {
    }
}
