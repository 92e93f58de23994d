/*
 * Creates a report from images and returns the reportId taken from the info object.
 */
package com.galnelor.aino.http;

import com.module.core.bean.MyHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据图片创建报告单接口
 *
 */
public class CreateReportHttp extends BaseHttp<String> {

    @Override
    protected String getUrl() {
        return UrlList.createReport;
    }

    @Override
    protected String parser(MyHttpResponse response) {
        String info = response.info;
        // Starts as an empty string, not null, so a null info, a parse failure or a missing
        // reportId all yield an empty id.
        String reportId = "";

        if (info != null) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                reportId = jsonObject.getString("reportId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return reportId;
    }
}
