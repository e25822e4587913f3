/*
 * Keeps a single InitManager that asks for phone-state and storage permissions, then runs
 * InitAction.init once. The permission request does not block init, which starts right away. The
 * isInit flag stops repeated sdkInit calls from starting init again until resetSDK clears it.
 */
package anm.sdk.init;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import anm.sdk.common.ANMListener;
import anm.sdk.common.ANMSession;
import anm.union.common.BLog;
import anm.sdk.floatwin.FloatWinManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class InitManager {
	private static InitManager instance = null;
	private InitManager() {
	}
	public static InitManager getInstance() {
		if (instance == null) {
			instance = new InitManager();
		}
		return instance;
	}
	private InitListener initListener;
	private List<String> mPermissions = new ArrayList<String>();
	private Timer timer = new Timer();
	private boolean isInit = false;
	public void sdkInit(InitListener initListener) {
		this.initListener = initListener;
		// On API 23 and up, if either permission is missing, both are requested together. The
		// result comes back later through onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= 23 && ANMSession.getMainActivity() != null) {
			int PhoneState = ANMSession.getMainActivity()
					.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			int WriteSdcard = ANMSession.getMainActivity().checkSelfPermission(
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (PhoneState != PackageManager.PERMISSION_GRANTED
					|| WriteSdcard != PackageManager.PERMISSION_GRANTED) {
				BLog.e("BGSDK正在申请电话和存储权限！");
				mPermissions.add(Manifest.permission.READ_PHONE_STATE);
				mPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				ANMSession.getMainActivity().requestPermissions(
						mPermissions.toArray(new String[mPermissions.size()]),
						1180);
			}
		}
		bgSDKinit();
	}

	private void bgSDKinit() {
		// The flag is set before the network calls start, so a second sdkInit during a running
		// init returns at once. initFinish then fires only for the first run.
		if (isInit) {
			return;
		}
		isInit = true;
		InitAction.init(new ANMListener() {
			@Override
			public void onFinish(Map<String, Object> map, String code) {
				initListener.initFinish(null);
			}
		});
	}

	public void onRequestPermissionsResult(Activity activity,
			int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != 1180) {
			return;
		}
		for (String permission : permissions) {
			// List.remove drops one matching entry for each answered permission, and any answer at
			// all marks the session as having dealt with permissions.
			mPermissions.remove(permission);
			ANMSession.setIsDealPermission(true);
			BLog.e("已处理权限：" + permission);
		}
	}

	public void resetSDK() {
		isInit = false;
		FloatWinManager.getInstance().hideFloatWin();
	}

}
