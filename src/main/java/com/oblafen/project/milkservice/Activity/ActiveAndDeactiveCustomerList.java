/*
 * Displays an owner's customer requests, split into an active tab and a deactivated tab by each
 * request's ActiveStatus flag. onCreate reads the token and owner id from shared preferences,
 * binds the views and loads the active tab. Each tab click restyles both tabs, empties the list
 * and calls reqListData1 with "active" or "deactive". reqListData1 posts OwnerID and StatusID with
 * a Token header, keeps the requests that match the tab, stores every request's brand array by
 * RequestId, and installs a fresh adapter. All state is static, so onCreate must set the context,
 * views, token and owner id before any load, and an auth failure refreshes the token and loads
 * again.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.oblafen.project.milkservice.AdaptersMilk.MilkCustomerRequestAdapter;
import com.oblafen.project.milkservice.Authentication.TokenAccess;
import com.oblafen.project.milkservice.Common.Dialogues;
import com.oblafen.project.milkservice.Common.NetworkUtility;
import com.oblafen.project.milkservice.Models.MilkModel;
import com.oblafen.project.milkservice.NetworkDT.VolleySingleton;
import com.oblafen.project.milkservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveAndDeactiveCustomerList extends AppCompatActivity {
    /**
     * Tab key for the active list; onResponse keeps a request only when this key matches, ignoring
     * case, and its ActiveStatus is "true".
     */
    public static String chkAD="active";
    static TextView tv_active_req,tv_deactive_req;
    /**
     * Set in onCreate and used by reqListData1 for resources, dialogs, toasts and the request
     * queue, so no load may start before onCreate runs.
     */
    static Context context;
    static RecyclerView rv_milk_customer_request_AD;
    static MilkCustomerRequestAdapter milkListAdapter;
    static SharedPreferences sharedPreferencesToken;
    SharedPreferences sharedPreferencesUserData;
    /**
     * st_token is sent as the Token header and replaced after an auth retry; ownerId is sent as
     * OwnerID. The ownerId and status parsed in onResponse are locals that shadow these fields, so
     * parsing does not overwrite them.
     */
    static String st_token,ownerId,ownerName,ownerMobile,ownerEmail,status;
    static ProgressDialog progressDialog;
    static String ADStatus;
    /**
     * One list object shared by every adapter built here; it is cleared before each load and again
     * when each response arrives.
     */
    private static List<MilkModel> milkModelList = new ArrayList<>();
    /**
     * Being static, these keep the values of the most recent brand entry parsed, even across
     * separate responses.
     */
    static int Millitemcount;
    static String MilkType,BrandName,MilkQuntity;
    /**
     * Keyed by RequestId as a string and filled for every parsed request, whether or not it passes
     * the tab filter. The same map goes to each adapter, and a later response overwrites entries
     * that have the same id.
     */
    static HashMap<String, JSONArray> brandsByRequestId = new HashMap<String, JSONArray>();
    static JSONArray brandArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_deactive_status);
        setTitle("Active And Deactive Request");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must be set before getTokenData and getUserData, which both read context.
        context=this;
        getTokenData();
        getUserData();
        init();

        // Both values are fixed here, so the branch below always runs and the ADStatus check
        // inside it passes.
        status="3";
        ADStatus="true";

        if(status.equals("3"))
        {
            // Only the deactivated tab is restyled here; the active tab is left as the layout
            // defines it.
            tv_deactive_req.setBackgroundColor(Color.WHITE);
            tv_deactive_req.setTextColor(Color.LTGRAY);
            milkModelList.clear();
            if(NetworkUtility.isOnline(ActiveAndDeactiveCustomerList.context)) {
                if (ADStatus.equalsIgnoreCase("true") || !ADStatus.equalsIgnoreCase("null")) {
                    // 3 both opens the progress dialog in reqListData1 and is sent as StatusID.
                    reqListData1(3, chkAD);
                }
            }
            else {
                Toast.makeText(context,context.getResources().getString(R.string.internet_error),Toast.LENGTH_SHORT).show();
            }
        }

        // Listeners are attached after the first load is queued; that load's response arrives
        // later, on its callback.
        setOnClickListener();
    }

    /**
     * Calls TokenAccess.getToken, then reads "Token" from the "TokenAccessPref" preferences, using
     * an empty string if it is absent.
     */
    private void getTokenData() {
        TokenAccess tokenAccess = new TokenAccess();
        tokenAccess.getToken(context);
        sharedPreferencesToken = getApplicationContext().getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
        st_token = sharedPreferencesToken.getString("Token","");
    }

    /**
     * Reads the owner's details from "LoginDetails", defaulting each to an empty string; of these,
     * only ownerId is used in this class, as the OwnerID parameter.
     */
    private void getUserData() {
        sharedPreferencesUserData = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        ownerId = sharedPreferencesUserData.getString("Id","");
        ownerName = sharedPreferencesUserData.getString("Name","");
        ownerEmail = sharedPreferencesUserData.getString("Email","");
        ownerMobile = sharedPreferencesUserData.getString("PrimaryMobileNumber","");
    }

    /**
     * The two handlers mirror each other: each greys the other tab, highlights its own, empties
     * the list and loads its own key.
     */
    private void setOnClickListener() {

        tv_active_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(NetworkUtility.isOnline(ActiveAndDeactiveCustomerList.context)) {
                    tv_deactive_req.setBackgroundColor(Color.WHITE);
                    tv_deactive_req.setTextColor(Color.LTGRAY);
                    tv_active_req.setBackgroundResource(R.drawable.tab_selected_bg);
                    tv_active_req.setTextColor(Color.WHITE);
                    // Clearing and notifying empties the visible list at once, while the new
                    // request is still in flight.
                    milkModelList.clear();
                    milkListAdapter.notifyDataSetChanged();
                    if (ADStatus.equalsIgnoreCase("true") || !ADStatus.equalsIgnoreCase("null")) {
                        reqListData1(3, chkAD);
                    }
                }
                else {
                    Toast.makeText(context,context.getResources().getString(R.string.internet_error),Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_deactive_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(NetworkUtility.isOnline(ActiveAndDeactiveCustomerList.context)) {
                    tv_active_req.setBackgroundColor(Color.WHITE);
                    tv_active_req.setTextColor(Color.LTGRAY);
                    tv_deactive_req.setBackgroundResource(R.drawable.tab_selected_bg);
                    tv_deactive_req.setTextColor(Color.WHITE);
                    milkModelList.clear();
                    milkListAdapter.notifyDataSetChanged();
                    // "deactive" is the key that the second filter branch in onResponse matches.
                    if (ADStatus.equalsIgnoreCase("false") || !ADStatus.equalsIgnoreCase("null")) {
                        reqListData1(3, "deactive");
                    }
                }
                else {
                    Toast.makeText(context,context.getResources().getString(R.string.internet_error),Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The adapter built here wraps the shared list and map but is not attached; the RecyclerView
     * only receives an adapter in onResponse.
     */
    private void init() {

        rv_milk_customer_request_AD=(RecyclerView)findViewById(R.id.rv_milk_customer_request_AD);
        tv_deactive_req=(TextView)findViewById(R.id.tv_deactive_req);
        tv_active_req=(TextView)findViewById(R.id.tv_active_req);

        milkListAdapter = new MilkCustomerRequestAdapter(ActiveAndDeactiveCustomerList.context, milkModelList,"AandD",brandsByRequestId);
        rv_milk_customer_request_AD.setLayoutManager(new LinearLayoutManager(this));
        rv_milk_customer_request_AD.setItemAnimator(new DefaultItemAnimator());
    }


    /**
     * statusId is sent as StatusID and chooses whether a progress dialog opens; cheAD chooses
     * which ActiveStatus value the response keeps. The method is static so the retry callback can
     * call it again.
     */
    public static void reqListData1(final int statusId,final String cheAD) {
        if(NetworkUtility.isOnline(ActiveAndDeactiveCustomerList.context)) {

            // Every caller passes 3, so each load opens a new dialog, which the later dismiss
            // calls close.
            if (statusId == 3) {
                progressDialog = Dialogues.showProgressDialog(ActiveAndDeactiveCustomerList.context, ActiveAndDeactiveCustomerList.context.getResources().getString(R.string.loading));
            }

            try {
                // The endpoint is the rootURL string resource followed by request_list, sent as a
                // POST whose form fields come from getParams.
                StringRequest request = new StringRequest(Request.Method.POST, ActiveAndDeactiveCustomerList.context.getResources().getString(R.string.rootURL) + ActiveAndDeactiveCustomerList.context.getResources().getString(R.string.request_list),
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                // Emptying the list first makes the result reflect only this
                                // response.
                                milkModelList.clear();
                                Dialogues.dismissProgressDialogue(progressDialog);

                                try {
                                    // The body must be a JSON array; anything else throws
                                    // JSONException, which is caught below and leaves the adapter
                                    // unchanged.
                                    JSONArray requestArray = new JSONArray(response);

                                    for (int i = 0; i < requestArray.length(); i++) {
                                        // Each getString or getInt throws if its key is missing,
                                        // ending the whole parse; requests added before that stay
                                        // in the list, but no new adapter is set.
                                        JSONObject jObjres = requestArray.getJSONObject(i);

                                        int requestId = jObjres.getInt("RequestId");
                                        String requestParallelId = jObjres.getString("RequestParallelId");
                                        String ownerId = jObjres.getString("OwnerId");
                                        String customerId = jObjres.getString("CustomerId");
                                        String customerName = jObjres.getString("CustomerName");
                                        String comment = jObjres.getString("Comment");
                                        String createdOn = jObjres.getString("CreatedOn");
                                        String updatedOn = jObjres.getString("UpdatedOn");
                                        String isActive = jObjres.getString("IsActive");
                                        // This value from the response goes into the model; the
                                        // statusId argument of the call is only used as the
                                        // request parameter.
                                        int statusId = jObjres.getInt("StatusId");
                                        String address = jObjres.getString("Address");
                                        String longitude = jObjres.getString("Long");
                                        String locality = jObjres.getString("Locality");
                                        String pincode = jObjres.getString("Pincode");
                                        int cityId = jObjres.getInt("CityId");
                                        String latitude = jObjres.getString("Lat");
                                        String customerPhone = jObjres.getString("CustomerPhone");
                                        String societyName = jObjres.getString("SocietyName");
                                        String flatNumber = jObjres.getString("FlatNumber");
                                        String statusComment = jObjres.getString("StatusComment");
                                        String ActiveStatus = jObjres.getString("ActiveStatus");
                                        String ownerName = jObjres.getString("OwnerName");
                                        String status = jObjres.getString("Status");
                                        String cityName = jObjres.getString("CityName");

                                        // Throws if CustomerBrandJSON is missing or not an array,
                                        // which ends the whole parse.
                                        brandArray=jObjres.getJSONArray("CustomerBrandJSON");

                                        // Only the last brand entry's values are kept for the model
                                        for (int j=0;j<brandArray.length();j++) {

                                            JSONObject brandObject = brandArray.getJSONObject(j);
                                            // A brand with a missing field keeps the fields
                                            // already read from it and skips the rest. With two
                                            // brands [A, B], the model built below gets B's
                                            // values.
                                            try {
                                                 MilkType = brandObject.getString("MilkType");
                                                 BrandName = brandObject.getString("BrandName");
                                                 MilkQuntity = brandObject.getString("MilkQuntity");
                                                 Millitemcount = brandObject.getInt("MilkCount");

                                                 } catch (Exception e) {
                                                                e.printStackTrace();
                                                        }

                                            }

                                        // For example, ActiveStatus "TRUE" with key "active" is
                                        // kept, while "false" with "active" is skipped, though its
                                        // brands are still stored below.
                                        if (ActiveStatus.equalsIgnoreCase("true") && cheAD.equalsIgnoreCase("active")&& !ActiveStatus.equalsIgnoreCase("null") ) {

                                            MilkModel model = new MilkModel(requestId, requestParallelId,ownerId, customerId, customerName, comment, createdOn, updatedOn, isActive, statusId, address, longitude, locality, pincode, cityId, latitude, customerPhone, societyName, flatNumber, statusComment, ownerName, status, ActiveStatus, cityName,MilkType,BrandName,MilkQuntity,Millitemcount);
                                            milkModelList.add(model);

                                            Dialogues.dismissProgressDialogue(progressDialog);
                                        }

                                        else if(ActiveStatus.equalsIgnoreCase("false") && cheAD.equalsIgnoreCase("deactive")&& !ActiveStatus.equalsIgnoreCase("null")){
                                            MilkModel model = new MilkModel(requestId, requestParallelId,ownerId, customerId, customerName, comment, createdOn, updatedOn, isActive, statusId, address, longitude, locality, pincode, cityId, latitude, customerPhone, societyName, flatNumber, statusComment, ownerName, status, ActiveStatus, cityName,MilkType,BrandName,MilkQuntity,Millitemcount);
                                            milkModelList.add(model);

                                            Dialogues.dismissProgressDialogue(progressDialog);
                                        }

                                        // Runs for every request, including those the tab filter
                                        // skipped.
                                        brandsByRequestId.put(String.valueOf(requestId), brandArray);

                                        }

                                    // A new adapter is built over the same list and map and
                                    // attached, so the RecyclerView shows this response's matches.
                                    if (milkModelList.size()!= 0) {
                                        milkListAdapter = new MilkCustomerRequestAdapter(ActiveAndDeactiveCustomerList.context, milkModelList,"AandD",brandsByRequestId);
                                        rv_milk_customer_request_AD.setAdapter(milkListAdapter);
                                        Dialogues.dismissProgressDialogue(progressDialog);
                                        milkListAdapter.notifyDataSetChanged();
                                        Dialogues.dismissProgressDialogue(progressDialog);
                                    }  else if(milkModelList.size() == 0){
                                        milkListAdapter = new MilkCustomerRequestAdapter(ActiveAndDeactiveCustomerList.context, milkModelList,"AandD",brandsByRequestId);
                                        rv_milk_customer_request_AD.setAdapter(milkListAdapter);
                                        Dialogues.dismissProgressDialogue(progressDialog);
                                        Toast.makeText(ActiveAndDeactiveCustomerList.context, R.string.no_data, Toast.LENGTH_LONG).show();
                                    }

                                } catch (JSONException e) {
                                    // A parse failure closes the dialog; requests added before the
                                    // failure stay in the list but are not shown.
                                    Log.i("errrrr",e.getMessage());
                                    Dialogues.dismissProgressDialogue(progressDialog);
                                    e.printStackTrace();
                                }

                            }

                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // This toast appears for every failure, before the auth check below.
                        Toast.makeText(ActiveAndDeactiveCustomerList.context, ActiveAndDeactiveCustomerList.context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();

                        Dialogues.dismissProgressDialogue(progressDialog);
                        // Uses the error's string form, which the check below searches.
                        String errorResult = String.valueOf(error);
                        // Auth failures are recognised by the class name appearing in the error's
                        // string form.
                        // Refresh the token and retry when authentication failed
                        if (errorResult.contains("com.android.volley.AuthFailureError"))
                        {
                            TokenAccess tokenAccess = new TokenAccess();
                            // Once a new token is stored, the retry re-reads it and requests the
                            // same tab again. A token refused again is not retried.
                            tokenAccess.getToken(context, st_token, new Runnable() {
                                @Override
                                public void run() {
                                    sharedPreferencesToken = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                    st_token = sharedPreferencesToken.getString("Token","");
                                    reqListData1(3,cheAD);
                                }
                            });
                        }

                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        HashMap<String, String> headers = new HashMap<String, String>();
                        // The static token is read when the queue asks for headers, so a token
                        // refreshed before dispatch is the one sent.
                        headers.put("Token", st_token);
                        return headers;

                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // This is the static owner id from getUserData, not a value parsed from a
                        // response.
                        params.put("OwnerID", ownerId);
                        params.put("StatusID", String.valueOf(statusId));
                        return params;
                    }

                };

                // Queuing returns at once; the results arrive later in the listeners above.
                VolleySingleton.getInstance(ActiveAndDeactiveCustomerList.context).addToRequestQueue(request);

            } catch (Exception e) {
                // Catches failures while building or queuing the request and closes any dialog
                // opened above.
                Dialogues.dismissProgressDialogue(progressDialog);
                e.printStackTrace();
                Log.i("exception======", e.getMessage());
            }
        }
        else {
            // Offline: no request is made, and neither the list nor the dialog is touched.
            Toast.makeText(ActiveAndDeactiveCustomerList.context, ActiveAndDeactiveCustomerList.context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }


}
