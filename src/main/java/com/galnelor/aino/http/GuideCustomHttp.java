/*
 * Supplies the guide custom endpoint and turns the text under the itemList key of the response
 * body into a list of PackagesDetailCheckItem through JsonHelp.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.PackagesDetailCheckItem;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideCustomHttp extends BaseHttp<List<PackagesDetailCheckItem>> {

    @Override
    protected String getUrl() {
        return UrlList.guideCustom;
    }

    @Override
    protected List<PackagesDetailCheckItem> parser(MyHttpResponse response) {
        // An empty list is returned if the body isn't a JSON object or lacks itemList, because the
        // JSONException is caught and only printed, so callers never get null here.
        List<PackagesDetailCheckItem> list = new ArrayList<>();

        String jsonStr = response.info;
        try {
            JSONObject json = new JSONObject(jsonStr);
            JsonHelp<PackagesDetailCheckItem> jsonHelp = new JsonHelp<>(PackagesDetailCheckItem.class);

            list = jsonHelp.getItemList(json.getString("itemList"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
