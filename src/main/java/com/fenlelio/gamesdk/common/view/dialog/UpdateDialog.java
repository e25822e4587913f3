/*
 * Shows an update prompt with a message and a single progress button that downloads a package and
 * then opens the installer. show() displays the dialog, which runs onCreate on first display to
 * inflate the layout and bind the views, then stores the URL and fills in the message. Tapping the
 * button checks write-storage permission, asking for it if missing, and starts a YwDownloadManager
 * download. That download's progress, success and failure callbacks are posted to the UI thread to
 * update the button. downLoadApk and getDownloadPath form a separate path that queues the file
 * with the system DownloadManager instead.
 */
package com.fenlelio.gamesdk.common.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelio.gamesdk.common.base.BaseDialog;
import com.fenlelio.gamesdk.common.base.BaseMethodPasser;
import com.fenlelio.gamesdk.common.utils.CommonUtils;
import com.fenlelio.gamesdk.common.utils.InstallApkUtil;
import com.fenlelio.gamesdk.common.utils.MappingDerUtil;
import com.fenlelio.gamesdk.common.utils.PermissionUtil;
import com.fenlelio.gamesdk.common.utils.ToastUtil;
import com.fenlelio.gamesdk.common.utils.YwDownloadManager;
import com.fenlelio.gamesdk.common.view.widget.UpdateProgressTextView;

import java.io.File;

public class UpdateDialog extends BaseDialog {

    private Context mContext;
    private Activity mActivity;
    /**
     * Set by show() and read by startDownload; it stays null until show() has run.
     */
    private String mDownloadUrl;
    private String mUpdateMsg;
    private TextView mTvMsg;
    private UpdateProgressTextView mTvProgress;

    /**
     * The context is used for the download and the orientation check; the activity is used for
     * name-based resource lookups, permission calls and UI-thread posting.
     */
    public UpdateDialog(Context context,Activity activity) {
        super(context, MappingDerUtil.getResource(activity,"style","common_dialog"));
        mContext = context;
        this.mActivity = activity;
    }

    /**
     * Must run after setContentView in onCreate; before that, findViewById finds nothing and the
     * listener cannot be attached.
     */
    private void bindView() {
        mTvMsg = findViewById(MappingDerUtil.getResource(mActivity,"id","tv_msg"));
        mTvProgress = findViewById(MappingDerUtil.getResource(mActivity,"id","tv_update"));
        mTvProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With permission already granted the download starts at once; otherwise the
                // request callback starts it on grant, or shows a toast on denial and leaves the
                // button clickable for another try.
                if (PermissionUtil.checkPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    startDownload();
                } else {
                    PermissionUtil.requestPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, "", new BaseMethodPasser() {
                        @Override
                        public void onPass() {
                            startDownload();
                        }

                        @Override
                        public void onFail() {
                            ToastUtil.show(mActivity.getApplicationContext(), "没有存储权限无法下载更新");
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a folder named after the app label under external storage when it is mounted,
     * otherwise the app's internal files directory, creating it if absent. For example, with label
     * Game and name aaa.apk the result is a file URI for <external root>/Game/aaa.apk.
     */
    private Uri getDownloadPath(Context context, String name) {
        File downloadPath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            downloadPath = new File(Environment.getExternalStorageDirectory(), context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString());
        } else {
            downloadPath = mContext.getFilesDir();
        }

        if (!downloadPath.exists()) {
            downloadPath.mkdirs();
        }

        return Uri.fromFile(new File(downloadPath, name));
    }

    private void startDownload() {
        // Disabled so repeated taps cannot start parallel downloads; both the success and failure
        // callbacks enable it again.
        mTvProgress.setClickable(false);
        YwDownloadManager.getInstance().download(mContext, mDownloadUrl, "", new YwDownloadManager.OnDownloadListener() {
            @Override
            public void onDownloadFailed(final String msg) {
                // Each callback is posted through runOnUiThread so the button and toasts are
                // touched only on the main thread, whatever thread the listener runs on.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the button gets its starting label back and the error text is
                        // shown, so the user can retry.
                        mTvProgress.setClickable(true);
                        mTvProgress.setText("立即更新");
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onDownloadSuccess(final File file) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvProgress.setClickable(true);
                        ToastUtil.show(mActivity.getApplicationContext(), "下载完成");
                        // Switches the button to its installed look and opens the installer right
                        // away; the click listener is unchanged, so another tap goes through the
                        // permission check and download again.
                        mTvProgress.downloadSuccess();
                        mTvProgress.setText("安装");
                        InstallApkUtil.startInstallApk(mActivity, file);
                    }
                });
            }

            @Override
            public void onDownloading(final int progress) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvProgress.setProgress(progress);
                    }
                });
            }
        });
    }

    /**
     * Returns the DownloadManager id of the queued request. The file goes to the fixed name
     * aaa.apk in the getDownloadPath folder, only over Wi-Fi, with a notification that stays after
     * completion.
     */
    public long downLoadApk(Context context, String downloadUrl, String serviceName) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(downloadUrl);
        // From API 24, replaces the process-wide VM policy with one built from an empty builder,
        // so no VM-policy checks remain active.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(getDownloadPath(mContext, "aaa.apk"));

        request.allowScanningByMediaScanner();
        request.setTitle("XXXX更新下载");
        request.setDescription(serviceName);
        request.setMimeType("application/apk");

        // These two setters exist only from API 24; both relax any requirement that the device be
        // idle or charging.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            request.setRequiresDeviceIdle(false);
            request.setRequiresCharging(false);
        }

        return downloadManager.enqueue(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonUtils.isHorizontalScreen(mContext)) {
            setContentView(MappingDerUtil.getResource(mActivity,"layout","yw_dialog_update"));
        } else {
            setContentView(MappingDerUtil.getResource(mActivity,"layout","yw_dialog_update"));
        }

        // Back presses and outside touches cannot close the dialog.
        setCancelable(false);
        bindView();
    }

    /**
     * super.show() must come first: on the first call it triggers onCreate, which binds mTvMsg and
     * mTvProgress, so setting text before it would hit null views.
     */
    public void show(String msg, String url) {
        super.show();
        mUpdateMsg = msg;
        mDownloadUrl = url;
        mTvMsg.setText(msg);
        mTvProgress.setText("立即更新");
    }
}
