/*
 * Supplies the order detail endpoint and converts the response's full info text into one
 * OrderDetail via JsonHelp, with no check beforehand.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.OrderDetail;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

public class OrderDetailHttp extends BaseHttp<OrderDetail> {
    @Override
    protected String getUrl() {
        return UrlList.OrderDetail;
    }

    @Override
    protected OrderDetail parser(MyHttpResponse response) {
        String jsonStr = response.info;
        JsonHelp<OrderDetail> jsonHelp = new JsonHelp<>(OrderDetail.class);
        return jsonHelp.getItem(jsonStr);
    }
}
