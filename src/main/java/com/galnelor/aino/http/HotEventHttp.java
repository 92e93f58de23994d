/*
 * Supplies the hot event endpoint and reads the activityList key of the response body, then builds
 * a list of HotEvent from that text with JsonHelp.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.HotEvent;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotEventHttp extends BaseHttp<List<HotEvent>> {

    @Override
    protected String getUrl() {
        return UrlList.hoteventHttp;
    }

    @Override
    protected List<HotEvent> parser(MyHttpResponse response) {
        // Stays empty and is returned when parsing fails or activityList is missing, since the
        // JSONException is swallowed after printing its stack trace.
        List<HotEvent> list = new ArrayList<>();

        String jsonStr = response.info;

        try {
            JSONObject json = new JSONObject(jsonStr);
            String itemList = json.getString("activityList");

            JsonHelp<HotEvent> jsonHelp = new JsonHelp<>(HotEvent.class);
            list = jsonHelp.getItemList(itemList);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
