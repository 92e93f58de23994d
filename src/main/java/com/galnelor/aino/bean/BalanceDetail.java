/*
 * One balance record with timestamp, amount, description and type flag.
 */
package com.galnelor.aino.bean;

public class BalanceDetail {
    public String timeStamp;
    public String money;
    public String describe;
    public String type;//0-支出 1-收入
}
