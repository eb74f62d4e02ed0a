// Stand-in for the Facebook SDK's GraphRequest: a request for the signed-in user ("me" or the
// token's own user id) answers the requested fields id, name and first_name from what the user
// signed in with; any other path, or no token, answers a response without a JSON object. The
// callback runs on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final GraphResponse response = new GraphResponse(answer());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
    }

    private JSONObject answer() {
        if (accessToken == null || !("me".equals(graphPath) || accessToken.getUserId().equals(graphPath))) {
            return null;
        }
        String name = accessToken.getUserName();
        JSONObject json = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                field = field.trim();
                if (field.equals("id")) {
                    json.put("id", accessToken.getUserId());
                } else if (field.equals("name") && name != null) {
                    json.put("name", name);
                } else if (field.equals("first_name") && name != null) {
                    json.put("first_name", name.split(" ")[0]);
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }
}
