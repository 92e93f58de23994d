/*
 * Share payload: URL, title, text and image URL.
 */
package com.galnelor.aino.bean;

public class ShareLink {
    public String shareUrl;
    public String shareTitle;
    public String shareText;
    public String shareImgUrl;
}
