/*
 * Supplies the wiki type list endpoint and maps the text under the wikiTypeList key of the
 * response body to a list of WikiType using JsonHelp.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.WikiType;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWikiTypeListHttp extends BaseHttp<List<WikiType>> {
    @Override
    protected String getUrl() {
        return UrlList.typeList;
    }

    @Override
    protected List<WikiType> parser(MyHttpResponse response) {
        // Serves as the result when parsing fails: a bad body or a missing wikiTypeList key leaves
        // this empty list, not null.
        List<WikiType> list = new ArrayList<>();

        String jsonStr = response.info;
        try {
            JSONObject json = new JSONObject(jsonStr);

            JsonHelp<WikiType> jsonHelp = new JsonHelp<>(WikiType.class);

            list = jsonHelp.getItemList(json.getString("wikiTypeList"));


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
