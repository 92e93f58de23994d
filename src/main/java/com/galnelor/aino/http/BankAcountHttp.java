/*
 * Maps the whole info string of a response onto a single BankAcount object through JsonHelp,
 * without unwrapping any inner field first.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.BankAcount;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

/**
 * 获取银行卡信息
 *
 */
public class BankAcountHttp extends BaseHttp<BankAcount> {


    @Override
    protected String getUrl() {
        return null;
    }

    @Override
    protected BankAcount parser(MyHttpResponse response) {
        String info = response.info;

        JsonHelp<BankAcount> jsonHelp = new JsonHelp<BankAcount>(BankAcount.class);
        return jsonHelp.getItem(info);
    }
}
