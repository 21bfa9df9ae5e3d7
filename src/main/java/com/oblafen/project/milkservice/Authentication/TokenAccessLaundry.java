/*
 * Fetches a customer token by POSTing fixed UserName and Password values as JSON to the
 * mainurl_laundrycustomer plus AUTHURL_CUSTOMER address. It saves each reply element's Token into
 * the "TokenAccessCustomer" preferences under "TokenCustomer". The request runs asynchronously on
 * a new Volley queue, and a toast is shown both when offline and when the request fails. The
 * three-argument overload stores a refused token and a retry action, which runs after a different
 * token is saved.
 */
package com.oblafen.project.milkservice.Authentication;

import android.content.Context;
import android.content.SharedPreferences;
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

public class TokenAccessLaundry {

    /**
     * Set only by the three-argument overload and kept afterwards, so later one-argument calls on
     * this instance compare against the same refused token and may rerun the same retry.
     */
    private String refusedToken;
    private Runnable retry;

    /**
     * For a request the server refused: fetches the token as getCustomerToken(Context) does and, once it is stored,
     * runs retry, unless the stored token is still the refused one, so a refused request is sent again once, with a
     * new token.
     */
    public void getCustomerToken(Context context, String refusedToken, Runnable retry) {
        this.refusedToken = refusedToken;
        this.retry = retry;
        getCustomerToken(context);
    }

    public void getCustomerToken(final Context context) {
        if (NetworkUtility.isOnline(context)) {
            RequestQueue queue = Volley.newRequestQueue(context);
            final String url = context.getResources().getString(R.string.mainurl_laundrycustomer) + context.getResources().getString(R.string.AUTHURL_CUSTOMER);
            // Request a string response from the provided URL.

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("UserName", "YOUR_USERNAME");
                jsonBody.put("Password", "YOUR_PASSWORD");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String mRequestBody = jsonBody.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {


                            try {
                                // A reply that is not a JSON array throws JSONException, which is
                                // only printed; an element without Token throws too, after any
                                // earlier elements are already stored, and in both cases no retry
                                // runs.
                                JSONArray jsonArray = new JSONArray(response);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    String token = jsonObject.getString("Token");

                                    // Every element writes the same key, so the last token in the
                                    // array is kept, and an empty array leaves the old token in
                                    // place.
                                    SharedPreferences pref = context.getSharedPreferences("TokenAccessCustomer", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putString("TokenCustomer", token);
                                    editor.commit();
                                }
                                // A request refused with token "abc" is not resent while "abc" is
                                // still the saved customer token.
                                if (retry != null && !context.getSharedPreferences("TokenAccessCustomer", Context.MODE_PRIVATE).getString("TokenCustomer", "").equals(refusedToken)) {
                                    retry.run();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure, only the toast is shown; the stored token is unchanged and no
                    // retry runs.
                    Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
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

            // The request runs asynchronously, so getCustomerToken returns before the token is
            // saved.
            queue.add(stringRequest);
        } else
            Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
    }
}
