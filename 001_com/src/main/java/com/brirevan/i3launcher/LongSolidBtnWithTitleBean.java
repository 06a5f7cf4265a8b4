/*
 * Plain holder for a solid-button prompt with a subtitle: a context, a swipe-to-dismiss flag, a
 * title, a content text and a button text resource id, each with a getter and setter.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class LongSolidBtnWithTitleBean {
	private Context context;
	private boolean forbidSwipeToDismiss;//是否禁止上滑消失
	private CharSequence titleString;//标题
	private CharSequence contentString;//副标题
	private int btnStringId;//按钮文字的资源id

	/**
	 * Content comes between title and button id here, matching the field order; values are stored
	 * as given with no checks.
	 */
	public LongSolidBtnWithTitleBean(Context context, boolean forbidSwipeToDismiss
			, CharSequence titleString,CharSequence contentString, int btnStringId) {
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

	/**
	 * Accessors for the subtitle sit after the button id ones, though the field is declared before
	 * it.
	 */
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
		return "LongSolidBtnWithTitleBean{" +
				"context=" + context +
				", forbidSwipeToDismiss=" + forbidSwipeToDismiss +
				", titleString=" + titleString +
				", contentString=" + contentString +
				", btnStringId=" + btnStringId +
				'}';
	}
}
