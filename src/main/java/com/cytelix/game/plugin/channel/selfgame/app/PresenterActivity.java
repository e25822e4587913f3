/*
 * Base for presenter-driven screens: onCreate builds the presenter with createPresenter and
 * attaches this activity as its view, so getPresenter returns null until super.onCreate has run.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import android.os.Bundle;

import com.cytelix.game.plugin.channel.selfgame.component.Contract;

public abstract class PresenterActivity<P extends Contract.Presenter> extends BaseActivity implements Contract.View {
    private P mPresenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter=createPresenter();
        mPresenter.attach(this);
    }
    protected abstract P createPresenter();

    public P getPresenter() {
        return mPresenter;
    }
}
