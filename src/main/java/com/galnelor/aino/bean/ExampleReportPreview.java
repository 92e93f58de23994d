/*
 * Preview of a sample report: both ids, text content, timestamp.
 */
package com.galnelor.aino.bean;

public class ExampleReportPreview {
	public String reportId;
	public String imgReportId;
	public String content;
	public String timestamp;
}
