/*
 * Supplies the report list endpoint and reads the reportList key from the response body, then
 * hands that text to JsonHelp to build a list of Report.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.Report;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetReportListHttp extends BaseHttp<List<Report>> {

    @Override
    protected String getUrl() {
        return UrlList.reportList;
    }

    @Override
    protected List<Report> parser(MyHttpResponse response) {
        // Returned empty when the body can't be parsed or reportList is absent, since the
        // JSONException is caught here rather than passed on.
        List<Report> list = new ArrayList<>();

        String jsonStr = response.info;

        try {
            JSONObject json = new JSONObject(jsonStr);
            String itemList = json.getString("reportList");

            JsonHelp<Report> jsonHelp = new JsonHelp<>(Report.class);
            list = jsonHelp.getItemList(itemList);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
