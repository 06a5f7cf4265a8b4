/*
 * Plain holder for a solid-button prompt: a context, a swipe-to-dismiss flag, a title and a button
 * text resource id, each with a getter and setter.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class LongSolidBtnBean {
	private Context context;
	private boolean forbidSwipeToDismiss;//是否禁止上滑消失
	private CharSequence titleString;//标题
	private int btnStringId;//按钮文字的资源id

	/**
	 * Stores the four values as given, with no null or id checks; a zero id is kept unchanged.
	 */
	public LongSolidBtnBean(Context context, boolean forbidSwipeToDismiss, CharSequence titleString, int btnStringId) {
		this.context = context;
		this.forbidSwipeToDismiss = forbidSwipeToDismiss;
		this.titleString = titleString;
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

	/**
	 * Lists all four fields; the context appears only through its own toString.
	 */
	@Override
	public String toString() {
		return "LongSolidBtnBean{" +
				"context=" + context +
				", forbidSwipeToDismiss=" + forbidSwipeToDismiss +
				", titleString=" + titleString +
				", btnStringId=" + btnStringId +
				'}';
	}
}
