/*
 * Fetches the bank account from UrlList.bankAccount and maps the entire info string onto a single
 * BankAccount through JsonHelp, with no wrapper field.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.BankAccount;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

/**
 * 获取银行账户信息
 *
 */
public class BankAccountHttp extends BaseHttp<BankAccount> {

    @Override
    protected String getUrl() {
        return UrlList.bankAccount;
    }

    @Override
    protected BankAccount parser(MyHttpResponse response) {
        String info = response.info;

        JsonHelp<BankAccount> jsonHelp = new JsonHelp<BankAccount>(BankAccount.class);
        return jsonHelp.getItem(info);
    }
}
