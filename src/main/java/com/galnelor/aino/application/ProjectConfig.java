/*
 * Holds app constants and two static, shared lists of WikiType entries loaded from asset caches.
 * init loads both lists on a background thread and then runs the callback on the thread that
 * called init; finish prunes old WikiDetail items from storage on another thread. initWiki and
 * initBody fill their lists only while empty, so repeated loads do not add duplicates. Both
 * loaders read through MyApplication.getInstance(), so they rely on the application having been
 * created.
 */
package com.galnelor.aino.application;

import android.os.Handler;
import android.os.Message;

import com.galnelor.aino.bean.WikiDetail;
import com.galnelor.aino.bean.WikiType;
import com.galnelor.aino.util.AssertCacheUtil;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProjectConfig {

    public final static String weixinKey = "YOUR_WEIXIN_APP_ID";//微信

    public static final String RSA_PRIVATE = "";
    public static final String RSA_PUBLIC = "";
    public static final String PARTNER = "";
    public static final String SELLER = "";
    public static final String Jpush = "release";//推送
    public static final String Jpush_test = "debug";
    /**
     * Initialized eagerly as empty lists; the getters return whatever has been loaded so far.
     */
    private static List<WikiType> bodyList = new ArrayList<WikiType>();
    private static List<WikiType> wikilist = new ArrayList<WikiType>();
    public static final int NUM = 15;

    public static List<WikiType> getBodyList() {
        if (bodyList == null) {
            initBody();
        }
        return bodyList;
    }

    public static List<WikiType> getWikilist() {
        if (wikilist == null) {
            initWiki();
        }
        return wikilist;
    }

    public interface CallBack {
        void onCallback();
    }

    public static final void init(final CallBack callBack) {
        // The no-argument Handler binds to the calling thread's Looper, so init must be called
        // from a thread that has one, such as the main thread. The callback then runs there rather
        // than on the worker.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                callBack.onCallback();
            }
        };
        new Thread() {
            @Override
            public void run() {
                // The wiki list loads before the body list, and the message is sent only after
                // both, so the callback sees both filled.
                initWiki();
                initBody();
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    public static final void finish() {
        new Thread() {
            @Override
            public void run() {
                clearCacheData();
            }
        }.start();
    }

    /**
     * Builds wikilist by walking the fixed name order and appending, for each name, every asset
     * entry whose className matches. Entries with other names are dropped, and several entries
     * that share a name are all kept. For example, assets [肝功, X, 血常规] give [血常规, 肝功], since 血常规
     * comes first in the order and X is not listed.
     */
    public static void initWiki() {
        if (wikilist == null) {
            wikilist = new ArrayList<WikiType>();
        }
        if (wikilist.size() == 0) {
            List<WikiType> wikiTemp = AssertCacheUtil.readWikiTypeList(MyApplication.getInstance(), "wikilist");
            List<String> list = new ArrayList<String>();
            list.add("血常规");
            list.add("尿常规");
            list.add("胃功能");
            list.add("血脂");
            list.add("肝功");
            list.add("肾功");
            list.add("血流变");
            list.add("肿瘤标志物");
            list.add("甲功");
            list.add("肝炎筛选");
            list.add("心肌酶");
            list.add("风湿");
            list.add("糖尿病筛选");
            list.add("便常规");
            list.add("一般检查");
            list.add("妇科");
            list.add("常见疾病");
            for (String str : list) {
                for (WikiType wikiType : wikiTemp) {
                    if (str.equals(wikiType.className)) {
                        wikilist.add(wikiType);
                    }
                }
            }
            if (wikilist.size() % 2 != 0) { // 当第一个为单个
                new WikiType();
            }
        }
    }

    /**
     * Copies every entry from the bodylist asset in its stored order, again only while the list is
     * empty; the size is logged on every call.
     */
    public static void initBody() {
        if (bodyList == null) {
            bodyList = new ArrayList<WikiType>();
        }
        if (bodyList.size() == 0) {
            List<WikiType> bodyTemp = AssertCacheUtil.readWikiTypeList(MyApplication.getInstance(), "bodylist");
            for (WikiType wikiType : bodyTemp) {
                bodyList.add(wikiType);
            }
        }
        Logg.e("", "bodyList=" + bodyList.size());
    }

    /**
     * Drops the stored WikiDetail items whose UpdateTime is at least 60 days old.
     */
    public static void clearCacheData() {
        StorageUtil<WikiDetail> wikiDetailStorageUtil = new StorageUtil<WikiDetail>(WikiDetail.class, MyApplication.getInstance());
        List<WikiDetail> wikiDetails = wikiDetailStorageUtil.getItems();

        Iterator<WikiDetail> iter = wikiDetails.iterator();
        // UpdateTime is compared in seconds, so the current time is divided down from
        // milliseconds. Month_2 is 3600 × 24 × 60 = 5,184,000 seconds, so an item updated 61 days
        // ago is 5,270,400 seconds old and is removed.
        long nowTime = System.currentTimeMillis() / 1000l;
        long Month_2 = 3600 * 24 * 60;
        // The try encloses the whole loop, so an UpdateTime that cannot be parsed as a long stops
        // the scan at that item. Items already removed stay removed, later ones are kept, and the
        // list is still saved.
        try {
            while (iter.hasNext()) {
                WikiDetail wikiDetail = iter.next();
                Long time = Long.valueOf(wikiDetail.UpdateTime);
                if (nowTime - time >= Month_2) {
                    iter.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        wikiDetailStorageUtil.save(wikiDetails);
    }

}
