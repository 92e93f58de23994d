/*
 * Loads guide questions from UrlList.guideCustomList. It reads the customList field of info and
 * maps its JSON text to Question objects through JsonHelp.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.Question;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGuideCustomListHttp extends BaseHttp<List<Question>> {

    @Override
    protected String getUrl() {
        return UrlList.guideCustomList;
    }

    @Override
    protected List<Question> parser(MyHttpResponse response) {
        String info = response.info;
        // Returned empty only if parsing throws before the assignment; otherwise the result is the
        // list JsonHelp builds.
        List<Question> questionList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(info);
            String list = jsonObject.getString("customList");
            JsonHelp<Question> jsonHelp = new JsonHelp<>(Question.class);
            questionList = jsonHelp.getItemList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return questionList;
    }
}
