// Stand-in for the Facebook sign-in SDK's Graph API request. No network: the /me request answers,
// on the main looper, with the signed-in account built from this machine's settings (Java system
// properties facebook.id, facebook.email, facebook.first_name, facebook.last_name) as
// {"id","email","first_name","last_name","name","picture":{"data":{"url":""}}}; unset ones are left
// out.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    /**
     * The access token is ignored here; the SDK sends the request with it to the Graph API.
     */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    /**
     * Parameters such as the fields list are never read here, so the same fields come back
     * whatever is asked; the SDK returns only those requested.
     */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = me();
                if (callback != null) {
                    callback.onCompleted(me, new GraphResponse());
                }
            }
        });
    }

    private static JSONObject me() {
        try {
            String first = System.getProperty("facebook.first_name");
            String last = System.getProperty("facebook.last_name");
            JSONObject me = new JSONObject();
            me.putOpt("id", System.getProperty("facebook.id"));
            me.putOpt("email", System.getProperty("facebook.email"));
            me.putOpt("first_name", first);
            me.putOpt("last_name", last);
            String name = ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
            if (!name.isEmpty()) {
                me.put("name", name);
            }
            me.put("picture", new JSONObject().put("data", new JSONObject().put("url", "")));
            return me;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
