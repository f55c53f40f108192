package com.ralsavia.reader;

/**
 * Enumerator for device type
 */
public enum DisplayType {
	/**
	 * Device classes; DeviceInfo reports anything that is not a phone as a tablet.
	 */
	DISPLAY_PHONE, DISPLAY_TABLET
}
