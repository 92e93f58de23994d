/*
 * Holds registered IPay instances in insertion order; registration skips any instance already
 * present by equals, and the live list is returned.
 */
package com.galnelor.lib_pay.main;

import java.util.ArrayList;
import java.util.List;

public class PayHelp {
	List<IPay> iPayList = new ArrayList<IPay>();
	/**
	 * 注册一个  实现
	 */
	public void registerIpay(IPay iPay){
		if (null!=iPayList&&!iPayList.contains(iPay)) {
			iPayList.add(iPay);
		}
				
	}
	
	public List<IPay> getIpayList(){
		return iPayList;
	}
}
