/*
 * Sends a prebuilt URL string and parses the response as JSON, reading the error field of its info
 * object. A zero code sets GlobalState.status to SUCCESS and any other code sets it to FAIL, but
 * only while a listener is attached; clearListener detaches it.
 */
package com.tencent.mapapi.map;

import com.tencent.mapapi.gps.ResponseListener;
import com.tencent.mapapi.map.GlobalState.ResultStatus;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonResponseTask extends RequestTask implements ResultCallback
{
    ResponseListener listener;

    public JsonResponseTask(String s)
    {
        // The query object is the URL itself, and buildUrl returns it unchanged; no default
        // charset is given.
        super(s, null);
        listener = null;
    }

    private Boolean parseResult(byte[] abyte0) throws UnsupportedEncodingException
    {
        boolean flag = true;
        
        if(abyte0 == null) {
            flag = false;
        } else {
        	// The charset is the one RequestTask.execute stores from the HTTP response just before
        	// calling the parser.
        	String responseString = new String(abyte0, responseCharset);
        	
        	int errorCode = -1;
        	try
        	{
	            JSONObject jsonObj = new JSONObject(responseString);
	            JSONObject cfgObj = jsonObj.getJSONObject("info");
	            errorCode = cfgObj.getInt("error");
        	}
        	catch(JSONException exp)
        	{
        		return false;
        	}
        	
            if(listener != null)
            {
                ResponseListener clientListener = listener;
                if(errorCode == 0) {
                    GlobalState.status = ResultStatus.SUCCESS;
                } else {
                    GlobalState.status = ResultStatus.FAIL;
                }
            }
        }
        // True means the body parsed as JSON, whatever the error code; a null body gives false.
        return flag;
    }

    @Override
    protected final Object parseResponse(byte[] abyte0) throws UnsupportedEncodingException {
        return parseResult(abyte0);
    }

    @Override
    protected final String buildUrl()
    {
        return (String)query;
    }

    @Override
    public final Boolean executeForResult()
    {
        return (Boolean)execute();
    }

	@Override
	public final void clearListener() {
		listener = null;
	}
}
