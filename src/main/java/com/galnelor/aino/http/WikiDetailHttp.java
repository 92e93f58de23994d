package com.galnelor.aino.http;

import com.galnelor.aino.bean.WikiDetail;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import org.json.JSONObject;

public class WikiDetailHttp extends BaseHttp<WikiDetail>{
@Override
	protected String getUrl() {
		return UrlList.wikiDetail;
	}

	@Override
	protected WikiDetail parser(MyHttpResponse response) {
		WikiDetail item = null;
		String jsonStr = response.info;
		try {
			JSONObject json =new JSONObject(jsonStr);
			item = new JsonHelp<WikiDetail>(WikiDetail.class).getItem(json.getString("detail"));
			item.isCollect = "1".equals(json.getString("collection"));
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		return item;
	}



}
