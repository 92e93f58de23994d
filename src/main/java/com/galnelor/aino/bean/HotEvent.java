/*
 * Featured event with title, links, image, summary, activity id and end flag.
 */
package com.galnelor.aino.bean;

public class HotEvent {
	public String title;
	public String url;
	public String imgUrl;
	public String summary;
	public String activityId;//, 如果不是从消息跳过来的为""
	public String isEnd;//如果不是从消息跳过来的为""
	public String createTime;
}
