/*
 * Pairs a screen that shows loading and toasts with a presenter that is attached to one view,
 * detached, and queried through view().
 */
package com.cytelix.game.plugin.channel.selfgame.component;

/**
 * 界面与 Presenter 的约定。
 */
public interface Contract {
    interface View {
        void showLoading(String msg);

        void hideLoading();

        void showToast(String msg);
    }

    interface Presenter<V extends View> {
        void attach(V view);

        void detach();

        V view();
    }
}
