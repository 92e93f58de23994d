/*
 * Targets the report image delete endpoint; the parser never reads the response and returns an
 * empty string.
 */
package com.galnelor.aino.http;

import com.module.core.bean.MyHttpResponse;

public class ImageReportDeleteHttp extends BaseHttp<String> {

    @Override
    protected String getUrl() {
        return UrlList.reportImagedelete;
    }

    @Override
    protected String parser(MyHttpResponse response) {
        return "";
    }
}
