/*
 * Fetches the user's app list. The factory builds a GET path for the appuser endpoint, and
 * BaseRequest prefixes the files server base. On reply, parseBody delegates to parseAppList, which
 * turns the JSON array into AppModel objects and prunes entries without a package name before the
 * list reaches the listener. Any parse exception becomes a Volley error through BaseRequest.
 */
package com.cyroza.ecloud.request;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.cyroza.ecloud.model.AppModel;
import com.cyroza.ecloud.utils.Logger;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class AppUserRequest extends BaseRequest {

    @Override
    protected Object parseBody(NetworkResponse response) throws Exception {
        return parseAppList(response);
    }
    public static AppUserRequest createAppUserRequest(int userId, String userName, int compId,
                                                      Response.Listener<ArrayList<AppModel>> listener, Response.ErrorListener errorListener) {
        HashMap<String, String> params = new HashMap<String, String>();

        StringBuilder url = new StringBuilder();
        // Only userName is percent-encoded, because userId and compId are ints, and logintype is
        // fixed at 1; for example, userId 7, userName "a b" and compId 3 yield
        // /appuser?userid=7&usercode=a%20b&compid=3&logintype=1.
        url.append("/appuser?").append("userid=").append(userId)
                .append("&usercode=").append(Uri.encode(userName))
                .append("&compid=").append(compId)
                .append("&logintype=").append("1");
        Logger.error("TEST", "url = " + url);
        return new AppUserRequest(url.toString(), Method.GET, params, listener,
                errorListener);
    }
    AppUserRequest(String url, int method, Map params, Response.Listener listener, Response.ErrorListener errorListener) {
        super(url, method, params, listener, errorListener);
    }
    protected ArrayList<AppModel> parseAppList(NetworkResponse response) throws Exception {
        ArrayList<AppModel> mainMenuList = new ArrayList<AppModel>();
        byte[] byte_date = response.data;
        // The body is decoded as UTF-8 whatever charset the response headers declare.
        String content = new String(byte_date, "UTF-8");
        JSONArray mainMenuJson;
        try {
            mainMenuJson = NBSJSONArrayInstrumentation.init(content);
        } catch (Exception e) {
            // A body that is not a JSON array is reported as a parse failure
            throw e;
        }
        for (int i = 0; i < mainMenuJson.length(); i++) {

            AppModel model = new AppModel();
            // getString and getInt throw when a key is missing or cannot be read as that type, so
            // one malformed entry fails the whole list instead of being skipped.
            JSONObject object = mainMenuJson.getJSONObject(i);
            model.setAppType(object.getString("androiddownload"));
            // The androidpackagename value is stored through setAppDescription, which is why the
            // filter below tests getAppDescription.
            model.setAppDescription(object.getString("androidpackagename"));
            model.setAppUrl(object.getString("apphomepage"));
            model.setAppId(String.valueOf(object.getInt("appid")));
            model.setAppName(object.getString("appname"));
            model.setAppLogoUrl(object.getString("logopath"));
            model.setAppOrder(object.getInt("sort"));
            model.setTotal(object.getInt("total"));
            model.setAppUpdateTime(object.getString("updatetime"));
            model.setAppAuthtype(object.getInt("appauthtype"));
            model.setUserId(String.valueOf(object.getInt("userid")));
            mainMenuList.add(model);
        }

        // Drop entries whose androidpackagename is empty
        Iterator<AppModel> iter = mainMenuList.iterator();
        // Removal goes through the iterator, because removing from mainMenuList inside a for-each
        // loop would throw ConcurrentModificationException.
        while(iter.hasNext()){
            AppModel model = iter.next();
            if(TextUtils.isEmpty(model.getAppDescription())){
                iter.remove();

            }

        }

        return mainMenuList;
    }
}
