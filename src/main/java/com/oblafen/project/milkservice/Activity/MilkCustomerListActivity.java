/*
 * Shows the milk owner's customers in a searchable list. onCreate reads the stored token and the
 * owner's login details from shared preferences, finds the views, and wires the add button and the
 * search box. When the device is online, it calls customerList, which posts to the customer-list
 * endpoint with the owner id appended to the URL. Each JSON entry becomes a MilkModel appended to
 * milkModelList, and its brand array is stored in brandsByRequestId; a new adapter built from both
 * is then attached. An auth failure refreshes the token and calls customerList again, and back
 * navigation returns to the milkman navigation screen.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.oblafen.project.milkservice.AdaptersMilk.MilkCustomerListAdapter;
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

public class MilkCustomerListActivity extends AppCompatActivity {
    Context context;
    RecyclerView rv_milk_customer_list;
    FloatingActionButton fButton_add_cust;
    SharedPreferences sharedPreferencesToken,sharedPreferencesUserData;
    /**
     * st_token is read by getHeaders each time a request is sent, so changing it before a retry
     * changes what the retry carries. Each of these values is the empty string when its preference
     * is missing.
     */
    String ownerId,ownerName,ownerEmail,ownerMobile,st_token;
    /**
     * Holds the brand array of the customer parsed last. Each customer's own array is also placed
     * in brandsByRequestId.
     */
    JSONArray brandArray;
    /**
     * Rows are appended by customerList and never cleared in this class. The placeholder adapter
     * and the loaded adapter are both built over this same list.
     */
    private List<MilkModel> milkModelList = new ArrayList<>();
    MilkCustomerListAdapter milkListAdapter;
    ProgressDialog progressDialog;
    /**
     * Overwritten by every brand item of every customer, so after a parse they hold the values of
     * the last item read.
     */
    String MilkType,BrandName,MilkQuntity;
    /**
     * Filled alongside milkModelList with one entry per parsed customer. A repeated RequestId
     * keeps only the last array stored for it.
     */
    HashMap<String, JSONArray> brandsByRequestId = new HashMap<>();
    EditText et_search_customer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milk_customer_list);
        context=this;
        this.setTitle("Customer List");
        // Order matters: the token and ownerId must be set before customerList builds its URL and
        // headers, and init must find the views before initListeners and the layout manager use
        // them.
        getTokenData();
        getUserData();
        init();
        initListeners();
        // Placeholder adapter over the still-empty list, so the search watcher has a non-null
        // target before data arrives. It is not attached to the RecyclerView, and customerList
        // replaces it.
        milkListAdapter=new MilkCustomerListAdapter(context,milkModelList);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        rv_milk_customer_list.setLayoutManager(layoutManager);
        rv_milk_customer_list.setItemAnimator(new DefaultItemAnimator());
        // Without a connection no request is sent, and the list stays empty.
        if (NetworkUtility.isOnline(context)){
            customerList();
        }
        else {
            Toast.makeText(context,context.getResources().getString(R.string.internet_error),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Calls TokenAccess.getToken, then reads whatever is stored under "Token" in "TokenAccessPref"
     * at that moment; an absent value gives the empty string.
     */
    private void getTokenData() {
        TokenAccess tokenAccess=new TokenAccess();
        tokenAccess.getToken(context);
        sharedPreferencesToken=getApplicationContext().getSharedPreferences("TokenAccessPref", MODE_PRIVATE);
        st_token=sharedPreferencesToken.getString("Token","");
    }

    /**
     * Reads the logged-in owner from "LoginDetails". Of these, only ownerId is used here, as the
     * suffix of the request URL.
     */
    private void getUserData() {
        sharedPreferencesUserData=context.getSharedPreferences("LoginDetails", MODE_PRIVATE);
        ownerId =sharedPreferencesUserData.getString("Id", "");
        ownerName =sharedPreferencesUserData.getString("Name","");
        ownerEmail = sharedPreferencesUserData.getString("Email","");
        ownerMobile = sharedPreferencesUserData.getString("PrimaryMobileNumber", "");
    }

    private void initListeners() {
        fButton_add_cust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(),AddCustByOwner.class);
                startActivity(intent);
            }
        });
        et_search_customer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The field is read on every keystroke, so once customerList swaps in the loaded
                // adapter, filtering applies to the adapter on screen. Typing before the load only
                // filters the placeholder.
                milkListAdapter.filter(et_search_customer.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void init() {
        rv_milk_customer_list=(RecyclerView)findViewById(R.id.rv_milk_customer_list);
        fButton_add_cust=(FloatingActionButton)findViewById(R.id.fButton_add_cust);
        et_search_customer=(EditText)findViewById(R.id.et_search_customer);
    }

    /**
     * The owner is identified only by ownerId appended to rootURL plus the get_customer_list path,
     * and the token travels in the "token" header; the POST body has no fields.
     */
    private void customerList(){
        progressDialog=Dialogues.showProgressDialog(context, getResources().getString(R.string.loading));
        try{
            StringRequest req = new StringRequest(Request.Method.POST, getResources().getString(R.string.rootURL) + getResources().getString(R.string.get_customer_list) + ownerId,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Dismissed before parsing, so the dialog closes even when the
                                // JSON turns out to be malformed.
                                Dialogues.dismissProgressDialogue(progressDialog);
                                JSONArray jsonArray = new JSONArray(response);
                                MilkModel cust;
                                for (int ii = 0; ii < jsonArray.length(); ii++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(ii);
                                    // Each listed key must be present, because getString and
                                    // getInt throw JSONException on a missing key (getInt also on
                                    // a non-numeric value). That aborts the whole parse, and rows
                                    // already appended are never shown, since the adapter is set
                                    // only after the loop.
                                    int RequestId = jsonObject.getInt("RequestId");
                                    String RequestParallelId = jsonObject.getString("RequestParallelId");
                                    String OwnerId = jsonObject.getString("OwnerId");
                                    String CustomerId = jsonObject.getString("CustomerId");
                                    String CustomerName = jsonObject.getString("CustomerName");
                                    String Comment = jsonObject.getString("Comment");
                                    String CreatedOn = jsonObject.getString("CreatedOn");
                                    String UpdatedOn = jsonObject.getString("UpdatedOn");
                                    String IsActive = jsonObject.getString("IsActive");
                                    int StatusId = jsonObject.getInt("StatusId");
                                    String Address = jsonObject.getString("Address");
                                    String Long = jsonObject.getString("Long");
                                    String Locality = jsonObject.getString("Locality");
                                    String Pincode = jsonObject.getString("Pincode");
                                    int CityId = jsonObject.getInt("CityId");
                                    String Lat = jsonObject.getString("Lat");
                                    String CustomerPhone = jsonObject.getString("CustomerPhone");
                                    String SocietyName = jsonObject.getString("SocietyName");
                                    String FlatNumber = jsonObject.getString("FlatNumber");
                                    String StatusComment = jsonObject.getString("StatusComment");
                                    String CityName = jsonObject.getString("CityName");
                                    String ActiveStatus = jsonObject.getString("ActiveStatus");
                                    String ApproveStatus = jsonObject.getString("ApproveStatus");
                                    brandArray = jsonObject.getJSONArray("CustomerBRandByOwnerID_JSON_DTO");
                                    // A brand item missing any of the three keys is logged and the
                                    // loop moves on to the next item.
                                    for (int i = 0; i < brandArray.length(); i++) {
                                        JSONObject brandObject = brandArray.getJSONObject(i);
                                        try {
                                            MilkType = brandObject.getString("MilkType");
                                            BrandName = brandObject.getString("BrandName");
                                            MilkQuntity = brandObject.getString("MilkQuntity");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    cust= new MilkModel(RequestId, RequestParallelId, OwnerId, CustomerId, CustomerName,
                                            Comment,CreatedOn,UpdatedOn,IsActive,
                                            StatusId, Address,Long,Locality,Pincode,
                                            CityId,Lat, CustomerPhone, SocietyName, FlatNumber,
                                            StatusComment, CityName, ActiveStatus, ApproveStatus);
                                    milkModelList.add(cust);
                                    // Keyed by the request id as a string, so a filtered list
                                    // still finds each customer's own items.
                                    brandsByRequestId.put(String.valueOf(RequestId), brandArray);
                                    Dialogues.dismissProgressDialogue(progressDialog);
                                }
                                // A new adapter carrying the brand map replaces the placeholder,
                                // and clearing the recycled view pool drops any views held from an
                                // earlier adapter.
                                if (!milkModelList.isEmpty()) {
                                    milkListAdapter = new MilkCustomerListAdapter(context, milkModelList,brandsByRequestId);
                                    rv_milk_customer_list.setAdapter(milkListAdapter);
                                    rv_milk_customer_list.getRecycledViewPool().clear();
                                    milkListAdapter.notifyDataSetChanged();

                                } else {
                                    // Reached when the server returns an empty array.
                                    Toast.makeText(context, R.string.no_data, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                Dialogues.dismissProgressDialogue(progressDialog);
                                Log.i("exceppppp", e.getMessage());
                                e.printStackTrace();
                            }
                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                            Dialogues.dismissProgressDialogue(progressDialog);
                            // Auth failure is detected by the class name in the error's string
                            // form. Any other error only shows the toast.
                            if(String.valueOf(error).contains("com.android.volley.AuthFailureError")){
                                TokenAccess tokenAccess=new TokenAccess();
                                // Refreshes the token and, once a new one is stored, re-reads it
                                // into st_token and retries. getHeaders() reads the field when the
                                // new request is sent, so the retry carries the new value. A token
                                // refused again is not retried.
                                tokenAccess.getToken(context, st_token, new Runnable() {
                                    @Override
                                    public void run() {
                                        sharedPreferencesToken=context.getSharedPreferences("TokenAccessPref", MODE_PRIVATE);
                                        st_token=sharedPreferencesToken.getString("Token","");
                                        customerList();
                                    }
                                });
                            }
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("token", st_token);

                    return headers;
                }
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // Opens MilkmanNavigationbarActivity and finishes this screen, rather than only popping
        // back to the previous one.
        Intent intent=new Intent(MilkCustomerListActivity.this,MilkmanNavigationbarActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }
}
