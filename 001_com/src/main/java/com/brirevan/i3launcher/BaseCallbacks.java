/*
 * Supplies no-op defaults for request, result and lifecycle hooks, so a subclass overrides only
 * the ones it needs. The input and output getters return null unless overridden, and every void
 * hook does nothing.
 */
package com.brirevan.i3launcher;

/**
 * Base class for request callbacks; every method does nothing by default.
 */
public abstract class BaseCallbacks<Input, Output> {

    /**
     * Package-private and never assigned in this class, so any value comes from code in the same
     * package.
     */
    ClientHelper helper;

    public Output getOutput() {return null;};

    public Input getInput() { return null; }

    public void onResponse(Output response) { }
    
    public void onError(String message) {};

    public void onFailure(Output response, String fault) { }
    
    public void onSuccess(Output response) {};
    
    public void onSuccessWithTag(Output response, String tag) {};

    public void onProgress(Output response, String progress) { }
    
    public void onWarning(String message) { }

    public void onRequestStarted(Input request) { }
    
    public void onRequestCancelled(Input request) { }
    
    public void onEnabledChanged(boolean enabled) { }
    
    public void onInputReceived(Input input) { }
    
    public void onStart() { }

    public void onDestroy() { }
    
    public void onPause() { }
    
    public void onResume() { }

    public void onStop() { }

}
