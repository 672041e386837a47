/*
 * Gives file locations and copies a cached image file into the public DCIM folder. It derives a
 * file name from a URL, picks the app cache directory for downloaded packages, finds the SD card
 * root and asks the image loader's disk cache for an image's file. checkAndCopyFile writes the
 * shared static tPath and then reports its outcome as an integer code.
 */
package com.dralarex.educationcph.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtil {

    /** checkAndCopyFile的目标目录（SD卡/DCIM），每次调用时设置 */
    public static String tPath;

    /**
     * url最后一段路径作为文件名
     */
    public static String getFileName(String url) {
        // Keeps the text after the last '/'. With no '/', lastIndexOf gives -1 and the whole
        // string comes back. A URL ending in '/' gives an empty name.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * 安装包下载文件，放在应用的缓存目录
     */
    public static File getApkCacheDir(Context context, String fileName) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so internal cache
        // is the fallback and the result always has a parent directory.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, fileName);
    }

    /**
     * SD卡根目录，SD卡不可用时返回null
     */
    public static String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    /**
     * ImageLoader磁盘缓存中该图片的文件路径（显示时缓存到磁盘的图片才有文件）
     */
    public static String getAsyncDiskPath(String imageUrl) {
        // Depends on the ImageLoader singleton having been configured with a disk cache before
        // this is called.
        return ImageLoader.getInstance().getDiscCache().get(imageUrl).getAbsolutePath();
    }

    /**
     * 把文件复制到SD卡的DCIM目录（tPath）
     *
     * @return 1 复制成功；-1 没有SD卡；-3 源文件不存在；-4 已存在同名文件且不覆盖；-5 复制失败
     */
    public static int checkAndCopyFile(String srcPath, boolean overwrite) {
        String sdPath = getSDPath();
        if (sdPath == null) {
            return -1;
        }
        // tPath is set before the source checks, so even a -3 return leaves it pointing at DCIM
        // for the caller to read.
        tPath = sdPath + File.separator + "DCIM";
        if (TextUtils.isEmpty(srcPath)) {
            return -3;
        }
        File src = new File(srcPath);
        if (!src.isFile()) {
            return -3;
        }
        // 缓存文件名没有扩展名，保存为jpg
        String name = src.getName();
        // Only names with no dot at all get ".jpg". "abc" becomes "abc.jpg", while "abc.png" is
        // kept.
        if (name.indexOf('.') < 0) {
            name = name + ".jpg";
        }
        File dir = new File(tPath);
        // Short-circuit: mkdirs runs only when DCIM is missing, and a failed creation is reported
        // as a copy failure, -5.
        if (!dir.exists() && !dir.mkdirs()) {
            return -5;
        }
        File dest = new File(dir, name);
        // The existence check happens before any stream is opened, so a refused overwrite leaves
        // the existing file untouched.
        if (dest.exists() && !overwrite) {
            return -4;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            // Removes the partly written destination so a failed copy does not leave a truncated
            // image behind. This also covers a FileNotFoundException from opening either stream.
            dest.delete();
            return -5;
        } finally {
            // Runs on success and failure alike. It closes the streams after the delete above, and
            // close tolerates a null stream that was never opened.
            close(in);
            close(out);
        }
        return 1;
    }

    /**
     * Swallows close errors so they cannot replace the status code being returned.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
