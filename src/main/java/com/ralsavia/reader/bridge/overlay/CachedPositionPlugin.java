package com.ralsavia.reader.bridge.overlay;

import android.content.Context;

import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;

/**
 * @class CachedPositionPlugin
 * 
 */
public class CachedPositionPlugin implements GapCommand {
	
	/**
	 * Position Holder
	 */
	private final PositionHolder positionHolder;
	
	/**
	 * Constructs a new CachedPositionPlugin 
	 * @param positionHolder  
	 */
	public CachedPositionPlugin(PositionHolder positionHolder) {
		// initialize collaborators
		this.positionHolder = positionHolder;
	}
	
	/* (non-Javadoc)
	 * @see com.ralsavia.reader.bridge.GapCommand#execute(android.content.Context, org.json.JSONArray, com.ralsavia.reader.util.JsonResultListener)
	 */
	@Override
	public void execute(Context context, JSONArray data, JsonResultListener callback) {
	
		// execute plugin
		positionHolder.sendCachedPosition(callback);
	}
}
