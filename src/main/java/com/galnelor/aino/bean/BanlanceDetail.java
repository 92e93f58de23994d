/*
 * One balance record: timestamp, amount, description and income/expense flag.
 */
package com.galnelor.aino.bean;

public class BanlanceDetail {
    public String timeStamp;
    public String money;
    public String describe;
    public String type;//0-支出  1-收入
}
