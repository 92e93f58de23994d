/*
 * Official message list item with summary, image and share data; contentId and contentType tell
 * what the message refers to.
 */
package com.galnelor.aino.bean;

public class OfficeMessage {
    public String messageId;
    public String title;
    public String summary;
    public String createTime;
    public String imgUrl;
    public String shareText;
    public String shareUrl;
    public String share;
    public String contentId;
    public String contentType; // 内容类型：1-文章详情 2-APP活动 3-系统公告
}
