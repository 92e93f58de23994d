/*
 * Sample report entry with id, date, year and center name.
 */
package com.galnelor.aino.bean;

public class ExampleReport {
	public String reportId;
	public String date;
	public String year;
	public String centerName;
}
