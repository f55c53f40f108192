package com.ralsavia.reader.receiver;

/**
 * Interface that defines methods for receiving orientation changes.
 *
 */
public interface OrientationListener 
{
	/**
	 * Called when the orientation changes.
	 * @param orientation	the current screen orientation. Either Configuration.ORIENTATION_LANDSCAPE or Configuration.ORIENTATION_PORTRAIT
	 */
	abstract public void onOrientationChanged(int orientation);
}
