/*
 * Requests the same UrlList.balanceDetails address as BalanceDetailHttp. It parses the dataList
 * field of info into BanlanceDetail objects with JsonHelp.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.BanlanceDetail;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额 Http
 */
public class BanlanceDetailHttp extends BaseHttp<List<BanlanceDetail>> {

    @Override
    protected String getUrl() {
        return UrlList.balanceDetails;
    }

    @Override
    protected List<BanlanceDetail> parser(MyHttpResponse response) {
        // Null is returned when info isn't valid JSON or dataList is missing, because the catch
        // only prints the error and does not set the list.
        List<BanlanceDetail> list = null;
        String info = response.info;

        try {

            JSONObject jsonObject = new JSONObject(info);
            String dataList = jsonObject.getString("dataList");

            JsonHelp<BanlanceDetail> jsonHelp = new JsonHelp<BanlanceDetail>(BanlanceDetail.class);
            list = jsonHelp.getItemList(dataList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
