package com.galnelor.aino.http;

import com.galnelor.aino.bean.Collect;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCollectHttp extends BaseHttp<List<Collect>>{
// 用户收藏列表
	@Override
	protected String getUrl() {
		
		return UrlList.userCollection;
	}

	@Override
	protected List<Collect> parser(MyHttpResponse response) {
		List<Collect> collects = new ArrayList<Collect>();
		String jsonStr = response.info;
		try {
			JSONObject json =new JSONObject(jsonStr);
			collects = new JsonHelp<Collect>(Collect.class).getItemList(json.getString("collectList"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return collects;
	}

}
