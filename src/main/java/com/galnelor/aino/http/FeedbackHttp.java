/*
 * Sends user feedback to UrlList.feedback; the parser yields true, since BaseHttp calls it only
 * when code is 1.
 */
package com.galnelor.aino.http;

import com.module.core.bean.MyHttpResponse;

/**
 * 意见反馈
 */
public class FeedbackHttp extends BaseHttp<Boolean> {
    @Override
    protected String getUrl() {
        return UrlList.feedback;
    }

    @Override
    protected Boolean parser(MyHttpResponse response) {
        return response.code == 1;
    }
}
