/*
 * Exposes the app name string resource id through a non-instantiable holder.
 */
package com.brirevan.i3launcher;

public final class AppResources6 {
	public static final class StringIds {
		public static final int app_name = R.string.app_name;

		private StringIds() {
		}
	}

	private AppResources6() {
	}
}
