// Stand-in for the NetworkBench (Tingyun) APM JSONObject wrappers: init(s) is new JSONObject(s),
// toString(o) is o.toString().
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String toString(JSONObject object) {
        return object.toString();
    }
}
