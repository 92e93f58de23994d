/*
 * Fetches a sample report preview from UrlList.exampleReportPreviewHttp. It maps the whole info
 * string onto one ExampleReportPreview through JsonHelp, without unwrapping an inner field.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.ExampleReportPreview;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

public class GetEgReportPreviewHttp extends BaseHttp<ExampleReportPreview> {

    @Override
    protected String getUrl() {
        return UrlList.exampleReportPreviewHttp;
    }

    @Override
    protected ExampleReportPreview parser(MyHttpResponse response) {
        String info = response.info;
        JsonHelp<ExampleReportPreview> jsonHelp = new JsonHelp<>(ExampleReportPreview.class);
        return jsonHelp.getItem(info);
    }

}
