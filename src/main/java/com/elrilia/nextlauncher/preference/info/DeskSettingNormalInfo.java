/*
 * Holds title and message text. getTitle returns an empty string in place of null, while
 * getmMessage returns the message as stored, which may be null.
 */
package com.elrilia.nextlauncher.preference.info;

/**
* <br>功能简述:正常提示框信息
*/
public class DeskSettingNormalInfo {
		private String mTitle;
		private String mMessage;
		
		public String getTitle() {
			return mTitle == null ? "" : mTitle;
		}
		
		public void setTitle(String title) {
			mTitle = title;
		}
		
		public String getmMessage() {
			return mMessage;
		}
		
		public void setMessage(String message) {
			mMessage = message;
		}
}
