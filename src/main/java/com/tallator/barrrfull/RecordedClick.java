/*
 * Holds one click's position and time, and converts it to and from a JSON object with keys x, y
 * and t.
 */
package com.tallator.barrrfull;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordedClick {

	public float x;
	public float y;
	public long timestamp;
	
	public RecordedClick(float xVal, float yVal, long t) {
		x = xVal;
		y = yVal;
		timestamp = t;
	}
	
	public RecordedClick(JSONObject object) {
		// On a JSONException the trace is printed, and any field not yet read stays 0.
		try {
			x = object.getInt("x");
			y = object.getInt("y");
			timestamp = object.getLong("t");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject getJSONObject() {
		JSONObject object = new JSONObject();
		try {
			// Coordinates are truncated to int, so 12.7 is stored as 12.
			object.put("x", (int)x);
			object.put("y", (int)y);
			object.put("t", timestamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object;
	}
}
