/*
 * Loads a JSON array of WikiType bundled in the app's assets. readAsset reads the whole file into
 * a UTF-8 string, and JsonHelp parses it. Any failure or null result becomes an empty list, so
 * callers never get null.
 */
package com.galnelor.aino.util;

import android.content.Context;

import com.galnelor.aino.bean.WikiType;
import com.module.core.json.JsonHelp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取assets下的缓存数据
 */
public class AssertCacheUtil {

    /**
     * 读取assets中WikiType的JSON数组，读取失败返回空列表
     */
    public static List<WikiType> readWikiTypeList(Context context, String fileName) {
        try {
            List<WikiType> list = new JsonHelp<WikiType>(WikiType.class).getItemList(readAsset(context, fileName));
            if (list != null) {
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<WikiType>();
    }

    private static String readAsset(Context context, String fileName) throws Exception {
        InputStream in = context.getAssets().open(fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads until read returns -1. A chunk may be shorter than the 4096-byte buffer, so
            // only len bytes are copied each time.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
