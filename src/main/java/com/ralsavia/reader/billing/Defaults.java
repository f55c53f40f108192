package com.ralsavia.reader.billing;

/**
 * @brief Defaults application-wide can be set here.   
 */
public class Defaults {

	/**
	 * Sentinel value for a long setting that has not been set.
	 */
	public static long UNSET = -1;
}
