/*
 * Supplies the tools endpoint and maps the text under the capitalised Tools key of the response
 * body to a list of Tool using JsonHelp.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.Tool;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolHttp extends BaseHttp<List<Tool>> {

    @Override
    protected String getUrl() {
        return UrlList.tools;
    }

    @Override
    protected List<Tool> parser(MyHttpResponse response) {
        // Kept as an empty list when the body can't be parsed or has no Tools key, because the
        // JSONException is caught and printed.
        List<Tool> tools = new ArrayList<>();

        String jsonStr = response.info;

        try {
            JSONObject json = new JSONObject(jsonStr);
            JsonHelp<Tool> jsonHelp = new JsonHelp<>(Tool.class);
            tools = jsonHelp.getItemList(json.getString("Tools"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tools;
    }
}
