/*
 * Posts a prepared multipart body to a URL on a background thread and returns the reply text to an
 * UploadCallback. It sends the stored session cookie as CustomRequest does, so the server sees the
 * logged-in session. Any failure, whether an exception or a status other than 200, ends in
 * onFinished(null).
 */
package com.dralarex.educationcph.core.task;

import android.os.AsyncTask;
import android.util.Log;

import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.util.PictureTools;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传任务: posts a MultipartEntity to the url given to execute(url) and hands the reply body to
 * the callback (null on failure). The callbacks run on the main thread.
 */
public class UploadTask extends AsyncTask<String, Integer, String> {

    private static final String TAG = "UploadTask";
    private static final int TIMEOUT = 30 * 1000;

    private MultipartEntity mEntity;
    private UploadCallback mCallback;

    public UploadTask(MultipartEntity entity, UploadCallback callback) {
        this.mEntity = entity;
        this.mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        mCallback.onStart();
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(params[0]).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // setDoOutput must be set before getOutputStream, which opens the request body for
            // writing.
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            // The boundary in this header must match the one the entity writes, so it is taken
            // from the entity itself.
            conn.setRequestProperty("Content-Type", mEntity.getContentType().getValue());
            // 与CustomRequest一样带上登录cookie,"myron"表示未登录
            String cookie = ConfigDao.getInstance().getCookie();
            if (!cookie.equals("myron")) {
                conn.setRequestProperty("Cookie", cookie);
            }
            // The body is written before getResponseCode, which completes the request and waits
            // for the reply.
            OutputStream out = conn.getOutputStream();
            mEntity.writeTo(out);
            out.close();

            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "upload failed, code=" + code);
                return null;
            }
            // The reply body is read fully and decoded as UTF-8.
            return new String(PictureTools.streamToByteArray(conn.getInputStream()), "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "upload error", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        mCallback.onFinished(result);
    }

    /**
     * 上传回调
     */
    public interface UploadCallback {
        void onCancelled();

        void onFinished(String result);

        void onProgress(Integer... values);

        void onStart();
    }
}
