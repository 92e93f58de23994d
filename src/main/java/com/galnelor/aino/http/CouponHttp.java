/*
 * Fetches the user's coupons from UrlList.coupons. It reads the couponList field of info and turns
 * its JSON text into Coupon objects with JsonHelp.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.bean.Coupon;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券 Http
 */
public class CouponHttp extends BaseHttp<List<Coupon>> {

    @Override
    protected String getUrl() {
        return UrlList.coupons;
    }

    @Override
    protected List<Coupon> parser(MyHttpResponse response) {
        String info = response.info;

        // Null is returned if info fails to parse or lacks couponList, because the JSONException
        // is only printed.
        List<Coupon> list = null;

        try {
            JSONObject jsonObject = new JSONObject(info);
            String couponList = jsonObject.getString("couponList");

            JsonHelp<Coupon> jsonHelp = new JsonHelp<Coupon>(Coupon.class);
            list = jsonHelp.getItemList(couponList);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
