/*
 * Streams an HTTP resource into a file on a background thread and reports start, progress and
 * outcome through a DownloadCallback. doInBackground returns null on success or an error text, and
 * onPostExecute passes that straight to onFinished. Progress is published only when the server
 * sends a length and the whole percentage changes.
 */
package com.dralarex.educationcph.core.task;

import android.os.AsyncTask;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载任务: downloads the url given to execute(url) to the path given in the constructor.
 * onProgress gets a percentage 0..100, onFinished gets null on success or an error text. The
 * callbacks run on the main thread.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

    private static final String TAG = "DownloadTask";
    /**
     * Used for both the connect and the read timeout, in milliseconds (30 s).
     */
    private static final int TIMEOUT = 30 * 1000;

    private String mPath;
    private DownloadCallback mCallback;

    public DownloadTask(String path, DownloadCallback callback) {
        this.mPath = path;
        this.mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        mCallback.onStart();
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(params[0]).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.connect();
            int code = conn.getResponseCode();
            // Any status other than 200 ends the task with that status in the text, e.g. 服务器返回
            // 404, and no file is written.
            if (code != HttpURLConnection.HTTP_OK) {
                return "服务器返回 " + code;
            }
            // getContentLength gives -1 when the length is unknown; in that case no progress is
            // published at all.
            long total = conn.getContentLength();
            in = conn.getInputStream();
            // FileOutputStream replaces any existing file at mPath.
            out = new FileOutputStream(mPath);
            byte[] buffer = new byte[8192];
            long done = 0;
            int percent = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // done is a long, so done * 100 stays exact for large files; e.g. 4096 of 8192
                    // bytes gives 50.
                    int p = (int) (done * 100 / total);
                    // Publishing only on a change of whole percent keeps many small reads from
                    // flooding the main thread with repeated values.
                    if (p != percent) {
                        percent = p;
                        publishProgress(p);
                    }
                }
            }
            return null;
        } catch (Exception e) {
            Log.e(TAG, "download error", e);
            // The exception text becomes the result, so onFinished gets a non-null value on every
            // failure.
            return e.toString();
        } finally {
            // Close errors are only logged and do not change the returned result.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "close error", e);
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mCallback.onProgress(values);
    }

    @Override
    protected void onPostExecute(String result) {
        mCallback.onFinished(result);
    }

    /**
     * 下载回调
     */
    public interface DownloadCallback {
        void onCancelled();

        void onFinished(String result);

        void onStart();

        void onProgress(Integer... progress);
    }
}
