/*
 * Confirms an order and returns the orderId string read from the info object.
 */
package com.galnelor.aino.http;

import com.module.core.bean.MyHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单返回订单信息
 */
public class ConfirmOrderHttp extends BaseHttp<String> {

    @Override
    protected String getUrl() {
        return UrlList.confirmOrder;
    }

    @Override
    protected String parser(MyHttpResponse response) {
        String info = response.info;

        // Stays null when info is not JSON or has no orderId key, so the listener then gets null.
        String orderId = null;
        try {
            JSONObject jsonObject = new JSONObject(info);
            orderId = jsonObject.getString("orderId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return orderId;
    }
}
