/*
 * Two plain strings, payInfo and needPay, with no behaviour.
 */
package com.galnelor.aino.bean;

public class Payment {
    public String payInfo;
    public String needPay;
}
