/*
 * Supplies the hot package endpoint and parses the packageList key of the response body into a
 * list of Packages, the same body shape the package list request reads.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.Packages;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotPackageHttp extends BaseHttp<List<Packages>> {

    @Override
    protected List<Packages> parser(MyHttpResponse response) {
        // Falls back to this empty list on a malformed body or a missing packageList key, because
        // the JSONException is caught rather than rethrown.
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

    @Override
    protected String getUrl() {
        return UrlList.HotPackageHttp;
    }
}
