/*
 * Supplies the report detail endpoint and converts the full info text of the response into a
 * single ReportDetail through JsonHelp, without any check of its own.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.ReportDetail;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

public class GetReportDetailHttp extends BaseHttp<ReportDetail> {

    @Override
    protected String getUrl() {
        return UrlList.reportDetail;
    }

    @Override
    protected ReportDetail parser(MyHttpResponse response) {
        String jsonStr = response.info;
        JsonHelp<ReportDetail> jsonHelp = new JsonHelp<>(ReportDetail.class);
        return jsonHelp.getItem(jsonStr);
    }

}
