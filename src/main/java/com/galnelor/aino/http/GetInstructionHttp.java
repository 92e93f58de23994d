package com.galnelor.aino.http;

import com.module.core.bean.MyHttpResponse;

public class GetInstructionHttp extends BaseHttp<String> {

    @Override
    protected String getUrl() {
        String url = UrlList.instrouction;
        return url;
    }

    @Override
    protected String parser(MyHttpResponse response) {
        String info = response.info;
        return info;
    }
}
