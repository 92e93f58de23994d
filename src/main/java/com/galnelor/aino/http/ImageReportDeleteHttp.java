package com.galnelor.aino.http;

import com.module.core.bean.MyHttpResponse;

public class ImageReportDeleteHttp extends BaseHttp<String> {

    @Override
    protected String getUrl() {
        return "http://203.0.113.10:18016//api/deleteReportImage";
    }

    @Override
    protected String parser(MyHttpResponse response) {
        return "";
    }
}
