package com.welnoro.messagehome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bridelix.lite2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：询问后下载新版本apk（显示进度），下载完成后交给系统安装
 */
public class UpdateManager {

    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_FAIL = 3;

    private Context mContext;
    private String apkUrl;
    private File apkFile;

    private AlertDialog downloadDialog;
    private ProgressBar mProgress;
    private TextView mProgressText;
    private volatile boolean interceptFlag = false; // 用户取消下载

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(msg.arg1);
                    mProgressText.setText(msg.arg1 + "%");
                    break;
                case DOWN_OVER:
                    downloadDialog.dismiss();
                    installApk();
                    break;
                case DOWN_FAIL:
                    downloadDialog.dismiss();
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    public UpdateManager(Context context, String apkUrl) {
        this.mContext = context;
        this.apkUrl = apkUrl;
    }

    /**
     * 询问是否更新，确认后开始下载
     */
    public void checkUpdateInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("发现新版本");
        builder.setMessage("有新版本可以下载，是否立即更新？");
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showDownloadDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.update_manager_progress, null);
        mProgress = (ProgressBar) view.findViewById(R.id.update_progress);
        mProgressText = (TextView) view.findViewById(R.id.update_progress_text);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("正在下载新版本");
        builder.setView(view);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                interceptFlag = true;
            }
        });
        builder.setCancelable(false);
        downloadDialog = builder.create();
        downloadDialog.show();

        downloadApk();
    }

    private void downloadApk() {
        File dir = mContext.getExternalFilesDir(null);
        if (dir == null) {
            dir = mContext.getFilesDir();
        }
        apkFile = new File(dir, "update.apk");
        new Thread(mDownApkRunnable).start();
    }

    private Runnable mDownApkRunnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                conn.connect();
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    mHandler.sendEmptyMessage(DOWN_FAIL);
                    return;
                }
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(apkFile);
                try {
                    int count = 0;
                    int lastProgress = -1;
                    byte[] buf = new byte[8192];
                    int numRead;
                    while (!interceptFlag && (numRead = is.read(buf)) != -1) {
                        fos.write(buf, 0, numRead);
                        count += numRead;
                        int progress = length > 0 ? (int) (count * 100L / length) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            mHandler.obtainMessage(DOWN_UPDATE, progress, 0).sendToTarget();
                        }
                    }
                } finally {
                    fos.close();
                    is.close();
                }
                if (!interceptFlag) {
                    mHandler.sendEmptyMessage(DOWN_OVER);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!interceptFlag) {
                    mHandler.sendEmptyMessage(DOWN_FAIL);
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    };

    /**
     * 交给系统安装apk
     */
    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
