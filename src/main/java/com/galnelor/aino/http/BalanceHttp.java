/*
 * Fetches the user's balance and maps the whole info string straight onto one Balance object with
 * JsonHelp, with no wrapper field to unwrap.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.Balance;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

/**
 * 获取用户余额
 *
 */
public class BalanceHttp extends BaseHttp<Balance> {

    @Override
    protected String getUrl() {
        return UrlList.balance;
    }

    @Override
    protected Balance parser(MyHttpResponse response) {
        String info = response.info;

        JsonHelp<Balance> jsonHelp = new JsonHelp<Balance>(Balance.class);
        return jsonHelp.getItem(info);
    }
}
