/*
 * Posts a password recovery request to UrlList.FindPassword and reports true, as the parser runs
 * only for code 1.
 */
package com.galnelor.aino.http;

import com.module.core.bean.MyHttpResponse;

public class FindPasswordHttp extends BaseHttp<Boolean> {

    @Override
    protected String getUrl() {
        return UrlList.FindPassword;
    }

    @Override
    protected Boolean parser(MyHttpResponse response) {
        return response.code == 1;
    }
}
