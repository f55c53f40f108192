/*
 * Result of detectDirection: no swipe, a rightward swipe (PREV) or a leftward one (NEXT).
 */
package com.ralsavia.reader.view;

enum SwipeDirection {
	NONE,
	PREV,
	NEXT
}
