/*
 * Supplies the package list endpoint and maps the text stored under the packageList key of the
 * response body to a list of Packages through JsonHelp.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.Packages;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPackageListHttp extends BaseHttp<List<Packages>> {

    @Override
    protected String getUrl() {
        return UrlList.packageList;
    }

    @Override
    protected List<Packages> parser(MyHttpResponse response) {
        // Kept as an empty list when the body isn't a JSON object or has no packageList key,
        // because the JSONException is caught and only printed.
        List<Packages> list = new ArrayList<>();
        String jsonStr = response.info;

        try {
            JSONObject json = new JSONObject(jsonStr);

            JsonHelp<Packages> jsonHelp = new JsonHelp<>(Packages.class);

            list = jsonHelp.getItemList(json.getString("packageList"));


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
