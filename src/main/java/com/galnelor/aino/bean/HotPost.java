/*
 * Popular post summary with author, replies, focus and stick fields.
 */
package com.galnelor.aino.bean;

public class HotPost {
	public String pid;
	public String title;
	public String timestamp;
	public String nickName;
	public String replies;
	public String focus;
	public String avatar;
	public String stick;
}
