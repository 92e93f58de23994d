/*
 * Fetches balance detail rows from UrlList.balanceDetails. It turns the dataList field of the info
 * object into a list of BalanceDetail through JsonHelp.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.BalanceDetail;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额明细列表
 *
 */
public class BalanceDetailHttp extends BaseHttp<List<BalanceDetail>> {

    @Override
    protected String getUrl() {
        return UrlList.balanceDetails;
    }

    @Override
    protected List<BalanceDetail> parser(MyHttpResponse response) {
        // Stays null if info is not a JSON object or has no dataList, so callers must accept a
        // null list.
        List<BalanceDetail> list = null;
        String info = response.info;

        try {

            JSONObject jsonObject = new JSONObject(info);
            // dataList is read as a string that holds the JSON array, and JsonHelp then parses
            // that string.
            String dataList = jsonObject.getString("dataList");

            JsonHelp<BalanceDetail> jsonHelp = new JsonHelp<BalanceDetail>(BalanceDetail.class);
            list = jsonHelp.getItemList(dataList);
         } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
