/*
 * Shows one day's per-customer milk totals for the owner, with that day's summary figures in a
 * header. onCreate reads the token and login details, finds the views and creates an unattached
 * adapter, then getIntentData copies the summary and the monthDate key from the launching intent.
 * It then wires the search box, and getMonthDayWise posts OwnerID and Date to the customer-wise
 * record endpoint. Each returned entry becomes a MilkModel with its amount formatted to two
 * decimals, and a new adapter over the list is attached. An auth failure refreshes the token and
 * runs the request again.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.oblafen.project.milkservice.AdaptersMilk.MilkCustomerRequestDatwwiseListAdapter;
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

public class MilkCustomerList_DateWiseActivity extends AppCompatActivity {
    Context context;
    TextView tv_total_amount,tv_total_customers,tv_total_milk,tv_date;
    RecyclerView recycler_customer_list;
    MilkCustomerRequestDatwwiseListAdapter milkListAdapter;
    /**
     * monthDate is the value sent to the server as Date, while strDate is only displayed in the
     * header.
     */
    String totalAmount,totalMilk,totalCustomer,strDate,monthDate;
    String ownerName,ownerEmail,ownerMobile,st_token,ownerId;
    SharedPreferences sharedPreferencesToken,sharedPreferencesUserData;
    ProgressDialog progressDialog;
    private List<MilkModel> milkModelList = new ArrayList<>();
    EditText et_search_customer;
    String st_searchCustomer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milk_customer_list__date_wise);
        this.setTitle("Datewise history");
        context=this;
        // init must run before getIntentData, which writes to the header TextViews. getIntentData
        // must run before getMonthDayWise, whose getParams sends monthDate.
        getTokenData();
        getUserData();
        init();
        getIntentData();
        setListeners();
        getMonthDayWise();
    }

    private void setListeners() {
        et_search_customer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Reads the adapter field on each keystroke, so after the response replaces the
                // adapter, filtering acts on the adapter that is on screen.
                milkListAdapter.filter(et_search_customer.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Calls TokenAccess.getToken, then takes whatever token is stored at that moment; an absent
     * value gives the empty string.
     */
    private void getTokenData() {
        TokenAccess tokenAccess=new TokenAccess();
        tokenAccess.getToken(context);
        sharedPreferencesToken=getApplicationContext().getSharedPreferences("TokenAccessPref", MODE_PRIVATE);
        st_token=sharedPreferencesToken.getString("Token","");
    }
    /**
     * Only ownerId leaves this class, as the OwnerID request parameter.
     */
    private void getUserData() {
        sharedPreferencesUserData=context.getSharedPreferences("LoginDetails", MODE_PRIVATE);
        ownerId =sharedPreferencesUserData.getString("Id", "");
        ownerName =sharedPreferencesUserData.getString("Name","");
        ownerEmail = sharedPreferencesUserData.getString("Email","");
        ownerMobile = sharedPreferencesUserData.getString("PrimaryMobileNumber", "");
    }

    /**
     * Data is copied only when "cameFrom" equals "subHistoryListAdapter", ignoring case. A missing
     * "cameFrom" extra makes getStringExtra return null; the exception from calling
     * equalsIgnoreCase on it is swallowed, leaving the header empty and monthDate null.
     */
    private void getIntentData() {
        Intent intent=getIntent();
        try {
            if(getIntent().getStringExtra("cameFrom").equalsIgnoreCase("subHistoryListAdapter")){
                monthDate=(intent.getStringExtra("monthDate"));
                totalAmount=(intent.getStringExtra("totalAmount"));
                totalMilk=(intent.getStringExtra("totalMilk"));
                totalCustomer=(intent.getStringExtra("totalCustomer"));
                strDate=(intent.getStringExtra("strDate"));
                tv_date.setText(strDate);
                // Units are added for display only: a totalMilk of "450" shows as "450 ml", and a
                // totalAmount of "120.00" shows as "120.00 Rs.".
                tv_total_amount.setText(totalAmount +" Rs.");
                tv_total_customers.setText(totalCustomer);
                tv_total_milk.setText(totalMilk +" ml");

            }

        }
        catch (Exception e){
        }
    }



    private void init() {
        recycler_customer_list=(RecyclerView)findViewById(R.id.recycler_customer_list);
        tv_date=(TextView) findViewById(R.id.tv_date);
        tv_total_amount=(TextView) findViewById(R.id.tv_total_amount);
        tv_total_customers=(TextView) findViewById(R.id.tv_total_customers);
        tv_total_milk=(TextView) findViewById(R.id.tv_total_milk);
        et_search_customer=(EditText) findViewById(R.id.et_search_customer);
        // Created over the empty list so the search watcher has a target before any response
        // arrives. getMonthDayWise replaces it once rows are parsed.
        milkListAdapter = new MilkCustomerRequestDatwwiseListAdapter(context,milkModelList);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recycler_customer_list.setLayoutManager(layoutManager);
        recycler_customer_list.setItemAnimator(new DefaultItemAnimator());
        
    }


    private void getMonthDayWise() {

        // Cleared first, so a rerun after a token refresh rebuilds the rows instead of appending a
        // second copy.
        milkModelList.clear();
        String url= context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.get_customerwise_record);
        // Offline, no request is sent and the list stays empty.
        if (NetworkUtility.isOnline(context)) {
            progressDialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));
            try {
                StringRequest req = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Dismissed before parsing, so the dialog closes whatever the body
                                // contains.
                                Dialogues.dismissProgressDialogue(progressDialog);
                                Log.i("response_datewise",response);
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    for (int ii = 0; ii < jsonArray.length(); ii++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(ii);
                                        // A missing key throws JSONException, which is only
                                        // logged, and no rows from this response are shown.
                                        String custName = jsonObject.getString("CustName");
                                        String totalMilk = jsonObject.getString("TotalMilk");
                                        // TotalAmount "120.5" parses to 120.5 and formats as
                                        // "120.50", and "99" becomes "99.00".
                                        double AmountConversion=Double.valueOf(jsonObject.getString("TotalAmount"));
                                        String totalAmount = String.format("%.2f",AmountConversion);
                                        String brandName = jsonObject.getString("BrandName");
                                        MilkModel milkModel = new MilkModel(custName, totalMilk, totalAmount, brandName);
                                        milkModelList.add(milkModel);
                                    }
                                    // Rebuilds the adapter over the refilled list and clears the
                                    // recycled view pool, so no view bound by the earlier adapter
                                    // is reused.
                                    if (!milkModelList.isEmpty()) {
                                        milkListAdapter = new MilkCustomerRequestDatwwiseListAdapter(context, milkModelList);
                                        recycler_customer_list.setAdapter(milkListAdapter);
                                        recycler_customer_list.getRecycledViewPool().clear();
                                        milkListAdapter.notifyDataSetChanged();
                                    } else {
                                        // Reached when the server returns an empty array.
                                        Toast.makeText(context, R.string.no_data, Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                                Dialogues.dismissProgressDialogue(progressDialog);
                                // Auth failure is recognised by the class name in the error's
                                // string form. Other errors only show the toast.
                                if(String.valueOf(error).contains("com.android.volley.AuthFailureError")){
                                    // Refreshes the token and retries once a new one is stored.
                                    // getHeaders() reads st_token at send time, so the retry
                                    // carries the new value. A token refused again is not retried.
                                    TokenAccess tokenAccess=new TokenAccess();
                                    tokenAccess.getToken(context, st_token, new Runnable() {
                                        @Override
                                        public void run() {
                                            sharedPreferencesToken=context.getSharedPreferences("TokenAccessPref", MODE_PRIVATE);
                                            st_token=sharedPreferencesToken.getString("Token","");
                                            getMonthDayWise();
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
                        params.put("OwnerID", ownerId);
                        params.put("Date", monthDate);
                        return params;
                    }
                };
                VolleySingleton.getInstance(this).addToRequestQueue(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            Toast.makeText(context,context.getResources().getString(R.string.internet_error),Toast.LENGTH_SHORT).show();
        }
    }

}
