/*
 * Supplies the report comparison endpoint and maps the whole info text of the response to one
 * ReportCompare via JsonHelp, with no separate JSON check beforehand.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.ReportCompare;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

public class GetReportCompareHttp extends BaseHttp<ReportCompare> {

    @Override
    protected ReportCompare parser(MyHttpResponse response) {
        String jsonStr = response.info;
        JsonHelp<ReportCompare> jsonHelp = new JsonHelp<>(ReportCompare.class);
        return jsonHelp.getItem(jsonStr);
    }

    @Override
    protected String getUrl() {
        return UrlList.reportCompare;
    }
}
