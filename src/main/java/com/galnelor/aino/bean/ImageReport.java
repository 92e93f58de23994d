/*
 * Image-based report for a member, listing its page URLs through the nested Url type.
 */
package com.galnelor.aino.bean;

import java.util.List;

public class ImageReport {

	public String mid;
	public String reportId;
	public String date;
	public List<Url> urlList;
	public String medicalOrganization;

	public class Url{
		public String url;
	}
}
