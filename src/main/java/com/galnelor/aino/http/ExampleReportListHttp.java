/*
 * Loads sample reports from UrlList.exampleReportListHttp. It reads the reportList field of info
 * and maps it to ExampleReport objects with JsonHelp.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.ExampleReport;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExampleReportListHttp extends BaseHttp<List<ExampleReport>> {

    @Override
    protected String getUrl() {
        return UrlList.exampleReportListHttp;
    }

    @Override
    protected List<ExampleReport> parser(MyHttpResponse response) {
        // This empty list is the result only when parsing throws before the assignment; after
        // that, the list is whatever JsonHelp.getItemList returns.
        List<ExampleReport> exampleReportList = new ArrayList<>();
        String info = response.info;

        try {
            JSONObject jsonObject = new JSONObject(info);
            String examples = jsonObject.getString("reportList");
            JsonHelp<ExampleReport> jsonHelp = new JsonHelp<>(ExampleReport.class);
            exampleReportList = jsonHelp.getItemList(examples);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return exampleReportList;
    }
}
