/*
 * Bundles a Directive with the Android Context it is handled in. The public constructor and both
 * setters accept null for either field without any check.
 */
package com.brirevan.assistantapi.message;

import android.content.Context;

public class DirectiveRequest {
    private Directive mDirective;
    private Context context;

    private DirectiveRequest() {
    }

    public DirectiveRequest(Directive directive, Context context) {
        this.mDirective = directive;
        this.context = context;
    }

    public Directive getDirective() {
        return this.mDirective;
    }

    public void setDirective(Directive directive) {
        this.mDirective = directive;
    }

    public Context getContext() {
        return this.context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
