/*
 * Runs an in-app update. checkUpdateInfo stores the package address and shows a dialog, and that
 * dialog's confirm button starts a background thread that streams the package to external storage.
 * The thread reports progress, completion or failure as messages to mHandler, which updates the
 * dialog's progress views, or dismisses the dialog and then starts the system installer or shows a
 * failure toast. apkUrl and the dialog views are shared by these steps, so checkUpdateInfo must
 * run before any download.
 */
package com.belnovan;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnovan.uas.R;
import com.belnovan.util.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: asks whether to update, downloads the installation package with progress, then
 * hands it to the system installer.
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_ERROR = 3;
    private static final int TIMEOUT = 10000;

    /** 安装包保存位置, looked up on each use: a test run gives every test its own storage. */
    private static String savePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/belnovan/update/";
    }

    private static String saveFileName() {
        return savePath() + "update.apk";
    }

    private Context mContext;
    private String apkUrl;
    private Dialog dialog;
    private ProgressBar mProgress;
    private TextView mPercent;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this UpdateManager; since it touches the dialog's views, that should be the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DOWN_UPDATE:
                mProgress.setProgress(msg.arg1);
                mPercent.setText(msg.arg1 + "%");
                break;
            case DOWN_OVER:
                dialog.dismiss();
                installApk();
                break;
            case DOWN_ERROR:
                dialog.dismiss();
                T.show(mContext, mContext.getString(R.string.update_download_failed), 0);
                break;
            }
        }
    };

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /** 删除安装包 */
    public static void deleteApk() {
        File apkFile = new File(saveFileName());
        if (apkFile.exists()) {
            apkFile.delete();
        }
    }

    /** 提示更新, then download from apkUrl on confirm. */
    public void checkUpdateInfo(String apkUrl) {
        this.apkUrl = apkUrl;
        showNoticeDialog();
    }

    private void showNoticeDialog() {
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update);
        mProgress = (ProgressBar) dialog.findViewById(R.id.pb_update_progress);
        mPercent = (TextView) dialog.findViewById(R.id.tv_update_percent);
        final View later = dialog.findViewById(R.id.btn_update_later);
        final View now = dialog.findViewById(R.id.btn_update_now);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling both buttons and making the dialog non-cancelable keeps a second tap
                // from starting another download thread, and keeps the dialog up until the handler
                // dismisses it.
                later.setEnabled(false);
                now.setEnabled(false);
                dialog.setCancelable(false);
                mProgress.setVisibility(View.VISIBLE);
                mPercent.setVisibility(View.VISIBLE);
                downloadApk();
            }
        });
        dialog.show();
    }

    private void downloadApk() {
        new Thread(mdownApkRunnable).start();
    }

    /**
     * Any IOException sends DOWN_ERROR, whether from a malformed apkUrl, a failed connection or a
     * file that cannot be opened; DOWN_OVER is sent only after the loop ends and both streams
     * close.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                // getContentLength gives -1 when the server sends no length; the guard below then
                // sends no progress, but the download still finishes.
                int length = conn.getContentLength();
                File file = new File(savePath());
                if (!file.exists()) {
                    file.mkdirs();
                }
                InputStream is = conn.getInputStream();
                OutputStream fos = new FileOutputStream(saveFileName());
                try {
                    int count = 0;
                    int progress = 0;
                    byte[] buf = new byte[8192];
                    int numread;
                    while ((numread = is.read(buf)) != -1) {
                        fos.write(buf, 0, numread);
                        count += numread;
                        // A message goes out only when the whole percent grows, so about 100 are
                        // sent at most, and the long arithmetic keeps count*100 from overflowing
                        // int. Example: with length 1,000,000, after 8192 bytes 819200/1000000 is
                        // 0 and nothing is sent; after 16384 bytes the result is 1, so progress
                        // becomes 1 and arg1=1 is sent.
                        if (length > 0 && count * 100L / length > progress) {
                            progress = (int) (count * 100L / length);
                            mHandler.obtainMessage(DOWN_UPDATE, progress, 0).sendToTarget();
                        }
                    }
                } finally {
                    fos.close();
                    is.close();
                }
                mHandler.sendEmptyMessage(DOWN_OVER);
            } catch (IOException e) {
                Log.e(TAG, "download " + apkUrl + " failed: " + e.getMessage());
                mHandler.sendEmptyMessage(DOWN_ERROR);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    };

    /** 安装: the package is shared with the installer through the app's FileProvider. */
    private void installApk() {
        // A FileProvider must be declared under this authority with a path covering the update
        // directory, or getUriForFile throws IllegalArgumentException.
        File apkfile = new File(saveFileName());
        Uri uri = FileProvider.getUriForFile(mContext,
                mContext.getPackageName() + ".fileprovider", apkfile);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK is needed because
        // mContext need not be an Activity.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }
}
