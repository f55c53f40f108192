package com.ralsavia.reader.util.download;

/**
 * Gets one string result through onComplete.
 */
public interface StringCallback {

    /**
     * Receives a String result.
     * 
     * @param result
     *            the String result
     */
    public void onComplete(String result);
}
