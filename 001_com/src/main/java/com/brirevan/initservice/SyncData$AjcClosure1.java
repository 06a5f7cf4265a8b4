/*
 * AspectJ around-advice closure. When the advice proceeds, run unpacks the context, the boxed
 * initType and the join point from its state and calls SyncData.doSyncWatchData.
 */
package com.brirevan.initservice;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;
import android.content.Context;


public class SyncData$AjcClosure1 extends AroundClosure {
	public SyncData$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		SyncData.doSyncWatchData((Context) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
