/*
 * Holds a share response: an error code and a title, image and URL.
 */
package com.wz95006631.app.bean;

public class ShareContentBean {

	public int error;
	public ShareContent value;
	
	public class ShareContent {
		
		public String title;
		public String img;
		public String url;
	}
}
