/*
 * Wraps a deferred call for AspectJ: run takes the application from state[0] and the join point
 * from state[1], calls LauncherApplication.performOnCreate, and returns null.
 */
package com.brirevan.i3launcher;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class LauncherInitTask extends AroundClosure {
    public LauncherInitTask(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LauncherApplication.performOnCreate((LauncherApplication)state[0],(JoinPoint)state[1]);
        return null;
    }
}
