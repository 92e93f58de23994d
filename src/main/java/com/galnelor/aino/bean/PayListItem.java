/*
 * One payment option with its discount text; status defaults to false.
 */
package com.galnelor.aino.bean;

public class PayListItem {
    public String name;
    public String payWay;
    public String discount;
    public String discountMean;
    public boolean status = false;
}
