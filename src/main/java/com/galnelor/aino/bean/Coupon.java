package com.galnelor.aino.bean;

/**
 * How parValue is displayed depends on couponType, as the field notes describe.
 */
public class Coupon {
    public String couponId;
    public String couponType; //1满减券 2折扣券
    public String parValue;//10:"满减100元"  0:"{parValue}折"
    public String conditions;// 优惠券使用满XXX元
    public String deadline;//有效期
}
