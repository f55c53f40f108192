package com.ralsavia.reader.view;

/**
 * Callback interface fired when a dependent action completes.
 */
public interface Callback {
    /**
     * Implementations hold the follow-up step to run after the action they were passed to.
     */
    public void onComplete();
}
