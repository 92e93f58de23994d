/*
 * Supplies the share link endpoint and turns the whole info text of the response into one
 * ShareLink through JsonHelp, with no extra checks.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.ShareLink;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

public class ShareLinkHttp extends BaseHttp<ShareLink> {

    @Override
    protected ShareLink parser(MyHttpResponse response) {
        String jsonStr = response.info;
        JsonHelp<ShareLink> jsonHelp = new JsonHelp<>(ShareLink.class);
        return jsonHelp.getItem(jsonStr);
    }

    @Override
    protected String getUrl() {
        return UrlList.shareLink;
    }
}
