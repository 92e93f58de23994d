package com.galnelor.aino.http;

import com.module.core.bean.MyHttpResponse;

public class MemberModifyHttp extends BaseHttp<Boolean> {
    @Override
    protected String getUrl() {
        return "http://203.0.113.10:18016//api/member/modify";
    }

    @Override
    protected Boolean parser(MyHttpResponse response) {
        return (response.code == 1);
    }
}
