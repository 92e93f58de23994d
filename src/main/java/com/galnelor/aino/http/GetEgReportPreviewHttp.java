package com.galnelor.aino.http;

import com.galnelor.aino.bean.ExampleReportPreview;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

public class GetEgReportPreviewHttp extends BaseHttp<ExampleReportPreview> {

    @Override
    protected String getUrl() {
        String url = UrlList.exampleReportPreviewHttp;
        return url;
    }

    @Override
    protected ExampleReportPreview parser(MyHttpResponse response) {
        String info = response.info;
        JsonHelp<ExampleReportPreview> jsonHelp = new JsonHelp<>(ExampleReportPreview.class);
        ExampleReportPreview exampleReportPreview = jsonHelp.getItem(info);
        return exampleReportPreview;
    }

}
