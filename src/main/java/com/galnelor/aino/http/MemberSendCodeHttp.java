/*
 * Requests a verification code for a member and returns the phone string from the JSON reply.
 */
package com.galnelor.aino.http;

import com.module.core.bean.MyHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberSendCodeHttp extends BaseHttp<String> {
    @Override
    protected String getUrl() {
        return UrlList.memberSendCode;
    }

    @Override
    protected String parser(MyHttpResponse response) {
        String jsonStr = response.info;
        if (jsonStr != null) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                return json.getString("phone");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Empty string when info is null, the body isn't a JSON object or phone is missing.
        return "";
    }
}
