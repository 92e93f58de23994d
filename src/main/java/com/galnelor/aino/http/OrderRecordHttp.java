/*
 * Supplies the order record endpoint and maps the text under the recordList key of the response
 * body to a list of Order through JsonHelp.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.Order;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRecordHttp extends BaseHttp<List<Order>> {
    @Override
    protected String getUrl() {
        return UrlList.OrderRecord;
    }

    @Override
    protected List<Order> parser(MyHttpResponse response) {
        String jsonStr = response.info;

        try {
            JSONObject json = new JSONObject(jsonStr);
            String itemList = json.getString("recordList");

            JsonHelp<Order> jsonHelp = new JsonHelp<>(Order.class);

            return jsonHelp.getItemList(itemList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a caught JSONException, so a malformed body or missing recordList key
        // yields null rather than an empty list.
        return null;
    }
}
