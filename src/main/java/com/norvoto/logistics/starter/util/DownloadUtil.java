/*
 * Downloads a URL to a file on a background thread and reports back through the Handler given to
 * the constructor. Each download call starts its own thread and streams the HTTP body to external
 * storage when it is mounted, or to the download cache directory otherwise. It posts a progress
 * message per chunk, then either a success message whose obj is the absolute file path or a
 * failure message with no data. The caller picks all three message codes.
 */
package com.norvoto.logistics.starter.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadUtil {
    private Handler mHandler;

    public DownloadUtil(Handler handler) {
        mHandler = handler;
    }

    /**
     * Returns at once, and each call opens its own client and thread. Reusing a filename truncates
     * the earlier file.
     */
    public void download(final String url, final String filename, final int successMsg, final int progressMsg, final int failMsg) {
        new Thread() {
            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                FileOutputStream out = null;
                try {
                    HttpResponse response = httpClient.execute(new HttpGet(url));
                    // Any status other than 200 becomes an IOException, so it takes the same
                    // failure path as a network or file error.
                    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
                    }
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    long count = 0;
                    String filePath = null;
                    long len = entity.getContentLength();
                    LogUtil.d("dol", "下载内容长度:" + len);
                    if (is != null) {
                        File file = null;
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            file = new File(Environment.getExternalStorageDirectory(), filename);
                            filePath = file.getAbsolutePath();
                        } else {
                            file = new File(Environment.getDownloadCacheDirectory(), filename);
                            filePath = file.getAbsolutePath();
                        }
                        out = new FileOutputStream(file);
                        // Reads up to 1024 bytes at a time. A read may return fewer, so only ch
                        // bytes are written and counted.
                        byte[] buf = new byte[1024];
                        while (true) {
                            int ch = is.read(buf);
                            if (ch == -1) {
                                break;
                            }
                            out.write(buf, 0, ch);
                            count += ch;
                            Message msg = mHandler.obtainMessage(progressMsg);
                            // Percent done from bytes so far: with len 2048 and count 1024,
                            // 100*1024/2048 gives 50. The product is computed as a long before the
                            // cast, and an unknown length (len not above 0) reports 0 on every
                            // message.
                            msg.arg1 = len > 0 ? (int) ((100 * count) / len) : 0;
                            mHandler.sendMessage(msg);
                        }
                    }
                    // without a stream there is no file; the null flush ends up in the failure branch
                    out.flush();
                    Message msg = mHandler.obtainMessage(successMsg);
                    msg.obj = filePath;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(failMsg));
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (httpClient != null) {
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            }
        }.start();
    }
}
