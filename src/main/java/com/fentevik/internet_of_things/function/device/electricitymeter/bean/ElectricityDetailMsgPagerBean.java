/*
 * Carries the arguments for an electricity meter detail fragment: a title, an id, a serial number,
 * optional device and user names, and an int from. ElectricityAlarmFragment.newInstance reads it
 * from a Bundle. Any field a shorter constructor skips stays null, or 0 for from.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.bean;

public class ElectricityDetailMsgPagerBean extends ElectricitySelectionsPagerBaseBean {
	public String title;
	public String id;
	public String sn;
	public String device_name;
	public String user_name;
	public int from;

	public ElectricityDetailMsgPagerBean(String title, String id, String sn, String device_name, String user_name, int from) {
		this.title = title;
		this.id = id;
		this.sn = sn;
		this.device_name = device_name;
		this.user_name = user_name;
		this.from = from;
	}

	public ElectricityDetailMsgPagerBean(String title, String id, String sn) {
		this.title = title;
		this.id = id;
		this.sn = sn;
	}

	public ElectricityDetailMsgPagerBean(String title, String id, String sn, int from) {
		this.title = title;
		this.id = id;
		this.sn = sn;
		this.from = from;
	}
}
