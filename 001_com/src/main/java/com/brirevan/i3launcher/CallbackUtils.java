/*
 * Null-tolerant dispatch helpers: each method returns quietly when the callback is null, and
 * otherwise invokes its matching method once. dispatchError wraps the message in a new Exception,
 * so the receiver gets a Throwable with no cause.
 */
package com.brirevan.i3launcher;

import java.util.List;

public class CallbackUtils {
	public static void onSuccess(SuccessHandler successCallback) {
		if (successCallback == null) {
			return;
		}

		successCallback.onSuccess();
	}

	public static <T> void dispatchValue(ValueHandler<T> valueCallback, T data) {
		if (valueCallback == null) {
			return;
		}

		valueCallback.onValue(data);
	}

	public static <T> void dispatchList(ListHandler<T> listCallback, List<T> datas) {
		if (listCallback == null) {
			return;
		}

		listCallback.onValues(datas);
	}

	public static void dispatchError(ExceptionCallback exceptionCallback, String message) {
		if (exceptionCallback == null) {
			return;
		}

		exceptionCallback.onError(new Exception(message));
	}
}
