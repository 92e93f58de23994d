/*
 * Gets images from the camera, the gallery or a multi-select picker and hands them to a listener
 * as local file paths. action starts the chosen activity for a result. The caller's
 * onActivityResult must forward to onGetPicByResult, which dispatches on the private request
 * codes. A single image may first pass through the system crop screen, so one pick can span two
 * results. The crop flag and output Uris are static, so only one request can be pending at a time.
 */
package com.galnelor.aino.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageUtil {

    /**
     * 从相册/相机取图，可选裁剪；结果以本地文件路径交给OnImageGetListener
     */
    public static class GetPic {

        /**
         * Any result with one of these codes is handled here as a picture result, including a
         * caller's own request that uses the same number.
         */
        private static final int REQUEST_CAMERA = 201;
        private static final int REQUEST_GALLERY = 202;
        private static final int REQUEST_CROP = 203;
        private static final int REQUEST_PHOTOS = 204;

        /**
         * Set by action and read when the camera or gallery result returns, because cropping is
         * decided before the pick but carried out after it.
         */
        private static boolean sNeedCut;
        /**
         * Media-store entries created before the camera or crop activity runs. Keeping them lets
         * the result step find the image and delete the empty entry on cancel.
         */
        private static Uri sCameraUri;
        private static Uri sCropUri;

        public interface OnImageGetListener {
            void onImageGetListener(List<String> paths);
        }

        /**
         * isCamera: true-拍照 false-相册选一张；needCut: 是否裁剪（正方形）
         */
        public static void action(Activity activity, boolean isCamera, boolean needCut) {
            sNeedCut = needCut;
            if (isCamera) {
                // The camera writes the full photo into this pre-created entry.
                sCameraUri = newImageUri(activity);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, sCameraUri);
                activity.startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(intent, REQUEST_GALLERY);
            }
        }

        /**
         * 相册多选，最多maxSize张，不裁剪
         */
        public static void action(Activity activity, int maxSize) {
            Intent intent = new Intent(activity, PhotoSelectorActivity.class);
            intent.putExtra("key_max", maxSize);
            activity.startActivityForResult(intent, REQUEST_PHOTOS);
        }

        /**
         * 在onActivityResult中调用；不是GetPic发起的请求或未成功时忽略
         */
        public static void onGetPicByResult(Activity activity, int requestCode, int resultCode, Intent data, OnImageGetListener listener) {
            if (resultCode != Activity.RESULT_OK) {
                // 取消拍照/裁剪时删掉预先建好的空图片
                Uri unused = requestCode == REQUEST_CAMERA ? sCameraUri : requestCode == REQUEST_CROP ? sCropUri : null;
                if (unused != null) {
                    activity.getContentResolver().delete(unused, null, null);
                }
                return;
            }
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // The photo is read from sCameraUri, where the camera was told to write it,
                    // not from data.
                    onPicked(activity, sCameraUri, listener);
                    break;
                case REQUEST_GALLERY:
                    if (data != null && data.getData() != null) {
                        onPicked(activity, data.getData(), listener);
                    }
                    break;
                case REQUEST_CROP:
                    // Crop output goes straight to deliver and never back through onPicked, so it
                    // cannot start another crop.
                    deliver(activity, sCropUri, listener);
                    break;
                case REQUEST_PHOTOS:
                    if (data != null) {
                        List<PhotoModel> photos = (List<PhotoModel>) data.getSerializableExtra("photos");
                        List<String> paths = new ArrayList<String>();
                        if (photos != null) {
                            for (PhotoModel photo : photos) {
                                paths.add(photo.getOriginalPath());
                            }
                        }
                        // An empty or missing selection never reaches the listener.
                        if (paths.size() > 0) {
                            listener.onImageGetListener(paths);
                        }
                    }
                    break;
            }
        }

        /**
         * 需要裁剪且系统有裁剪界面时先裁剪，否则直接返回
         */
        private static void onPicked(Activity activity, Uri uri, OnImageGetListener listener) {
            if (sNeedCut) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 300);
                intent.putExtra("outputY", 300);
                intent.putExtra("return-data", false);
                // On devices with no activity for this crop action, cropping is skipped and the
                // uncropped image is delivered.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    // The entry is created only once a crop screen exists, so skipping the crop
                    // leaves no empty entry behind.
                    sCropUri = newImageUri(activity);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, sCropUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    activity.startActivityForResult(intent, REQUEST_CROP);
                    return;
                }
            }
            deliver(activity, uri, listener);
        }

        private static void deliver(Activity activity, Uri uri, OnImageGetListener listener) {
            // A null path means the listener is not called. It comes from a null Uri or a failed
            // copy.
            String path = toLocalPath(activity, uri);
            if (path != null) {
                List<String> paths = new ArrayList<String>();
                paths.add(path);
                listener.onImageGetListener(paths);
            }
        }

        /**
         * 相机/裁剪的输出位置（媒体库中的新图片）
         */
        private static Uri newImageUri(Activity activity) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        /**
         * file:// 直接取路径，content:// 复制到缓存目录
         */
        private static String toLocalPath(Activity activity, Uri uri) {
            if (uri == null) {
                return null;
            }
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            File file = new File(activity.getCacheDir(), "pic_" + System.currentTimeMillis() + ".jpg");
            try {
                InputStream in = activity.getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
