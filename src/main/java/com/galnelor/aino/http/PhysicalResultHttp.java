/*
 * Supplies the physical result endpoint and converts the response's whole info text into a single
 * PhysicalResult through JsonHelp, with no JSON check first.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.PhysicalResult;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

public class PhysicalResultHttp extends BaseHttp<PhysicalResult> {

    @Override
    protected String getUrl() {
        return UrlList.PhysicalResultHttp;
    }

    @Override
    protected PhysicalResult parser(MyHttpResponse response) {
        String jsonStr = response.info;
        JsonHelp<PhysicalResult> jsonHelp = new JsonHelp<>(PhysicalResult.class);
        return jsonHelp.getItem(jsonStr);
    }


}
