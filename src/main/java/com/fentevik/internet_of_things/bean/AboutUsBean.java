/*
 * Holds an about-page response: a code and msg envelope whose data carries one newVersion record
 * and a list of contact entries, each a title with a phone number.
 */
package com.fentevik.internet_of_things.bean;

import java.util.List;

public class AboutUsBean {

	public int code;
	public String msg;
	public AboutUs data;

	public static class AboutUs {
		public CheckUpdate newVersion;
		public List<Phone> contact;

		public static class Phone {
			public String title;
			public String tel;
		}
		public static class CheckUpdate {
			public int mustUpdate;//0：非强制，1：强制
			public int hasUpdate;//0：不需要更新，1：需要更新
		public String version;
		public int versionCode;
		public String downloadUrl;
		public String releaseNotes;
		}

	}


}
