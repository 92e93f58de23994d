/*
 * Fetches one message's detail from UrlList.message and maps the whole info string onto an
 * OfficeMessageDetail through JsonHelp, with no inner field unwrapped.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.OfficeMessageDetail;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

public class GetMessageDetailHttp extends BaseHttp<OfficeMessageDetail> {
    @Override
    protected String getUrl() {
        return UrlList.message;
    }

    @Override
    protected OfficeMessageDetail parser(MyHttpResponse response) {

        JsonHelp<OfficeMessageDetail> jsonHelp = new JsonHelp<OfficeMessageDetail>(OfficeMessageDetail.class);
        return jsonHelp.getItem(response.info);
    }
}
