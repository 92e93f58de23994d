/*
 * Supplies the report preview endpoint and turns the response's info text into a single
 * MyReportPreview through JsonHelp, with no JSON check or fallback value of its own.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.MyReportPreview;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

public class GetMyReportPreviewHttp extends BaseHttp<MyReportPreview> {

    @Override
    protected MyReportPreview parser(MyHttpResponse response) {
        String jsonStr = response.info;
        JsonHelp<MyReportPreview> jsonHelp = new JsonHelp<>(MyReportPreview.class);
        return jsonHelp.getItem(jsonStr);
    }

    @Override
    protected String getUrl() {
        return UrlList.myReportPreviewHttp;
    }
}
