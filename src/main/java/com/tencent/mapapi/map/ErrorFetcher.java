/*
 * Requests a URL, normalised through GlobalState at construction, and reads the integer error
 * field of the response's info object. A network exception, a missing body or malformed JSON
 * yields null instead of a code.
 */
package com.tencent.mapapi.map;

import com.tencent.mapapi.gps.HttpResponse;
import com.tencent.mapapi.gps.NetworkClient;
import com.tencent.mapapi.gps.QueryTask;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorFetcher
{
    private String url = "";

    public ErrorFetcher(String url)
    {
        this.url = GlobalState.formatUrl(url);
    }

	public final Integer fetchErrorCode() {
		Integer errorCode = null;

		HttpResponse response = null;
		String responseString = null;
		try {
			// Exceptions from the network layer are swallowed and reported as a null result.
			response = NetworkClient.requestNetwork(url, QueryTask.getVersion());
		} catch (Exception e) {
			return errorCode;
		}

        if(response == null || response.data == null) {
            return errorCode;
        }
        
        String charset = response.charset;
        byte bytes[] = response.data;
        try
        {
        	responseString = new String(bytes, charset);
        }
        catch(UnsupportedEncodingException e)
        {
        	responseString = null;
        }
        
        try
        {
            // For a body {"info":{"error":0}} the method returns 0. A body without info or error
            // throws JSONException, which gives null.
            JSONObject jsonObj = new JSONObject(responseString);
            JSONObject cfgObj = jsonObj.getJSONObject("info");
            errorCode = cfgObj.getInt("error");
        }
        catch(JSONException exp)
        {
        	errorCode = null;
            return errorCode;
        }
        return errorCode;
    }
}
