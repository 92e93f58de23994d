/*
 * Supplies the physical question endpoint and reads the customList key of the response body, then
 * builds a list of PhysicalQuestion from that text with JsonHelp.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.PhysicalQuestion;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalQuestionHttp extends BaseHttp<List<PhysicalQuestion>> {

    @Override
    protected String getUrl() {
        return UrlList.PhysicalQuestionHttp;
    }

    @Override
    protected List<PhysicalQuestion> parser(MyHttpResponse response) {
        // Returned empty when the body isn't a JSON object or customList is missing, since the
        // JSONException is caught and only printed; callers therefore get an empty list, not null,
        // on failure.
        List<PhysicalQuestion> list = new ArrayList<>();

        String jsonStr = response.info;

        try {
            JSONObject json = new JSONObject(jsonStr);
            String itemList = json.getString("customList");

            JsonHelp<PhysicalQuestion> jsonHelp = new JsonHelp<>(PhysicalQuestion.class);

            list = jsonHelp.getItemList(itemList);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
