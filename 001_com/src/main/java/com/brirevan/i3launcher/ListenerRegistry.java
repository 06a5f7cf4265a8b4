/*
 * Declares register, unregister, and a method returning an ActionModeBase for a given callback.
 */
package com.brirevan.i3launcher;

public interface ListenerRegistry {

    void register(ActionModeBase actionMode);

    void unregister(ActionModeBase actionMode);

    ActionModeBase createSubscription(ActionModeBase.ActionModeCallback actionModeCallback);
}
