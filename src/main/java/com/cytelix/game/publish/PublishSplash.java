/*
 * Runs the publish start-up screen: it shows a timed splash image while an ordered chain of steps
 * runs, and it finishes the activity with RESULT_OK or RESULT_CANCELED. The steps run in a fixed
 * order through a Concat: server init, version-update check, notice dialog, runtime permissions,
 * plugin download and loading, activation, then success. Each step moves the chain on only by
 * calling concat.next(), so a step that never calls it holds the splash open. The static
 * mInitSuccess flag lets later launches in the same process skip the whole chain. failed() is the
 * common exit for every refusal.
 */
package com.cytelix.game.publish;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.cytelix.game.Constants;
import com.cytelix.game.app.Alert;
import com.cytelix.game.app.AlertAndroid;
import com.cytelix.game.app.AlertApple;
import com.cytelix.game.app.AlertProgress;
import com.cytelix.game.app.Dctivity;
import com.cytelix.game.app.AlertLoading;
import com.cytelix.game.compat.ApkCompat;
import com.cytelix.game.compat.AssetsCompat;
import com.cytelix.game.compat.DownloadCompat;
import com.cytelix.game.compat.ListCompat;
import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.compat.NetworkCompat;
import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.compat.UiThreadCompat;
import com.cytelix.game.function.Action;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.game.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.cytelix.game.pm.AppPlugin;
import com.cytelix.game.preference.Preferences;
import com.cytelix.game.publish.http.PublishHttpClient;
import com.cytelix.game.publish.json.PJActive;
import com.cytelix.game.publish.json.PJInit;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;
import com.cytelix.game.serial.Concat;
import com.cytelix.game.widget.SplashView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishSplash extends Dctivity.Dynamic {

	/**
	 * Time the splash started; success() measures against it so the splash stays up for at least
	 * the configured duration.
	 */
	private long mStartTime;
	/**
	 * Static, so it outlives this activity instance: once set by success(), every later onCreate
	 * in the same process returns RESULT_OK at once. failed() clears it.
	 */
	private static boolean mInitSuccess;

	public static Intent splashIntent(Context context) {
		return Dctivity.dynamicIntent(context, PublishSplash.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogCompat.printMethod();

		mStartTime = System.currentTimeMillis();
		// An earlier successful run skips the splash view and the whole step chain.
		if (mInitSuccess) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			mStartTime = System.currentTimeMillis();
			setup();
			content();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 显示正在加载
	 */
	private void loading() {
		// Shown only when the publish config enables the dialog; touch-outside and back are both
		// turned off, so only code can close it.
		if (Constants.Publish.getDialog()) {
			new AlertLoading()//
					.setAlpha(Constants.Publish.getAlpha())//
					.setTitle("游戏初始化中", Constants.Publish.getLoadColor())//
					.setLoadingColor(Constants.Publish.getLoadColor())//
					.setBackgroundColor(Color.TRANSPARENT)//
					.setCanceledOnTouchOutside(false)//
					.setBackPressable(false)//
					.show(getActivity(), "alert-loading");
		}
	}

	/**
	 * Fills the screen with the channel background colour and plays the configured splash images
	 * for the publish duration. It does not wait for the step chain.
	 */
	private void content() {
		FrameLayout layout = new FrameLayout(getActivity());
		layout.setBackgroundColor(Constants.Channel.getColor());
		setContentView(layout);
		SplashView view = new SplashView(getActivity());
		layout.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.setImages(Constants.Publish.getImage())//
				.setDuration(Constants.Publish.getDuration())//
				.start();
	}

	private void setup() {
		LogCompat.printMethod();
		// The order matters: update and message read the PJInit that the init step fetches, and
		// success() must come last. success() does not call next(), which ends the chain.
		Concat.create().concat(new Concat.Function() {
			@Override
			public void run(Concat concat) {
				PublishSplash.this.init(concat);
			}
		}, new Concat.Function() {
			@Override
			public void run(Concat concat) {
				PublishSplash.this.update(concat);
			}
		}, new Concat.Function() {
			@Override
			public void run(Concat concat) {
				PublishSplash.this.message(concat);
			}
		}, new Concat.Function() {
			@Override
			public void run(Concat concat) {
				PublishSplash.this.permission(concat);
			}
		}, new Concat.Function() {
			@Override
			public void run(Concat concat) {
				PublishSplash.this.plugin(concat);
			}
		}, new Concat.Function() {
			@Override
			public void run(Concat concat) {
				PublishSplash.this.active(concat);
			}
		}, new Concat.Function() {
			@Override
			public void run(Concat concat) {
				PublishSplash.this.success();
			}
		}).next();
	}

	private void init(final Concat concat) {
		LogCompat.printMethod();
		PublishHttpClient.httpClient()//
				.init()//
				.subscribeOn(Schedulers.io())//
				.observeOn(AndroidSchedulers.mainThread())//
				.subscribe(new Consumer<PJInit>() {
					@Override
					public void accept(PJInit initJson) {
						// A failed response never advances the chain. It shows the server message
						// and tries again every 3000 ms with no retry limit.
						if (initJson.success()) {
							concat.next();
						} else {
							ToastCompat.shortShow(initJson.message());
							UiThreadCompat.runDelay(new Runnable() {
								@Override
								public void run() {
									init(concat);
								}
							}, 3000);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) {
						// The network check only picks the toast text; the retry every 3000 ms
						// happens either way.
						boolean network = NetworkCompat.isNetworkAvailable(that);
						LogCompat.e("", throwable);
						ToastCompat.shortShow("初始化网络请求失败" + (network ? "" : "(请连接网络)"));
						UiThreadCompat.runDelay(new Runnable() {
							@Override
							public void run() {
								init(concat);
							}
						}, 3000);
					}
				});
	}

	private void update(final Concat concat) {
		LogCompat.printMethod();
		// With no stored init response the update check is skipped.
		final PJInit initJson = JacksonManager.manager().get(PJInit.class);
		if (initJson == null) {
			concat.next();
			return;
		}
		try {
			int versionCode = ApkCompat.getVersionCode(getActivity());
			int targetVersionCode = initJson.getTargetVersionCode();
			LogCompat.e("检测游戏更新:本地游戏版本" + versionCode + "---最新游戏版本" + targetVersionCode);
			// A version the user chose to ignore is never offered again. For example, with local
			// 10, target 12 and stored 12, the chain goes on; if the server later sends 13, the
			// prompt comes back.
			int ignoreVersion = Preferences.system().getInteger(0, "publish-ignore-version");
			if (ignoreVersion == targetVersionCode) {
				concat.next();
				return;
			}
			// Only a newer server version shows the prompt. With a forced update, touch-outside
			// and back are off and the cancel listener does nothing, so the user must update, open
			// the browser or exit.
			if (targetVersionCode > versionCode) {
				new AlertAndroid().setTitle("更新提示")//
						.setContent("发现有新的安装包，请立即更新", Color.DKGRAY, true)//
						.setIgnoreButton("去浏览器下载", new Alert.OnAlertClickListener() {
							@Override
							public void onClick(View view, Alert alert) {
								// Opens the download link in a browser and ends the splash as
								// cancelled; the chain does not continue.
								Uri uri = Uri.parse(initJson.getTargetVersionDownload());
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
								setResult(Activity.RESULT_CANCELED);
								failed();
							}
						})//
						.setNegativeButton(initJson.isForceUpdate() ? "退出游戏" : "忽略该版", new Alert.OnAlertClickListener() {
							@Override
							public void onClick(View view, Alert alert) {
								// The same button exits when the update is forced; otherwise it
								// stores the target version as ignored and continues.
								if (initJson.isForceUpdate()) {
									setResult(Activity.RESULT_CANCELED);
									failed();
								} else {
									Preferences.system().setInteger(initJson.getTargetVersionCode(), "publish-ignore-version");
									concat.next();
								}
							}
						})//
						.setPositiveButton("立即更新", new Alert.OnAlertClickListener() {
							@Override
							public void onClick(View view, Alert alert) {
								download();
							}
						})//
						.setCanceledOnTouchOutside(!initJson.isForceUpdate())//
						.setOnAlertCancelListener(new Alert.OnAlertCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog, Alert alert) {
								// Cancelling a dialog that is not forced counts as "later": the
								// chain continues without saving the version as ignored.
								if (!initJson.isForceUpdate()) {
									concat.next();
								}
							}
						})//
						.setBackPressable(!initJson.isForceUpdate())//
						.show(getActivity(), "game_update_dialog");
			} else {
				concat.next();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// Any error while reading versions or showing the prompt lets start-up continue rather
			// than stall.
			concat.next();
		}
	}

	private void message(final Concat concat) {
		LogCompat.printMethod();
		PJInit initJson = JacksonManager.manager().get(PJInit.class);
		String notify = initJson.getPublishNotify();
		// An empty notice skips the dialog.
		if (!TextUtils.isEmpty(notify)) {
			new AlertApple().setTitle("游戏公告")//
					.setContent(initJson.getPublishNotify(), 0xff333333, true)//
					.setPositiveButton("关闭", new Alert.OnAlertClickListener() {
						@Override
						public void onClick(View view, Alert alert) {
						}
					})//
					.setNegativeButton("", new Alert.OnAlertClickListener() {
						@Override
						public void onClick(View view, Alert alert) {
						}
					})//
					.setCanceledOnTouchOutside(false)//
					.setBackPressable(true)//
					.setOnAlertDismissListener(new Alert.OnAlertDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog, Alert alert) {
							// Both button handlers are empty, so this dismiss listener is what
							// moves the chain on after the user closes the notice by button or
							// back.
							concat.next();
						}
					})//
					.show(that, "channel_splash_notify_dialog");
		} else {
			concat.next();
		}
	}

	private void permission(final Concat concat) {
		LogCompat.printMethod();
		AndPermission.with(getActivity())//
				.runtime()//
				.permission(Constants.Publish.permission())//
				.onGranted(new Consumer<List<String>>() {
					@Override
					public void accept(List<String> permissions) {
						concat.next();
					}
				})//
				.onDenied(new Consumer<List<String>>() {
					@Override
					public void accept(List<String> permissions) {
						// Only denied permissions that are in the configured publish list block
						// start-up. If the filter leaves nothing, the chain continues.
						List<String> denied = new ArrayList<>();
						for (String item : permissions) {
							if (Constants.Publish.permission().contains(item)) {
								denied.add(item);
							}
						}
						if (denied.size() > 0) {
							requestNecessaryPermissions(concat, denied);
						} else {
							concat.next();
						}
					}
				})//
				.start();
	}

	/**
	 * Loops until every listed permission is granted or the user picks the refuse button, which
	 * ends the splash through failed().
	 */
	private void requestNecessaryPermissions(final Concat concat, final List<String> permissions) {
		LogCompat.printMethod();
		// Every pass checks the whole list, so for a non-empty list the result is simply whether
		// those permissions are marked as always denied.
		boolean forceCheck = true;
		for (String item : permissions) {
			forceCheck = AndPermission.hasAlwaysDeniedPermission(getActivity(), permissions);
			if (!forceCheck) {
				break;
			}
		}
		final boolean always = forceCheck;

		String denied = "";
		// Each readable permission name is added as a red, bold HTML line and placed in the
		// explanation text.
		List<String> permissionNames = Permission.transformText(getActivity(), permissions);
		for (String name : permissionNames) {
			denied += String.format("<br><font color=\"#ff0000\"><b>%s</b></font></br>", name);
		}
		String content = String.format("<p>进入游戏需要以下%s<br>权限，否则您将无法登陆游戏</br></p>", denied);
		new AlertApple().setTitle("温馨提示")//
				.setContent(content, 0xff333333, true)//
				.setPositiveButton(forceCheck ? "开通权限" : "继续授权", new Alert.OnAlertClickListener() {
					@Override
					public void onClick(View view, Alert alert) {
						// A permanently denied permission cannot be asked for again in-app, so the
						// button opens the settings page with request code 4097. On return, the
						// permissions are checked again, and if any are missing the same dialog
						// shows again.
						if (always) {
							// permanently denied: send the user to the system settings page
							AndPermission.with(getActivity())//
									.runtime()//
									.setting()//
									.onGranted(new Consumer() {
										@Override
										public void accept(Object data) {
											if (AndPermission.hasPermissions(getActivity(), ListCompat.toStringArray(permissions))) {
												concat.next();
											} else {
												requestNecessaryPermissions(concat, permissions);
											}
										}
									})//
									.start(4097);
						} else {
							AndPermission.with(getActivity())//
									.runtime()//
									.permission(ListCompat.toStringArray(permissions))//
									.onGranted(new Consumer<List<String>>() {
										@Override
										public void accept(List<String> permissions) {
											concat.next();
										}
									})//
									.onDenied(new Consumer<List<String>>() {
										@Override
										public void accept(List<String> permissions) {
											// A fresh denial goes straight back into this dialog
											// with the newly denied list.
											requestNecessaryPermissions(concat, permissions);
										}
									})//
									.start();
						}
					}
				})//
				.setNegativeButton("狠心拒绝", new Alert.OnAlertClickListener() {
					@Override
					public void onClick(View view, Alert alert) {
						failed();
					}
				})//
				.setCanceledOnTouchOutside(false)//
				.setBackPressable(false)//
				.show(getActivity(), "necessary_permission_dialog");
	}

	/**
	 * Runs on a background thread because releasing, downloading and loading plugin files touch
	 * disk and network; the chain resumes on the main thread in onPostExecute.
	 */
	private void plugin(final Concat concat) {
		LogCompat.printMethod();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				List<PJInit.Plugin> plugins = JacksonManager.manager()//
						.get(PJInit.class)//
						.getPlugins();
				// Each plugin file is first released from the bundled assets under
				// "com.cytelix.game/libs/". It is downloaded when it is missing, is not a regular
				// file, or has a version code below the required one. For example, a bundled
				// version 3 against a required 4 triggers a download.
				for (PJInit.Plugin plugin : plugins) {
					try {
						AssetsCompat.release(that, "com.cytelix.game/libs/", plugin.getName());
						File file = new File(AssetsCompat.getDir(that), plugin.getName());
						if (!file.exists() || !file.isFile() || ApkCompat.getVersionCode(that, file) < plugin.getVersion()) {
							DownloadCompat.downloadManager().download(file, plugin.getUrl());
						}
						// Errors are caught per plugin, so one bad plugin neither stops the others
						// nor blocks the chain.
						AppPlugin.loadPlugin(file);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				concat.next();
			}
		}.execute();
	}

	/**
	 * Same retry pattern as init, every 3000 ms with no limit, but failures are only logged and
	 * never shown to the user.
	 */
	private void active(final Concat concat) {
		LogCompat.printMethod();
		PublishHttpClient.httpClient()//
				.active()//
				.subscribeOn(Schedulers.io())//
				.observeOn(AndroidSchedulers.mainThread())//
				.subscribe(new Consumer<PJActive>() {
					@Override
					public void accept(PJActive active) {
						if (active.success()) {
							concat.next();
						} else {
							LogCompat.e(active.message());
							UiThreadCompat.runDelay(new Runnable() {
								@Override
								public void run() {
									active(concat);
								}
							}, 3000);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) {
						LogCompat.e("", throwable);
						UiThreadCompat.runDelay(new Runnable() {
							@Override
							public void run() {
								active(concat);
							}
						}, 3000);
					}
				});
	}

	private void success() {
		LogCompat.printMethod();
		Action action = new Action() {
			@Override
			public void run() {
				mInitSuccess = true;
				setResult(Activity.RESULT_OK);
				finish();
				overridePendingTransition(0, 0);
			}
		};
		// keep the splash visible for at least the configured duration
		long duration = System.currentTimeMillis() - mStartTime;
		// Example with a configured duration of 3000 ms: 1200 ms elapsed waits 1800 more, and 3500
		// ms elapsed waits only 10. The wait never goes below 10 ms.
		if (duration > Constants.Publish.getDuration()) {
			duration = 10;
		} else {
			duration = Constants.Publish.getDuration() - duration;
		}
		LogCompat.e(duration + "");
		if (duration <= 10) {
			duration = 10;
		}
		UiThreadCompat.runDelay(action, duration);
	}

	/**
	 * Shared exit for refusals and download errors: it clears the static flag so the next launch
	 * runs the full chain again.
	 */
	private void failed() {
		LogCompat.printMethod();
		mInitSuccess = false;
		setResult(Activity.RESULT_CANCELED);
		finish();
		overridePendingTransition(0, 0);
	}

	private void download() {
		final AlertProgress dialogProgress = (AlertProgress) new AlertProgress()//
				.setTitle("游戏更新")//
				.setContent("游戏更新中")//
				.setCanceledOnTouchOutside(false)//
				.setBackPressable(false)//
				.show(getActivity(), "download_dialog");

		PJInit initJson = JacksonManager.manager().get(PJInit.class);
		// The APK is named after the target version code, for example update.12.apk, in the app's
		// external cache directory.
		final File file = new File(that.getExternalCacheDir(), "update." + initJson.getTargetVersionCode() + ".apk");
		DownloadCompat.downloadManager().download(file, initJson.getTargetVersionDownload(), new DownloadCompat.DownloadListener() {
			@Override
			public void onStart(long length) {
				dialogProgress.setProgress(0, 0, length);
			}

			@Override
			public void onProgressChanged(long length, long progress) {
				// Converts bytes to a percentage: 512 of 2048 bytes gives 25.
				dialogProgress.setProgress((float) progress / (float) length * 100, progress, length);
			}

			@Override
			public void onError(Throwable throwable) {
				throwable.printStackTrace();
				ToastCompat.shortShow("下载失败，请重试");
				// A download error ends the splash; nothing retries the download.
				failed();
			}

			@Override
			public void onCompleted(long length) {
				dialogProgress.setProgress(100, length, length);
				dialogProgress.dismiss();
				install(file);
			}
		});
	}

	private void install(final File file) {
		AndPermission.with(that)//
				.install()//
				.file(file)//
				.onGranted(new Consumer<File>() {
					@Override
					public void accept(File data) {
						// Both outcomes lead to the same prompt. Its install button calls install
						// again, so the prompt keeps returning until the user exits.
						startInstallDialog(data);
					}
				})//
				.onDenied(new Consumer<File>() {
					@Override
					public void accept(File data) {
						startInstallDialog(data);
					}
				})//
				.start();
	}

	private void startInstallDialog(final File file) {
		new AlertApple().setTitle("提示")//
				.setContent("游戏已下载完成，是否安装最新版？\n\n")//
				.setPositiveButton("立即安装", new Alert.OnAlertClickListener() {
					@Override
					public void onClick(View view, Alert alert) {
						// Repeats the install request, which then reopens this prompt after it
						// finishes.
						install(file);
					}
				})//
				.setNegativeButton("退出游戏", new Alert.OnAlertClickListener() {
					@Override
					public void onClick(View view, Alert alert) {
						setResult(Activity.RESULT_CANCELED);
						failed();
					}
				})//
				.setCanceledOnTouchOutside(false)//
				.setBackPressable(false)//
				.show(that, "channel_splash_install_dialog");
	}
}
