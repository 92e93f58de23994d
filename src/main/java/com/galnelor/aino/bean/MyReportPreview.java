/*
 * Report preview: summary content, report counts, timestamp and report id.
 */
package com.galnelor.aino.bean;

public class MyReportPreview {
	public String content;
	public String reportNums;
	public String timeStamp;
	public String imgReportNums;
	public String reportId;
}
