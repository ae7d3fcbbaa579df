/*
 * Extracts an API response's error code: it parses the body as JSON and returns the "Code" string
 * inside its "apiError" object.
 */
package com.norlatra.ToolsAndConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utils for parsing json
 */
public class JsonUtils {

    /**
     * Throws JSONException if the text is not JSON or either key is missing. For example,
     * {"apiError":{"Code":"-6012"}} returns "-6012".
     */
    public static String getErrorCodeInResponce(String s) throws JSONException {
        JSONObject jsonObject = new JSONObject(s);
        JSONObject errorObject = jsonObject.getJSONObject(JsonConstants.ERROR_OBJECT);
        return errorObject.getString(JsonConstants.ERROR_CODE);
    }


}
