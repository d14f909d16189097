/*
 * Stand-in for the Facebook SDK's Facebook class, with only what com.torravan.facebook calls.
 * Facebook itself can't be reached here. Sign-in is a plain stand-in: authorize grants a session
 * and logout ends it. The graph is a small working replacement kept in one JSON file, whose path is
 * the system property "facebook.graph.file" (default: facebook-graph.json in the temporary
 * folder). The file maps graph paths to their objects, for example
 * {"me/friends": {"data": [{"id": "7", "name": "Ann Lee", "birthday": "04/15/1990"}]}}.
 * A GET returns the object stored at the path; a POST appends the parameters to that path's
 * "data" list and returns the new object's id.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class Facebook {

    private final String appId;
    private String accessToken;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public void authorize(Activity activity, String[] permissions) {
        accessToken = appId + "|" + UUID.randomUUID();
    }

    /** Sign-in completes inside authorize, so no result is left to handle. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Checks only that a token is set; the SDK's check also treats an expired token as invalid.
     */
    public boolean isSessionValid() {
        return accessToken != null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    /**
     * Only clears the token; the SDK's logout also expires the session on the server and returns
     * the server's reply.
     */
    public String logout(Context context) throws MalformedURLException, IOException {
        accessToken = null;
        return "true";
    }

    public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
        // The SDK sends the request without a token when there is no session, while this stub
        // throws instead.
        if (!isSessionValid()) {
            throw new IOException("No session: sign in first");
        }
        File file = new File(System.getProperty("facebook.graph.file",
                new File(System.getProperty("java.io.tmpdir"), "facebook-graph.json").getPath()));
        synchronized (Facebook.class) {
            try {
                JSONObject graph = file.exists()
                        ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                        : new JSONObject();
                JSONObject object = graph.optJSONObject(graphPath);
                if (!"POST".equals(httpMethod)) {
                    return object == null ? "{}" : object.toString();
                }
                if (object == null) {
                    object = new JSONObject();
                    graph.put(graphPath, object);
                }
                JSONArray data = object.optJSONArray("data");
                if (data == null) {
                    data = new JSONArray();
                    object.put("data", data);
                }
                JSONObject posted = new JSONObject();
                for (String key : parameters.keySet()) {
                    posted.put(key, parameters.getString(key));
                }
                String id = graphPath.split("/")[0] + "_" + (data.length() + 1);
                posted.put("id", id);
                data.put(posted);
                Files.write(file.toPath(), graph.toString(2).getBytes(StandardCharsets.UTF_8));
                return new JSONObject().put("id", id).toString();
            } catch (JSONException e) {
                throw new IOException("Graph file " + file + " is not valid JSON", e);
            }
        }
    }
}
