/*
 * Fetches the user's circles and maps the whole info string onto one Circles object through
 * JsonHelp, not onto a list.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.Circles;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

/**
 * 获取我的圈子列表
 *
 */
public class GetMyCirclesHttp extends BaseHttp<Circles> {

    @Override
    protected String getUrl() {
        return UrlList.GetCircleListHttp;
    }

    @Override
    protected Circles parser(MyHttpResponse response) {

        String info = response.info;
        JsonHelp<Circles> jsonHelp = new JsonHelp<Circles>(Circles.class);
        return jsonHelp.getItem(info);
    }
}
