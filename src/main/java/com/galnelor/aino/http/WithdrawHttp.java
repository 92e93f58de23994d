package com.galnelor.aino.http;

import com.module.core.bean.MyHttpResponse;

import org.json.JSONObject;

public class WithdrawHttp extends BaseHttp<String>{

	@Override
	protected String parser(MyHttpResponse response) {
		String jsonStr = response.info;
		String str=null;
		try {
			JSONObject json =new JSONObject(jsonStr);
			str = json.getString("balance");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	@Override
	protected String getUrl() {
		return UrlList.withdraw;
	}


}
