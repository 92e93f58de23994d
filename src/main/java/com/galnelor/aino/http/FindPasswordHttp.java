package com.galnelor.aino.http;

import com.module.core.bean.MyHttpResponse;

public class FindPasswordHttp extends BaseHttp<Boolean> {

    @Override
    protected String getUrl() {
        String url = "http://203.0.113.10:18016//api/start/findPassword";
        return url;
    }

    @Override
    protected Boolean parser(MyHttpResponse response) {
        return response.code == 1;
    }
}
