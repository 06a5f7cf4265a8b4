package com.brirevan.initservice;

import android.content.Context;

import com.brirevan.i3launcher.AroundClosure;
import com.brirevan.i3launcher.JoinPoint;
import com.brirevan.i3launcher.ValueConversions;

public class SyncData$AjcClosure1 extends AroundClosure {
	public SyncData$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// The state order must match the args array in syncWatchData: context, boxed initType,
		// join point.
		SyncData.doSyncWatchData((Context) state[0], ValueConversions.toInt(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
