/*
 * Supplies the pay list endpoint and converts the full info text of the response into one PayList
 * through JsonHelp.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.PayList;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

public class PayListHttp extends BaseHttp<PayList> {
    @Override
    protected String getUrl() {
        return UrlList.payList;
    }

    @Override
    protected PayList parser(MyHttpResponse response) {
        String jsonStr = response.info;
        JsonHelp<PayList> jsonHelp = new JsonHelp<>(PayList.class);
        return jsonHelp.getItem(jsonStr);
    }
}
