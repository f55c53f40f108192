package com.ralsavia.reader.view;

import com.ralsavia.android.mediaworld.R;

import java.util.HashMap;

/**
 * The icon of each drawing tool that the drawer can show, by tool name.
 */
class ToolIconMap extends HashMap<String, Integer> {

	final PPReaderView reader;

	/**
	 * Only these five tool names have an icon; get returns null for any other name.
	 */
	ToolIconMap(PPReaderView reader) {
		this.reader = reader;
		put("move", R.drawable.reader_tool_move);
		put("draw", R.drawable.reader_tool_draw);
		put("color", R.drawable.reader_tool_color);
		put("outline", R.drawable.reader_tool_outline);
		put("erase", R.drawable.reader_tool_erase);
	}
}
