/*
 * Loads exam centers grouped by category and flattens them into one list of Center objects. Each
 * group in examinList passes its sortName and sortChar to every center in its sortList. A center
 * is marked recommended when its cid equals the top-level recoId.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.Center;
import com.module.core.bean.MyHttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取体检中心列表
 */
public class GetExaminListHttp extends BaseHttp<List<Center>> {
    @Override
    protected String getUrl() {
        return UrlList.ExaminList;
    }

    @Override
    protected List<Center> parser(MyHttpResponse response) {

        // Filled as parsing goes, so a JSONException part way through returns the centers read
        // before it. If recoId or examinList is missing, the list stays empty.
        List<Center> centerList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(response.info);
            String recoId = jsonObject.getString("recoId");
            JSONArray array = jsonObject.getJSONArray("examinList");

            for (int i = 0, length = array.length(); i < length; i++) {
                JSONObject objectType = array.getJSONObject(i);
                String sortName = objectType.getString("sortName");// 体检中心分类名称
                String sortChar = objectType.getString("sortChar");// 体检中心分类标识

                JSONArray objectList = objectType.getJSONArray("sortList");
                for (int j = 0, lengthObject = objectList.length(); j < lengthObject; j++ ){
                    JSONObject objectCenter = objectList.getJSONObject(j);

                    String cid = objectCenter.getString("cid");
                    String cName = objectCenter.getString("cName");
                    String longitude = objectCenter.getString("longitude");
                    String latitude = objectCenter.getString("latitude");
                    String cIcon = objectCenter.getString("cIcon");
                    String address = objectCenter.getString("address");
                    String attentionUrl = objectCenter.getString("attentionUrl");
                    String featureUrl = objectCenter.getString("featureUrl");

                    // isOpen is optional; a center without it gets an empty string instead of
                    // failing the whole parse.
                    String isOpening = "";
                    if (objectCenter.has("isOpen")) {
                        isOpening = objectCenter.getString("isOpen");
                    }

                    // For example, with recoId c7 the center whose cid is c7 gets true and all
                    // others get false; the order follows the groups, then the centers within each
                    // group.
                    Center centerInfo = new Center(cid, cName, longitude, latitude, sortName, sortChar, cIcon, cid.equals(recoId), address, attentionUrl, featureUrl, isOpening);
                    centerList.add(centerInfo);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return centerList;
    }
}
