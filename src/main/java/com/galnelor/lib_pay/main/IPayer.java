/*
 * Callback contract with a single no-argument handler method.
 */
package com.galnelor.lib_pay.main;

public interface IPayer {

	void handler();

}
