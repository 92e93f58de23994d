/*
 * Fetches an image report from UrlList.imageReport and maps the whole info string onto a single
 * ImageReport with JsonHelp.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.ImageReport;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

public class GetImageReportHttp extends BaseHttp<ImageReport> {


    @Override
    protected String getUrl() {
        return UrlList.imageReport;
    }

    @Override
    protected ImageReport parser(MyHttpResponse response) {
        String info = response.info;

        JsonHelp<ImageReport> jsonHelp = new JsonHelp<ImageReport>(ImageReport.class);
        return jsonHelp.getItem(info);
    }
}
