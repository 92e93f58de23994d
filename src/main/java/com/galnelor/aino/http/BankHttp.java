/*
 * Loads the bank list from UrlList.bankList. It pulls the bankList field out of info and hands its
 * JSON text to JsonHelp to build Bank objects.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.Bank;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行Http
 */
public class BankHttp extends BaseHttp<List<Bank>> {

    @Override
    protected String getUrl() {
        return UrlList.bankList;
    }

    @Override
    protected List<Bank> parser(MyHttpResponse response) {
        String info = response.info;

        // Left null when info can't be parsed or has no bankList key, because the JSONException is
        // only printed.
        List<Bank> list = null;

        try {

            JSONObject jsonObject = new JSONObject(info);
            String bankList = jsonObject.getString("bankList");

            JsonHelp<Bank> jsonHelp = new JsonHelp<Bank>(Bank.class);
            list = jsonHelp.getItemList(bankList);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
