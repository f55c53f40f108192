/*
 * Phases of a two-finger gesture; UNKNOWN until the first moves classify it.
 */
package com.ralsavia.reader.view.gesture;

enum GestureState {
	ZOOMING, SWIPING, ROTATING, UNKNOWN
}
