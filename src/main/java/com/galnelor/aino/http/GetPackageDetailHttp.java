/*
 * Supplies the package detail endpoint and maps the response's info text to one PackagesDetail,
 * but only after confirming that the text parses as a JSON object.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.PackagesDetail;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPackageDetailHttp extends BaseHttp<PackagesDetail> {

    @Override
    protected String getUrl() {
        return UrlList.packageDetail;
    }

    @Override
    protected PackagesDetail parser(MyHttpResponse response) {
        // Stays null if the JSONObject check throws, so malformed text gives callers null instead
        // of a PackagesDetail.
        PackagesDetail item = null;
        String jsonStr = response.info;
        try {
            // rejects responses that are not a JSON object
            new JSONObject(jsonStr);
            JsonHelp<PackagesDetail> jsonHelp = new JsonHelp<>(PackagesDetail.class);
            item = jsonHelp.getItem(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }
}
