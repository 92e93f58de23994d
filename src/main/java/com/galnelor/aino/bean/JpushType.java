/*
 * Push payload: title, link, type, aid, content type and share flag.
 */
package com.galnelor.aino.bean;

public class JpushType {
    public String title;
    public String url;
    public String type;
    public String aid;
    public String contentType;
    public String share;//   "0"-不分享  "1"-分享
}
