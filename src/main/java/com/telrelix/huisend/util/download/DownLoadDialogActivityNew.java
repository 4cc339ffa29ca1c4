/*
 * Runs an APK download on its own screen. onCreate names the target file in the app's external
 * Downloads folder, starts the request through MyOkHttp, and routes progress into the bar and the
 * percentage text. On success the body is copied to the file and install() opens it with the
 * package installer; any failure shows a toast and closes the screen. Every UI step from a
 * callback is posted with runOnUiThread.
 */
package com.telrelix.huisend.util.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.telrelix.huisend.BaseActivity;
import com.telrelix.huisend.R;
import com.telrelix.huisend.net.MyOkHttp;
import com.telrelix.huisend.util.ToastUtil;
import com.net.myokhttp.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Downloads the new APK ("download_src") as "file_name" with its progress, then hands it to the
 * package installer.
 */
public class DownLoadDialogActivityNew extends BaseActivity {
    ProgressBar progressBar;
    TextView percentTx;
    File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // A touch outside the window does not close it, so that gesture cannot dismiss the
        // download.
        setFinishOnTouchOutside(false);
        progressBar = findViewById(R.id.progress);
        percentTx = findViewById(R.id.percent);
        file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), getIntent().getStringExtra("file_name"));
        MyOkHttp.getInstance().download(getIntent().getStringExtra("download_src"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status is handled like a network failure, so no error body is written
                // to the file.
                if (!response.isSuccessful()) {
                    fail();
                    return;
                }
                // Reading the body is what drives the progress listener.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    // Copies the body in 8 KiB chunks until read returns -1; try-with-resources
                    // closes both streams even on error.
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    fail();
                    return;
                }
                // Install runs on the main thread only after the file is fully written and closed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        install();
                    }
                });
            }
        }, new ProgressListener() {
            @Override
            public void onProgress(final long currBytes, final long totalBytes) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Integer percent, or 0 when the size is unknown: 3,000,000 of 12,000,000
                        // bytes gives 300,000,000 / 12,000,000 = 25. Multiplying first keeps
                        // precision, and long math keeps the product from overflowing.
                        int percent = totalBytes > 0 ? (int) (currBytes * 100 / totalBytes) : 0;
                        progressBar.setProgress(percent);
                        percentTx.setText(percent + "%");
                    }
                });
            }
        });
    }

    private void fail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(context, "下载失败");
                finish();
            }
        });
    }

    private void install() {
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider"; the content URI lets the installer read a file in app-private storage.
        Uri uri = FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
