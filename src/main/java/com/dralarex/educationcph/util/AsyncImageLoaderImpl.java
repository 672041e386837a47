/*
 * Loads images into ImageViews without blocking the UI thread. loadImage tags the view with the
 * wanted URL, serves a cache hit at once and otherwise hands the download to a three-thread pool.
 * The worker stores the bitmap in the shared LRU cache and posts back to the main thread, where a
 * check against the tag drops results for views that were bound again. All state is static and
 * shared by every caller.
 */
package com.dralarex.educationcph.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.myron.educationcph.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片. The placeholder shows at once; the image is fetched on a background thread
 * and set on the main thread, but only if the view still wants the same URL (a recycled row may
 * have moved on). Loaded bitmaps are kept in a small in-memory cache.
 */
public class AsyncImageLoaderImpl {

    private static final String TAG = "AsyncImageLoaderImpl";

    /**
     * At most three downloads run at once. Further requests wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    /**
     * Bound to the main looper, so the runnables posted to it may touch views.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Sized in kilobytes: an eighth of the heap.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Each entry is counted in KB to match the cache limit: a 200x200 ARGB_8888 bitmap has
            // 800-byte rows, so 800 * 200 / 1024 = 156 KB.
            return value.getRowBytes() * value.getHeight() / 1024;
        }
    };

    /**
     * Loads without a placeholder: the view keeps what it shows until the image arrives.
     */
    public static void loadImage(ImageView imageView, String url) {
        loadImage(imageView, url, 0);
    }

    /**
     * A null or empty URL keeps the placeholder.
     */
    public static void loadImage(final ImageView imageView, final String url, int placeholderResId) {
        if (TextUtils.isEmpty(url)) {
            // Clearing the tag makes any download still running for this view drop its result.
            imageView.setTag(R.id.async_image_url, null);
            if (placeholderResId != 0) {
                imageView.setImageResource(placeholderResId);
            }
            return;
        }
        // The tag is set before the cache check, so the newest request for a view always wins.
        imageView.setTag(R.id.async_image_url, url);
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (placeholderResId != 0) {
            imageView.setImageResource(placeholderResId);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A failed download is not cached, so a later request tries again.
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                // Cached even if the view has moved on, so the next request for this URL is served
                // at once.
                CACHE.put(url, bitmap);
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // Compared as url.equals(tag), so a null tag simply fails the check.
                        if (url.equals(imageView.getTag(R.id.async_image_url))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            // Any status other than 200, redirects included, gives no image.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, which the worker treats like a
            // failed download.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e(TAG, "load " + url + " failed: " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
