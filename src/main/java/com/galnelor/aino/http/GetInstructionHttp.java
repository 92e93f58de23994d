/*
 * Fetches instruction content and hands back the raw info string unparsed, leaving its format to
 * the caller.
 */
package com.galnelor.aino.http;

import com.module.core.bean.MyHttpResponse;

public class GetInstructionHttp extends BaseHttp<String> {

    @Override
    protected String getUrl() {
        return UrlList.instrouction;
    }

    @Override
    protected String parser(MyHttpResponse response) {
        return response.info;
    }
}
