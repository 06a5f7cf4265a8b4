/*
 * Plain holder for a hollow-button prompt with a second line of text: a context, a
 * swipe-to-dismiss flag, a title, a content text and a button text resource id, each with a getter
 * and setter and no checks on the values.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class LongHollowBtnWithTitleBean {
	private Context context;
	private boolean forbidSwipeToDismiss;
	private CharSequence titleString;
	/**
	 * Second line shown with the title, kept as CharSequence so styled text is stored as given.
	 */
	private CharSequence contentString;
	/**
	 * An int string resource id rather than text, unlike the two CharSequence fields.
	 */
	private int btnStringId;

	public LongHollowBtnWithTitleBean(Context context, boolean forbidSwipeToDismiss
			, CharSequence titleString, CharSequence contentString,int btnStringId) {
		this.context = context;
		this.forbidSwipeToDismiss = forbidSwipeToDismiss;
		this.titleString = titleString;
		this.contentString = contentString;
		this.btnStringId = btnStringId;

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

	public int getBtnStringId() {
		return btnStringId;
	}

	public void setBtnStringId(int btnStringId) {
		this.btnStringId = btnStringId;
	}

	public CharSequence getContentString() {
		return contentString;
	}

	public void setContentString(CharSequence contentString) {
		this.contentString = contentString;
	}

	/**
	 * Lists all five fields; the context appears only through its own toString.
	 */
	@Override
	public String toString() {
		return "LongHollowBtnWithTitleBean{" +
				"context=" + context +
				", forbidSwipeToDismiss=" + forbidSwipeToDismiss +
				", titleString=" + titleString +
				", contentString=" + contentString +
				", btnStringId=" + btnStringId +
				'}';
	}
}
