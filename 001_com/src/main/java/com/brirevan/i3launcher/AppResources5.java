/*
 * Exposes the app name string and the native crash test view id as int constants taken from the
 * generated R class.
 */
package com.brirevan.i3launcher;

// aapt 生成，请勿修改
public final class AppResources5 {
	private AppResources5() {}

	public static final class StringRes {
		private StringRes() {}

		public static final int app_name = R.string.app_name;
	}

	public static final class IdRes {
		private IdRes() {}

		public static final int native_crash_test = R.id.native_crash_test;
	}
}
