/*
 * Maps the text under the posts key of the response body to a list of HotPost through JsonHelp.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.HotPost;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotPostHttp extends BaseHttp<List<HotPost>> {

    @Override
    protected String getUrl() {
        return null;
    }

    @Override
    protected List<HotPost> parser(MyHttpResponse response) {
        String jsonStr = response.info;

        try {
            JSONObject json = new JSONObject(jsonStr);
            String itemList = json.getString("posts");
            JsonHelp<HotPost> jsonHelp = new JsonHelp<>(HotPost.class);
            return jsonHelp.getItemList(itemList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when parsing throws, so a failure gives callers null, unlike the list
        // parsers here that fall back to an empty list.
        return null;
    }
}
