// Stand-in for the PhotoSelector library (not served): a small working replacement that opens the
// system image picker (several images, at most extra "key_max"), copies each picked image to a
// local file and returns them as result extra "photos", an ArrayList<PhotoModel>.
package com.photoselector.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.photoselector.model.PhotoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PhotoSelectorActivity extends Activity {
    public static final String KEY_MAX = "key_max";
    public static final String KEY_PHOTOS = "photos";
    private static final int REQUEST_PICK = 1;

    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra(KEY_MAX, 1);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
            startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }

        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
        for (Uri uri : uris) {
            // The system picker takes no upper count, so picks past max are dropped here without
            // notice.
            if (photos.size() >= max) {
                break;
            }
            String path = copyToLocal(uri, photos.size());
            if (path != null) {
                photos.add(new PhotoModel(path));
            }
        }
        Intent result = new Intent();
        result.putExtra(KEY_PHOTOS, photos);
        setResult(RESULT_OK, result);
        finish();
    }

    /** 复制到应用缓存目录, 返回本地路径; 读不到时返回 null */
    private String copyToLocal(Uri uri, int index) {
        File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("PhotoSelectorActivity", "copy failed: " + uri, e);
            return null;
        }
    }
}
