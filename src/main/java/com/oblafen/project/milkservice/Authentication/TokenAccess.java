/*
 * Fetches an access token by POSTing the app id, user name and password, read from string
 * resources, as JSON to the rootURL plus AUTHURL address. It saves the reply's Token into the
 * "TokenAccessPref" preferences under "Token". The call goes through a new Volley queue and
 * returns before the token is stored; when offline, only a toast is shown. The three-argument
 * overload records a refused token and a retry action, and the response handler runs that action
 * only after saving a different token.
 */
package com.oblafen.project.milkservice.Authentication;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblafen.project.milkservice.Common.NetworkUtility;
import com.oblafen.project.milkservice.R;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenAccess {

    /**
     * Set only by the three-argument overload and never cleared, so a later one-argument call on
     * the same instance still compares against this token and may run the same retry again; while
     * retry is null, nothing is rerun.
     */
    private String refusedToken;
    private Runnable retry;

    /**
     * For a request the server refused: fetches the token as getToken(Context) does and, once it is stored, runs retry,
     * unless the stored token is still the refused one, so a refused request is sent again once, with a new token.
     */
    public void getToken(Context context, String refusedToken, Runnable retry) {
        this.refusedToken = refusedToken;
        this.retry = retry;
        getToken(context);
    }

    public void getToken( final Context context) {
        if (NetworkUtility.isOnline(context)) {
            RequestQueue queue = Volley.newRequestQueue(context);
            final String url = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.AUTHURL);
            // Request a string response from the provided URL.

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("APP_ID", context.getResources().getString(R.string.AppID));
                jsonBody.put("USERNAME", context.getResources().getString(R.string.USERNAME));
                jsonBody.put("PASSWORD", context.getResources().getString(R.string.PASSWORD));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String mRequestBody = jsonBody.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                // The reply must be a JSON array; an object or plain text throws
                                // JSONException, which is only printed, so no token is stored and
                                // no retry runs.
                                JSONArray jsonArray = new JSONArray(response);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    // Only Token is used, but all these keys are read first, so an
                                    // element missing any of them throws before its token is
                                    // saved.
                                    String appId = jsonObject.getString("AppId");
                                    String appName = jsonObject.getString("AppName");
                                    String token = jsonObject.getString("Token");
                                    String createdOn = jsonObject.getString("CreatedOn");
                                    String updatedOn = jsonObject.getString("UpdatedOn");
                                    String isActive = jsonObject.getString("IsActive");
                                    String activeUserName = jsonObject.getString("UserName");
                                    String activePassword = jsonObject.getString("Password");
                                    String userName = jsonObject.getString("UserName");


                                    // Each element overwrites the same key, so with several
                                    // elements the last one's token is kept, and an empty array
                                    // leaves the old token in place.
                                    SharedPreferences pref = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putString("Token", token);


                                    editor.commit();
                                }
                                // If "abc" was refused and "xyz" is now stored, the retry runs; if
                                // "abc" is still stored, it does not, so a refused request is
                                // never resent with the same token.
                                if (retry != null && !context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE).getString("Token", "").equals(refusedToken)) {
                                    retry.run();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged; the stored token stays as it was and no retry runs.
                    Log.i("error tokenres ", String.valueOf(error));
                }
            }) {


                @Override
                public String getBodyContentType() {
                    return "application/json;charset=UTF-8";
                }


                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String responseString = "";
                    if (response != null) {
                        responseString = String.valueOf(response.statusCode);

                    }
                    return super.parseNetworkResponse(response);
                }
            };

            // Adding the request to the queue starts it, and the handlers above run later, once it
            // completes.
            queue.add(stringRequest);
        } else
            Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
    }
}
