/*
 * A lazily created singleton whose hideFloatWin does nothing; ANMSDK.loginOut calls it.
 */
package anm.sdk.floatwin;

/**
 * 悬浮窗管理（本 SDK 当前不显示悬浮窗，隐藏时无需处理）
 */
public class FloatWinManager {
    private static FloatWinManager instance;

    public static FloatWinManager getInstance() {
        if (instance == null) {
            instance = new FloatWinManager();
        }
        return instance;
    }

    public void hideFloatWin() {
    }
}
