/*
 * Plain holder for a hollow-button prompt whose button label is ready text rather than a resource
 * id: a context, a swipe-to-dismiss flag, a title, a content string and a button string, with
 * getters and setters and no toString.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class LongHollowStringBtnBean {
	private Context context;
	private boolean forbidSwipeToDismiss;
	private CharSequence titleString;
	private String contentString;
	/**
	 * Held as a String, unlike the int resource ids the other button beans keep.
	 */
	private String btnString;

	/**
	 * Parameter order is title, button text, then content, unlike the field order, so two Strings
	 * passed in field order land in each other's fields.
	 */
	public LongHollowStringBtnBean(Context context, boolean forbidSwipeToDismiss,
	                               CharSequence titleString, String btnString, String contentString){
		this.context = context;
		this.forbidSwipeToDismiss = forbidSwipeToDismiss;
		this.titleString = titleString;
		this.btnString = btnString;
		this.contentString = contentString;

	}

	public boolean isForbidSwipeToDismiss() {
		return forbidSwipeToDismiss;
	}

	public void setForbidSwipeToDismiss(boolean forbidSwipeToDismiss) {
		this.forbidSwipeToDismiss = forbidSwipeToDismiss;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public CharSequence getTitleString() {
		return titleString;
	}

	public void setTitleString(CharSequence titleString) {
		this.titleString = titleString;
	}

	public String getContentString() {
		return contentString;
	}

	public void setContentString(String contentString) {
		this.contentString = contentString;
	}

	public String getBtnString() {
		return btnString;
	}

	public void setBtnString(String btnString) {
		this.btnString = btnString;
	}
}
