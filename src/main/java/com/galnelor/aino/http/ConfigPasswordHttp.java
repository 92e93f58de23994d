/*
 * Submits a password change to UrlList.ConfigPassword; the parser returns true, because BaseHttp
 * calls it only on code 1.
 */
package com.galnelor.aino.http;

import com.module.core.bean.MyHttpResponse;

/**
 * 修改密码请求
 */
public class ConfigPasswordHttp extends BaseHttp<Boolean> {

    @Override
    protected String getUrl() {
        return UrlList.ConfigPassword;
    }

    @Override
    protected Boolean parser(MyHttpResponse response) {
        return response.code == 1;
    }
}
