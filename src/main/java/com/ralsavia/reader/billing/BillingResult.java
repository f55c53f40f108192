/*
 * Enumerates billing request outcomes and maps a numeric code to one by declaration position, so
 * reordering constants changes the mapping.
 */
package com.ralsavia.reader.billing;

/**
 * @brief Represents possible billing request call resulting status
 */
public enum BillingResult {
	  RESULT_OK,
	  RESULT_USER_CANCELED,
	  RESULT_BILLING_UNAVAILABLE,
	  RESULT_ITEM_UNAVAILABLE,
	  RESULT_DEVELOPER_ERROR,
	  RESULT_ERROR,
	  RESULT_ITEM_ALREADY_OWNED,
	  RESULT_ITEM_NOT_OWNED;
	
	public static BillingResult fromIndex(int index) {
		BillingResult[] values = values();
		// Index 1 gives RESULT_USER_CANCELED; negatives and 8 or more give RESULT_ERROR.
		return (index >= 0 && index < values.length) ? values[index] : RESULT_ERROR; 
	}
}
