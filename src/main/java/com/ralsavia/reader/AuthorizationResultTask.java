/*
 * Runnable posted by AuthorizationTask. It passes the authorization result, along with the parent
 * task's context, sku and callback, to PPApplication.checkAuthorization.
 */
package com.ralsavia.reader;

/**
 * Task to check the authorization result
 */
class AuthorizationResultTask implements Runnable {

    final AuthorizationTask parent;
    final boolean isAuthorized;

    /**
     * Constructor
     */
    AuthorizationResultTask(final AuthorizationTask parent, final boolean isAuthorized) {
        this.parent = parent;
        this.isAuthorized = isAuthorized;
    }

    @Override
    public void run() {
        PPApplication.instance.checkAuthorization(this.parent.context, this.parent.sku, this.isAuthorized, this.parent.callback);
    }
}
