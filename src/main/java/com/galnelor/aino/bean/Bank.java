/*
 * Bank entry holding its id, display name and logo reference.
 */
package com.galnelor.aino.bean;

public class Bank {
    public String bankLogo;
    public String bankName;
    public String bankId;
}
