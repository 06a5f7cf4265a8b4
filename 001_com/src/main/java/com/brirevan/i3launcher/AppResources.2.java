package com.brirevan.i3launcher;

public final class AppResources
{

	/**
	 * This class only holds constants, and the private constructor prevents instantiation.
	 */
	private AppResources()
	{
	}

	public static final class StringIds
	{

		private StringIds()
		{
		}

		public static final int app_name = R.string.app_name;
	}

}
