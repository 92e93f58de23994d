/*
 * Sends the collect request to UrlList.addCollect; the parser can only yield true, because
 * BaseHttp calls it just for code 1.
 */
package com.galnelor.aino.http;

import com.module.core.bean.MyHttpResponse;

/**
 * 收藏接口
 *
 */
public class AddCollectHttp extends BaseHttp<Boolean> {

    @Override
    protected String getUrl() {
        return UrlList.addCollect;
    }

    @Override
    protected Boolean parser(MyHttpResponse response) {
        return response.code == 1;
    }
}
