/*
 * Drives the verification-code button of UserActivity during its countdown. Each tick shows the
 * remaining whole seconds, and finishing restores the original label and enables the button again.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

class MobileCodeTimerEvent implements BaseActivity.TimerEvent {

    final UserActivity owner;

    MobileCodeTimerEvent(UserActivity activity) {
        owner = activity;
    }

    @Override
    public void onTick(long millis) {
        owner.mMobileCode.textView().setText("剩余" + (int) (millis / 1000) + "秒");
    }

    @Override
    public void onFinish() {
        owner.mMobileCode.textView().setText("获取验证码");
        owner.mMobileCode.textView().setEnabled(true);
    }
}
