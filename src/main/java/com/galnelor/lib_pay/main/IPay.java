/*
 * Contract for one payment method: start payment, check its result, and supply a display name and
 * icon resource.
 */
package com.galnelor.lib_pay.main;

public interface IPay {

	public void pay();

	public void checkPayResult();

	public  String getName();
	public int getIcon();

}
