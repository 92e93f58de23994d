/*
 * A system message with an int id, title, icon and a long timestamp.
 */
package com.galnelor.aino.bean;

public class SystemMessage{
    public int messageId;
    public String title;
    public String icon;
    public long timeStamp;
}
