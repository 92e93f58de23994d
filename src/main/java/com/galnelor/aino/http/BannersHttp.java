/*
 * Loads banners from UrlList.banners. It reads the bannerList field of info as JSON text and lets
 * JsonHelp map it to Banner items.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.Banner;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BannersHttp extends BaseHttp<List<Banner>> {

    @Override
    protected String getUrl() {
        return UrlList.banners;
    }

    @Override
    protected List<Banner> parser(MyHttpResponse response) {
        String info = response.info;
        // Remains null if parsing fails or bannerList is absent, so the listener may receive a
        // null list.
        List<Banner> bannerList = null;
        try {
            JSONObject jsonObject = new JSONObject(info);
            String list = jsonObject.getString("bannerList");
            JsonHelp<Banner> jsonHelp = new JsonHelp<>(Banner.class);
            bannerList = jsonHelp.getItemList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bannerList;
    }
}
