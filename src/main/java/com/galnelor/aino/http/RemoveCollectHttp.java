/*
 * Sends the remove collect request; the result is true only when the response code is 1, and the
 * body is ignored.
 */
package com.galnelor.aino.http;

import com.module.core.bean.MyHttpResponse;

public class RemoveCollectHttp extends BaseHttp<Boolean> {
    @Override
    protected String getUrl() {
        return UrlList.deleteCollect;
    }

    @Override
    protected Boolean parser(MyHttpResponse response) {
        return (response.code == 1);
    }
}
