/*
 * Requests the play-image setting: the factory builds a GET path to getAppInfo with
 * action=playimg, and parsePlayImage reads the JSON reply into a DelimitedValues holding the
 * playimage string and the interval.
 */
package com.cyroza.ecloud.request;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.cyroza.ecloud.model.DelimitedValues;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class PlayImageRequest extends BaseRequest {

    static final String KEY_STATUS = "status";
    static final String VALUE_SUCCESS = "success";
    static final String KEY_MESSAGE = "message";
    static final String KEY_DATA = "data";
    static final String KEY_PLAY_IMAGE = "playimage";
    static final String KEY_PLAY_INTERVAL = "playinterval";
    static final String KEY_COMP_ID = "compid";
    static final String KEY_APP_ID = "appid";

    public static PlayImageRequest createPlayImageRequest(int userid, String userName, int compId, Response.Listener<DelimitedValues> listener,
                                                          Response.ErrorListener errorListener){
        HashMap<String, String> params = new HashMap<String, String>();

        StringBuilder url = new StringBuilder();
        // Uses the same query scheme as the appuser request, with userName percent-encoded,
        // logintype fixed at 1 and an extra action=playimg parameter.
        url.append("/getAppInfo?").append("userid=").append(userid)
                .append("&usercode=").append(Uri.encode(userName))
                .append("&compid=").append(compId)
                .append("&logintype=").append("1")
                .append("&action=").append("playimg");

        return new PlayImageRequest(url.toString(), Method.GET, params, listener, errorListener);
    }

    PlayImageRequest(String url, int method, Map params, Response.Listener listener,
                            Response.ErrorListener errorListener) {
        super(url, method, params, listener, errorListener);
    }

    @Override
    protected Object parseBody(NetworkResponse response) throws Exception {
        return parsePlayImage(response);
    }

    protected DelimitedValues parsePlayImage(NetworkResponse response)
            throws Exception {

        byte[] byte_date = response.data;
        String content = new String(byte_date, "UTF-8");
        JSONObject playImageResponse = NBSJSONObjectInstrumentation.init(content);
        // Stays null unless status equals "success", so a failure reply, or one with no status,
        // reaches the listener as a successful null value rather than as an error.
        DelimitedValues values = null;
        if (VALUE_SUCCESS.equals(playImageResponse.optString(KEY_STATUS, ""))) {
            // Under a success status, a missing or non-object data field makes getJSONObject
            // throw, and BaseRequest turns that into an error response.
            JSONObject data = playImageResponse.getJSONObject(KEY_DATA);
            values = new DelimitedValues();
            values.setValue(data.optString(KEY_PLAY_IMAGE, ""));
            // optInt falls back to 4 when playinterval is absent or not numeric; the interval is
            // stored through setType and the image string through setValue.
            values.setType(data.optInt(KEY_PLAY_INTERVAL, 4));
        }

        return values;

    }

}
