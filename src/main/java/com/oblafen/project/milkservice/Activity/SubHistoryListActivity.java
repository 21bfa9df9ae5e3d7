/*
 * Shows one month's day-by-day delivery history for the logged-in owner. onCreate reads the token
 * and owner profile from shared preferences, binds the views and fills the month summary from
 * intent extras. It then POSTs OwnerID and Date to the day-wise report endpoint and lists the
 * returned days in a RecyclerView. monthDate from the intent becomes the Date parameter, so
 * getIntentData must run before getMonthDayWise. An auth failure refreshes the token and sends the
 * request again. Back opens the six-month history screen with the task cleared.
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
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.oblafen.project.milkservice.AdaptersMilk.SubHistoryListAdapter;
import com.oblafen.project.milkservice.Authentication.TokenAccess;
import com.oblafen.project.milkservice.Common.Dialogues;
import com.oblafen.project.milkservice.Common.NetworkUtility;
import com.oblafen.project.milkservice.Models.HistoryModel;
import com.oblafen.project.milkservice.NetworkDT.VolleySingleton;
import com.oblafen.project.milkservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubHistoryListActivity extends AppCompatActivity {
    Context context;
    RecyclerView rv_history_sublist;
    TextView tv_monthName,tv_total_customers,tv_total_amount,tv_total_milk,tv_deliverychagres;
    SubHistoryListAdapter subHistoryListAdapter;
    private List<HistoryModel> historyModelList = new ArrayList<>();
    /**
     * Filled from the launching intent; monthDate is sent as the request's Date parameter.
     */
    String strDateMonth,totalMilk,totalCustomer,totalAmount,monthDate,deliverychgares;
    SharedPreferences sharedPreferencesToken;
    SharedPreferences sharedPreferencesUserData;
    /**
     * Read from the "LoginDetails" preferences; ownerId goes into the request body.
     */
    String ownerName,ownerId,ownerEmail,ownerMobile;
    String st_token;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_history_list);
        setTitle("History");
        context = this;
        // Token and owner id must be loaded, and monthDate set by getIntentData, before
        // getMonthDayWise builds its request.
        getTokenData();
        getUserData();
        init();
        getIntentData();
        if(NetworkUtility.isOnline(context)){
            getMonthDayWise();
        }else {
            Toast.makeText(context,context.getResources().getString(R.string.internet_error),Toast.LENGTH_SHORT).show();
        }
    }


    // Get token
    private void getTokenData() {
        TokenAccess tokenAccess = new TokenAccess();
        tokenAccess.getToken(context);
        sharedPreferencesToken = getApplicationContext().getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
        st_token = sharedPreferencesToken.getString("Token", "");

    }

    // Get data from shared preferences
    private void getUserData() {
        sharedPreferencesUserData = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        // Each value falls back to an empty string when not stored.
        ownerId = sharedPreferencesUserData.getString("Id", "");
        ownerName = sharedPreferencesUserData.getString("Name", "");
        ownerEmail = sharedPreferencesUserData.getString("Email", "");
        ownerMobile = sharedPreferencesUserData.getString("PrimaryMobileNumber", "");

    }

    // Get intent data
    private void getIntentData() {
        Intent intent = getIntent();
        try {
            // When the "cameFrom" extra is absent, getStringExtra returns null and
            // equalsIgnoreCase throws; the empty catch swallows it, leaving the summary views
            // blank and monthDate null.
            if (getIntent().getStringExtra("cameFrom").equalsIgnoreCase("customerSixMonthsHistoryAdapter")) {
                monthDate = intent.getStringExtra("monthDate");
                totalAmount = intent.getStringExtra("totalAmount");
                totalMilk = intent.getStringExtra("totalMilk");
                totalCustomer = intent.getStringExtra("totalCustomer");
                strDateMonth = intent.getStringExtra("strDateMonth");
                deliverychgares = intent.getStringExtra("deliverychagres");

                tv_monthName.setText(strDateMonth);
                // Units are appended as text, e.g. "1200" shows "1200 Rs." and a milk total of
                // "35000" shows "35000 ml".
                tv_total_amount.setText(totalAmount +" Rs.");
                tv_total_customers.setText(totalCustomer);
                tv_total_milk.setText(totalMilk+" ml");
                tv_deliverychagres.setText(deliverychgares+" Rs.");
            }
        } catch (Exception e) {

        }
    }

    // Get month day wise report
    private void getMonthDayWise() {
        // Cleared so that a re-run after a token refresh does not duplicate days.
        historyModelList.clear();
        // The URL carries no id; owner and date travel in the POST body built by getParams.
        String url =  context.getResources().getString(R.string.rootURL)+ context.getResources().getString(R.string.get_daywise_report);
        if (NetworkUtility.isOnline(context)) {
            progressDialog =Dialogues.showProgressDialog(context,context.getResources().getString(R.string.loading));
            {
                try {
                    // For a POST, Volley sends the map from getParams as the form-encoded body.
                    StringRequest mstringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Dialogues.dismissProgressDialogue(progressDialog);
                            Log.i("response_three", response);
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String TotalCustomer = jsonObject.getString("TotalCustomer");
                                    String TotalMilk = jsonObject.getString("TotalMilk");
                                    String TotalAmount = jsonObject.getString("TotalAmount");
                                    // Double.valueOf needs a numeric string; e.g. "250" becomes
                                    // "250.00" and "99.5" becomes "99.50".
                                    String strFormattedAmount = String.format("%.2f", Double.valueOf(TotalAmount));

                                    String Date = jsonObject.getString("Date");
                                    HistoryModel historyModel = new HistoryModel(TotalCustomer, TotalMilk,strFormattedAmount, Date);
                                    historyModelList.add(historyModel);

                                }
                                // An adapter is attached only when days came back; on an empty
                                // result, any previously attached adapter and its rows stay in
                                // place and a toast is shown.
                                if(!historyModelList.isEmpty()){
                                    subHistoryListAdapter = new SubHistoryListAdapter(context, historyModelList);
                                    rv_history_sublist.setAdapter(subHistoryListAdapter);
                                    // Clears recycled item views so none from an earlier adapter
                                    // are reused for the new one.
                                    rv_history_sublist.getRecycledViewPool().clear();
                                    subHistoryListAdapter.notifyDataSetChanged();
                                }
                                else {
                                    Toast.makeText(context, R.string.no_data, Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Shown for every error, including auth failures that are retried.
                            Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                            Dialogues.dismissProgressDialogue(progressDialog);
                            // Same token refresh and re-request as in the other screens, once a
                            // new token is stored. A token refused again is not retried.
                            if(String.valueOf(error).contains("com.android.volley.AuthFailureError"))
                            {
                                TokenAccess tokenAccess =new TokenAccess();
                                tokenAccess.getToken(context, st_token, new Runnable() {
                                    @Override
                                    public void run() {
                                        sharedPreferencesToken = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                        st_token = sharedPreferencesToken.getString("Token", "");

                                        // The retry reuses the ownerId and monthDate fields, so it
                                        // repeats the same query with the new token.
                                        getMonthDayWise();
                                    }
                                });
                            }

                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders()  {
                            HashMap<String, String> mHeaders = new HashMap<String, String>();
                            // Sent under the header name "Token".
                            mHeaders.put("Token", st_token);
                            return mHeaders;
                        }

                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            // ownerId comes from LoginDetails and monthDate from the intent
                            // extras.
                            params.put("OwnerID", ownerId);
                            params.put("Date", monthDate);
                            return params;
                        }
                    };

                    // The try/catch covers only building and queueing the request; the callbacks
                    // run later, outside it.
                    VolleySingleton.getInstance(SubHistoryListActivity.this).addToRequestQueue(mstringRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();

        }


    }

    //Initialization of the components
    private void init() {
        rv_history_sublist = (RecyclerView) findViewById(R.id.rv_history_sublist);
        tv_monthName = (TextView) findViewById(R.id.tv_monthName);
        tv_total_customers = (TextView) findViewById(R.id.tv_total_customers);
        tv_total_amount= (TextView) findViewById(R.id.tv_total_delivered);
        tv_total_milk= (TextView) findViewById(R.id.tv_total_quantity);
        tv_deliverychagres = (TextView) findViewById(R.id.tv_deliverychagres);
        // Created over the model list but not attached; the response handler attaches a new
        // adapter.
        subHistoryListAdapter = new SubHistoryListAdapter(context, historyModelList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        rv_history_sublist.setLayoutManager(mLayoutManager);
        rv_history_sublist.setItemAnimator(new DefaultItemAnimator());
    }

    // On back pressed
    @Override
    public void onBackPressed() {
        // Back opens the six-month history screen as the root of a cleared task and finishes this
        // screen.
        Intent intent = new Intent(SubHistoryListActivity.this, CustomerMilkSixMonthsHistoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

}
