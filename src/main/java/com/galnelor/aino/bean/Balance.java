/*
 * Account summary: balance plus order and coupon counts, all stored as strings.
 */
package com.galnelor.aino.bean;

public class Balance {
    public String balance;
    public String couponNums;//优惠券数量
    public String allOrderNums;
    public String unPayNums;
    public String activityNums;
    public String waitExamNums;
}
