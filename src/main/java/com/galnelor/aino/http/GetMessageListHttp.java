/*
 * Loads messages from UrlList.messageList. It reads the messageList field of info and lets
 * JsonHelp build OfficeMessage objects from it.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.OfficeMessage;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageListHttp extends BaseHttp<List<OfficeMessage>> {
    @Override
    protected String getUrl() {
        return UrlList.messageList;
    }

    @Override
    protected List<OfficeMessage> parser(MyHttpResponse response) {
        // This empty list is returned only when info fails to parse or messageList is missing;
        // otherwise the list JsonHelp builds replaces it.
        List<OfficeMessage> messageList = new ArrayList<>();

        String info = response.info;
        try {
            JSONObject jsonObject = new JSONObject(info);
            String list = jsonObject.getString("messageList");

            JsonHelp<OfficeMessage> jsonHelp = new JsonHelp<OfficeMessage>(OfficeMessage.class);
            messageList = jsonHelp.getItemList(list);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return messageList;
    }
}
