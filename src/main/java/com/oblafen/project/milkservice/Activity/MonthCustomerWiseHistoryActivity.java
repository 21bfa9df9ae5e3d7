/*
 * Shows, for the logged-in owner, each customer's milk and amount totals for one month. onCreate
 * reads a stored token and owner id from shared preferences and copies the month's summary figures
 * from the launching intent into header labels. It then POSTs the owner id and month date to a
 * server endpoint through Volley. The JSON array reply fills milkModelList, which a new adapter
 * shows in the RecyclerView. On an auth failure the token is refreshed and the same request is
 * sent again, and Back opens CustomerMilkSixMonthsHistoryActivity with clear-top and clear-task
 * flags.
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.oblafen.project.milkservice.AdaptersMilk.MilkCustomerMonthwiseListAdapter;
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

public class MonthCustomerWiseHistoryActivity extends AppCompatActivity {

    Context context;
    SharedPreferences sharedPreferencesToken, sharedPreferencesUserData;
    String st_token;
    RecyclerView rv_milk_customer_list;
    TextView tv_total_amount, tv_total_milk, tv_total_customers, tv_monthName;
    ProgressDialog progressDialog;
    String monthDate, ownerEmail, ownerMobile, ownerName, ownerId;
    /**
     * This list is shared by the adapters built in onCreate and in the response handler, and each
     * fetch appends its rows to it.
     */
    private List<MilkModel> milkModelList = new ArrayList<>();
    MilkCustomerMonthwiseListAdapter milkListAdapter;

    /**
     * These are used only for display, while monthDate is also sent as the request's Date
     * parameter.
     */
    String totalAmount, totalMilk, totalCustomer, strDateMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_customer_wise_history);
        context = this;
        // Token and owner id are loaded first and views are bound before getIntentData, because
        // getIntentData writes into those views. The request goes last because its parameters read
        // monthDate and ownerId.
        getTokenData();
        getUserData();
        init();
        getIntentData();

        // This adapter is never attached to the RecyclerView. The attached one is created in the
        // response handler once rows arrive.
        milkListAdapter = new MilkCustomerMonthwiseListAdapter(context, milkModelList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MonthCustomerWiseHistoryActivity.this);
        rv_milk_customer_list.setLayoutManager(mLayoutManager);
        rv_milk_customer_list.setItemAnimator(new DefaultItemAnimator());


        getMonthDayWise();
    }

    private void init() {
        rv_milk_customer_list = findViewById(R.id.rv_milk_customer_list);

        tv_monthName = findViewById(R.id.tv_monthName);
        tv_total_amount = findViewById(R.id.tv_total_amount);
        tv_total_customers = findViewById(R.id.tv_total_customers);
        tv_total_milk = findViewById(R.id.tv_total_quantity);
    }

    private void getTokenData() {
        new TokenAccess().getToken(context);
        sharedPreferencesToken = getApplicationContext().getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
        // The token is read right after getToken is called, and it falls back to an empty string
        // when no Token key is stored.
        st_token = sharedPreferencesToken.getString("Token", "");

    }

    private void getUserData() {
        sharedPreferencesUserData = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        // An empty string is used when no Id is saved, and that value is still sent as OwnerID.
        ownerId = sharedPreferencesUserData.getString("Id", "");
    }

    private void getIntentData() {
        Intent intent = getIntent();

        try {
            // If the cameFrom extra is absent, getStringExtra returns null and equalsIgnoreCase
            // throws. The empty catch swallows this, so the labels stay unset and monthDate stays
            // null.
            if (getIntent().getStringExtra("cameFrom").equalsIgnoreCase("customerMonthWiaseHistoryAdapter")) {
                monthDate = intent.getStringExtra("monthDate");
                totalAmount = intent.getStringExtra("totalAmount");
                totalMilk = intent.getStringExtra("totalMilk");
                totalCustomer = intent.getStringExtra("totalCustomer");
                strDateMonth = intent.getStringExtra("strDateMonth");

                tv_monthName.setText(strDateMonth);
                // For example, totalAmount "1500" displays as "1500 Rs." and totalMilk "2000"
                // displays as "2000 ml".
                tv_total_amount.setText(totalAmount + " " + "Rs.");
                tv_total_customers.setText(totalCustomer);
                tv_total_milk.setText(totalMilk + " ml");
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {

        // Back always opens the six-month history screen instead of returning to whatever is below
        // this activity, and finish() closes this one.
        Intent intent = new Intent(this, CustomerMilkSixMonthsHistoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    private void getMonthDayWise() {
        // Clearing on every call, including the retry after a token refresh, keeps rows from being
        // added twice.
        milkModelList.clear();
        // The endpoint is the rootURL string resource with the TotalMonthCustomer path appended.
        final String url = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.TotalMonthCustomer);
        // When offline, only a short toast is shown, no request is made, and the list stays empty.
        if (NetworkUtility.isOnline(context)) {
            progressDialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));

            try {
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The dialog is dismissed before parsing, so it closes even when the body
                        // is not valid JSON.
                        Dialogues.dismissProgressDialogue(progressDialog);
                        Log.i("response_three", response);

                        try {
                            // The body must be a top-level JSON array. A missing key in any
                            // element throws JSONException, which skips the adapter step, so rows
                            // parsed before it are kept in the list but not shown.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String customerName = jsonObject.getString("CustName");
                                String product_quantity = jsonObject.getString("TotalMilk");
                                String totalPrice = jsonObject.getString("TotalAmount");
                                String brandName = jsonObject.getString("BrandName");
                                // The arguments are passed as name, brand, price, quantity and an
                                // empty fifth value.
                                milkModelList.add(new MilkModel(customerName, brandName, totalPrice, product_quantity, ""));
                            }

                            if (!milkModelList.isEmpty()) {
                                // Clearing the recycled view pool stops view holders from an
                                // earlier binding from being reused with the new adapter.
                                milkListAdapter = new MilkCustomerMonthwiseListAdapter(context, milkModelList);
                                rv_milk_customer_list.setAdapter(milkListAdapter);
                                rv_milk_customer_list.getRecycledViewPool().clear();
                                milkListAdapter.notifyDataSetChanged();
                            } else {
                                // An empty array leaves the RecyclerView without an adapter and
                                // only shows the no_data message.
                                Toast.makeText(context, R.string.no_data, Toast.LENGTH_LONG).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every error shows this toast and closes the dialog, whether or not a
                        // token retry follows.
                        Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                        Dialogues.dismissProgressDialogue(progressDialog);

                        // Auth failure is detected by the error's string form naming the Volley
                        // class. Once a new token is stored, the token pref is re-read and the
                        // whole request sent again. A token refused again is not retried.
                        if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                            new TokenAccess().getToken(context, st_token, new Runnable() {
                                @Override
                                public void run() {
                                    sharedPreferencesToken = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                    st_token = sharedPreferencesToken.getString("Token", "");
                                    getMonthDayWise();
                                }
                            });
                        }
                    }
                }) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Volley calls this when it sends the request, so the Token header takes
                        // the current st_token, including one updated by the retry callback.
                        Map<String, String> header = new HashMap<String, String>();
                        header.put("Token", st_token);
                        return header;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // These are sent as form fields in the POST body, and Date is the
                        // monthDate taken from the intent.
                        params.put("OwnerID", ownerId);
                        params.put("Date", monthDate);
                        return params;
                    }
                };

                // The request runs asynchronously. Volley later delivers the listener or error
                // callback on the main thread, where the views are updated.
                VolleySingleton.getInstance(MonthCustomerWiseHistoryActivity.this).addToRequestQueue(stringRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }
}
