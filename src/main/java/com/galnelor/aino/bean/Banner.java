package com.galnelor.aino.bean;

/**
 * Banner entry. What bannerId refers to depends on its source, per the note below.
 */
public class Banner {
	public String bannerId;//老版取的是推荐文章的pid, 新版取的是活动的aid
	public String title;
	public String url;
	public String imgUrl;
	public String shareUrl;
	public String shareText;
	public String detailTitle;
	public String type;// 内容 1-公益 2-健康 3-专业活动
}
