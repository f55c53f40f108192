/*
 * Single-method callback that receives one string result.
 */
package com.ralsavia.reader.util;

public interface StringCallback
{
	abstract public void onResult(String result);
}
