/*
 * Supports picking an avatar image. It launches the gallery, camera and system crop activities,
 * then turns the results into Bitmaps and PNG files. A typical path is pickGallery or
 * takeCameraPhoto, then doCropPhotoSystem with the resulting Uri, then bytesToBitmap or the Bitmap
 * from the "data" extra, and finally saveBitmap. Every launch returns its result through the
 * caller's onActivityResult with the request code it was given, and crop results always use
 * REQUEST_CROP.
 */
package com.dralarex.educationcph.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dralarex.educationcph.MainApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像图片工具：从相册选图、拍照、系统裁剪、保存
 */
public class PictureTools {

    /** 裁剪结果的请求码，调用方在onActivityResult中处理 */
    public static final int REQUEST_CROP = 1004;

    /**
     * 从相册选择图片，结果以requestCode返回，选中图片的uri在data.getData()中
     */
    public static void pickGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Restricting the picker to the external images table with an image MIME type limits the
        // choices to gallery images.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 拍照，照片写入应用缓存目录下的文件，返回该文件的uri（裁剪时使用）
     */
    public static Uri takeCameraPhoto(Activity activity, int requestCode) {
        // Same fallback as the download cache: external cache when mounted, otherwise internal
        // cache.
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        // The timestamp makes each capture a new file, so an earlier photo is not overwritten.
        // Nothing here deletes these files.
        File photo = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Uri uri = Uri.fromFile(photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
        // With EXTRA_OUTPUT set, the camera writes to this file and the result intent carries no
        // image, so the caller must keep this Uri to find the photo.
        return uri;
    }

    /**
     * 调用系统裁剪，extras中带outputX、outputY、aspectX、aspectY，
     * 裁剪后的图片以"data"返回，请求码1004
     */
    public static void doCropPhotoSystem(Uri uri, Activity activity, Bundle extras) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Lets the crop activity read the source image when the Uri needs a permission grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        if (extras != null) {
            // Caller extras are added after "crop", so they can override it. "return-data" is set
            // afterwards and so is always true.
            intent.putExtras(extras);
        }
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Returns null for null or empty input. decodeByteArray also returns null when the bytes are
     * not a decodable image.
     */
    public static Bitmap bytesToBitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 读完并关闭输入流
     */
    public static byte[] streamToByteArray(InputStream in) throws IOException {
        // Reads in 4 KB chunks until read returns -1.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // The stream is closed even when a read throws, so the caller gives up ownership of in
            // on every path.
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * 以PNG保存到应用的files目录，文件名为name.png，返回文件路径；失败返回null
     */
    public static String saveBitmap(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        Context context = MainApp.getContext();
        // The same name always maps to the same file in the app's private files directory, so a
        // later save replaces the earlier image.
        File file = new File(context.getFilesDir(), name + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
