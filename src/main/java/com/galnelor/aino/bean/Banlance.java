/*
 * Balance amount with a coupon count, both kept as strings.
 */
package com.galnelor.aino.bean;

public class Banlance {
    public String balance;
    public String couponNums;//优惠券数量
}
