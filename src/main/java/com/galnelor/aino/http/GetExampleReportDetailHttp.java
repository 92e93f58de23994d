/*
 * Fetches one sample report's detail from UrlList.exampleReportDetailHttp and maps the entire info
 * string onto a ReportDetail object with JsonHelp.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.ReportDetail;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

public class GetExampleReportDetailHttp extends BaseHttp<ReportDetail> {

    @Override
    protected String getUrl() {
        return UrlList.exampleReportDetailHttp;
    }

    @Override
    protected ReportDetail parser(MyHttpResponse response) {
        String info = response.info;
        JsonHelp<ReportDetail> jsonHelp = new JsonHelp<>(ReportDetail.class);
        return jsonHelp.getItem(info);
    }
}
