/*
 * Reads an image file at reduced size: a bounds-only pass learns the size, and a second pass
 * decodes it shrunk by a power-of-two factor chosen from reqWidth.
 */
package com.dralarex.educationcph.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * 图片工具类
 */
public class BitmapUtils {

    /**
     * 读取本地图片，按reqWidth缩小（inSampleSize取2的幂），避免大图占用过多内存。
     * 路径为空或文件无法解码时返回null。
     */
    public static Bitmap readBitmapFromFile(String path, int reqWidth) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels. A missing or undecodable file leaves them at zero or below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int inSampleSize = 1;
        if (reqWidth > 0) {
            // Doubles while half the current width still reaches reqWidth, so the decoded width
            // stays at or above reqWidth. Example: width 4000, reqWidth 1000 gives 2, then 4;
            // 4000/8 = 500 stops it, so inSampleSize is 4 and the width is about 1000.
            while (options.outWidth / (inSampleSize * 2) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
