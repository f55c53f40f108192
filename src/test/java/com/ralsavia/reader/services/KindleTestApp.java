package com.ralsavia.reader.services;

/**
 * The app built as a Kindle package, whose billing goes to the Amazon store.
 */
public class KindleTestApp extends com.ralsavia.reader.HostApplication {

    /**
     * Billing picks the Amazon store from this package name; StoreBillingTest asserts that choice.
     */
    @Override
    public String getAppPackageName() {
        return "com.ralsavia.kindle.test";
    }
}
