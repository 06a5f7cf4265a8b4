/*
 * Plain holder for a hollow-button prompt: a context, a swipe-to-dismiss flag, a title and a
 * button text resource id, each with a getter and setter and no checks on the values.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class LongHollowBtnBean {
	private Context context;
	private boolean forbidSwipeToDismiss;
	private CharSequence titleString;
	/**
	 * An int string resource id rather than the text itself, unlike the CharSequence title.
	 */
	private int btnStringId;

	public LongHollowBtnBean(Context context, boolean forbidSwipeToDismiss, CharSequence titleString, int btnStringId) {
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
		return "LongHollowBtnBean{" +
				"context=" + context +
				", forbidSwipeToDismiss=" + forbidSwipeToDismiss +
				", titleString=" + titleString +
				", btnStringId=" + btnStringId +
				'}';
	}
}
