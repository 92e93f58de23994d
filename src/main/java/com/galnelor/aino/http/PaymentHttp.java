/*
 * Supplies the payment endpoint and maps the whole info text of the response to a single Payment
 * via JsonHelp, adding no checks of its own.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.Payment;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

public class PaymentHttp extends BaseHttp<Payment> {


    @Override
    protected Payment parser(MyHttpResponse response) {
        String jsonStr = response.info;
        JsonHelp<Payment> jsonHelp = new JsonHelp<>(Payment.class);
        return jsonHelp.getItem(jsonStr);
    }

    @Override
    protected String getUrl() {
        return UrlList.payment;
    }
}
