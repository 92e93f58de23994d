/*
 * Requests user info and reduces the reply to the integer isConfigPassword field of the JSON body,
 * ignoring every other field.
 */
package com.galnelor.aino.http;

import com.module.core.bean.MyHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoHttp extends BaseHttp<Integer> {

    @Override
    protected String getUrl() {
        return UrlList.GetUserInfo;
    }

    @Override
    protected Integer parser(MyHttpResponse response) {
        // Left at -1 and returned as is when the body isn't a JSON object or the key is missing or
        // not an int.
        int isConfigPassword = -1;
        String jsonStr = response.info;
        try {
            isConfigPassword = new JSONObject(jsonStr).getInt("isConfigPassword");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isConfigPassword;
    }
}
