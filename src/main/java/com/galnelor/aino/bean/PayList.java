/*
 * Payment summary: price, amounts, coupon, balance and names as strings, plus the list of payment
 * options.
 */
package com.galnelor.aino.bean;

import java.util.List;

public class PayList {
    public String price;
    public String money;
    public String salePrice;
    public String couponId;
    public String couponNum;
    public String balance;
    public String pName;
    public String cName;
    public List<PayListItem> payList;
}
