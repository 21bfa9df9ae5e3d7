/*
 * Shows the logged-in owner's figures for the current month in two parts: a header of totals
 * (customers, amount, milk, delivery charges and the month name) and a list of day-by-day rows.
 * onCreate reads the token and owner id from shared preferences in init, then starts two
 * independent Volley requests whose replies can arrive in either order, since each fills its own
 * views. Both requests send the token field as a header, and on an auth failure each asks
 * TokenAccess for a new token, stores it in that shared field and calls itself again.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.oblafen.project.milkservice.AdaptersMilk.CustomerMilkHistoryListAdapter;
import com.oblafen.project.milkservice.Authentication.TokenAccess;
import com.oblafen.project.milkservice.Common.CommonMethods;
import com.oblafen.project.milkservice.Common.Dialogues;
import com.oblafen.project.milkservice.Common.NetworkUtility;
import com.oblafen.project.milkservice.Models.HistoryModel;
import com.oblafen.project.milkservice.NetworkDT.VolleySingleton;
import com.oblafen.project.milkservice.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentmonthBillingHistoryActivity extends AppCompatActivity {

    TextView tv_monthName, tv_total_amount, tv_total_customers, tv_total_milk, tv_deliveredcharges;
    /**
     * Each element of the dashboard reply overwrites these, so after parsing they hold the last
     * element's values, while the header views show only the first element's.
     */
    String TotalAmount, TotalCustomers, TotalMilk, TotalNewCustomer, UserID, st_token;
    SharedPreferences sharedPreferences;
    String frmtamt;
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferencesToken;
    RecyclerView rv_current_month_biiling_history_list;
    CustomerMilkHistoryListAdapter customerMilkHistoryListAdapter;
    Context context;
    /**
     * Shared by onCreate's adapter and the day-wise reply handler; getCurrentMonthDayWise empties
     * it before each request so a repeated call does not add rows twice.
     */
    private List<HistoryModel> historyModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currentmonth_billing_history);
        context = CurrentmonthBillingHistoryActivity.this;
        setTitle("Current Month Billing History");
        // init must run first: it sets UserID, the token and the view fields that the lines below
        // and both requests read.
        init();

        // This adapter is not attached to the RecyclerView here; the list only gets an adapter
        // when a non-empty day-wise reply arrives.
        customerMilkHistoryListAdapter = new CustomerMilkHistoryListAdapter(context, historyModelList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv_current_month_biiling_history_list.setLayoutManager(mLayoutManager);
        rv_current_month_biiling_history_list.setItemAnimator(new DefaultItemAnimator());

        getDashboardData(UserID);

        getCurrentMonthDayWise(UserID);
    }

    private void init() {
        sharedPreferencesToken = getApplicationContext().getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
        st_token = sharedPreferencesToken.getString("Token", "");
        sharedPreferences = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        UserID = sharedPreferences.getString("Id", "");

        rv_current_month_biiling_history_list = findViewById(R.id.rv_current_month_biiling_history_list);
        tv_monthName = findViewById(R.id.tv_monthName);
        tv_total_amount = findViewById(R.id.tv_total_delivered);
        tv_total_customers = findViewById(R.id.tv_total_customers);
        tv_total_milk = findViewById(R.id.tv_total_quantity);
        tv_deliveredcharges = findViewById(R.id.tv_deliveredcharges);
    }

    /**
     * Fetches the month totals with a GET to the dashboard path plus the owner id, and fills the
     * header views from the first element of the JSON array reply.
     */
    private void getDashboardData(final String UserID) {
        // Reads the token again rather than trusting the field, so a call repeated after a token
        // refresh sends the newest stored value.
        st_token = sharedPreferencesToken.getString("Token", "");
        // This local dialog hides the progressDialog field, so each call dismisses its own dialog
        // even if the day-wise request replaces the field meanwhile.
        final ProgressDialog progressDialog = Dialogues.showProgressDialog(
                context,
                context.getResources().getString(R.string.loading));
        final String url = context.getResources().getString(R.string.rootURL) +
                context.getResources().getString(R.string.GetDashboardDatavalues);
        // No connectivity check is made here, unlike the day-wise request; an offline failure
        // reaches the error listener instead.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url + UserID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Dialogues.dismissProgressDialogue(progressDialog);
                        Log.i("Response is ", "==" + response);
                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObj = array.getJSONObject(i);
                                TotalCustomers = jsonObj.getString("TotalCustomers");
                                TotalAmount = jsonObj.getString("TotalAmount");
                                // Two decimals for display, e.g. "1234.5" becomes "1234.50". A
                                // non-numeric TotalAmount, such as null for a month without
                                // deliveries, throws NumberFormatException, caught below.
                                frmtamt = String.format("%.2f", Double.valueOf(TotalAmount));
                                TotalMilk = jsonObj.getString("TotalMilk");
                                TotalNewCustomer = jsonObj.getString("TotalNewCustomer");
                                String DeliveryCharges = jsonObj.getString("DeliveryCharges");

                                // Only the first element feeds the views; an empty array leaves
                                // the header texts unchanged and raises no message.
                                if (i == 0) {
                                    tv_total_customers.setText(TotalCustomers);

                                    tv_total_amount.setText(frmtamt + " Rs.");
                                    tv_total_milk.setText(TotalMilk + " ml");

                                    tv_deliveredcharges.setText(DeliveryCharges + " Rs.");

                                    // Expects the timestamp as a date and a time separated by one
                                    // space, the date as year-month-day joined by hyphens; another
                                    // format throws from the indexing or parsing, which the catch
                                    // below does not handle.
                                    String[] splitDateTime = CommonMethods.getCurrentTimeStamp().split(" ");

                                    String date = splitDateTime[0];
                                    String time = splitDateTime[1];

                                    String[] splitDate = date.split("-");
                                    String year = splitDate[0];
                                    String month = splitDate[1];
                                    String day = splitDate[2];

                                    // The deprecated Date constructor counts years from 1900 and
                                    // months from zero, so a month part of "03" becomes 2, which
                                    // the formatter prints as March.
                                    Date today = new Date(Integer.parseInt(year) - 1900,
                                            Integer.parseInt(month) - 1, Integer.parseInt(day));

                                    // Locale.US fixes English month names whatever the device
                                    // language, giving text such as "March" followed by the
                                    // four-digit year.
                                    DateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy", Locale.US);
                                    String monthName = monthYearFormat.format(today);

                                    tv_monthName.setText(monthName);
                                }
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is closed before anything else so a failure never leaves the
                        // loading spinner on screen.
                        Dialogues.dismissProgressDialogue(progressDialog);
                        Log.e("TAG", context.getResources().getString(R.string.errordisplay));
                        Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                        // An auth failure is detected by the error's string form containing the
                        // class name. The handler then asks for a new token and, once a new one is
                        // stored, repeats the request. A token refused again is not retried.
                        if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                            TokenAccess tokenAccess = new TokenAccess();
                            tokenAccess.getToken(context, st_token, new Runnable() {
                                @Override
                                public void run() {
                                    // Rebinds the shared preferences field to the token file and
                                    // reads the newly stored token into st_token, which getHeaders
                                    // of the repeated request sends.
                                    sharedPreferences = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                    st_token = sharedPreferences.getString("Token", "");

                                    getDashboardData(UserID);
                                }
                            });
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ID", UserID);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Token", st_token);
                return params;
            }
        };
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Posts the owner id and current timestamp to the day-wise report path and shows each returned
     * day as a row in the list.
     */
    private void getCurrentMonthDayWise(final String UserID) {
        historyModelList.clear();
        final String url = context.getResources().getString(R.string.rootURL) +
                context.getResources().getString(R.string.get_daywise_report);

        // When offline, no request is made and only a short toast is shown; the list stays empty
        // because it was cleared above.
        if (NetworkUtility.isOnline(context)) {
            // Stored in the field so the listeners below can dismiss it; a second call before the
            // first reply overwrites the field and loses the older dialog.
            progressDialog = Dialogues.showProgressDialog(
                    context,
                    context.getResources().getString(R.string.loading));
            try {
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Dialogues.dismissProgressDialogue(progressDialog);
                                Log.i("response_three", response);

                                try {
                                    JSONArray array = new JSONArray(response);
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jsonObj = array.getJSONObject(i);
                                        String TotalCustomer = jsonObj.getString("TotalCustomer");
                                        String TotalMilk = jsonObj.getString("TotalMilk");
                                        String TotalAmount = jsonObj.getString("TotalAmount");
                                        String Date = jsonObj.getString("Date");

                                        // One HistoryModel per array element, in the order the
                                        // server sends them; a missing key throws JSONException
                                        // and stops the loop.
                                        HistoryModel historyModel = new HistoryModel(TotalCustomer, TotalMilk, TotalAmount, Date);
                                        historyModelList.add(historyModel);
                                    }

                                    // A JSONException part-way through leaves the rows parsed so
                                    // far in the list, but this block is skipped, so no adapter is
                                    // set and nothing is shown.
                                    if (!historyModelList.isEmpty()) {
                                        customerMilkHistoryListAdapter = new CustomerMilkHistoryListAdapter(context, historyModelList);
                                        rv_current_month_biiling_history_list.setAdapter(customerMilkHistoryListAdapter);
                                        // A fresh adapter is set on every reply, and clearing the
                                        // recycled views stops holders from an earlier adapter
                                        // being reused for the new rows.
                                        rv_current_month_biiling_history_list.getRecycledViewPool().clear();
                                        customerMilkHistoryListAdapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(context, R.string.no_data, Toast.LENGTH_LONG).show();
                                    }

                                } catch (JSONException je) {
                                    je.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                                Dialogues.dismissProgressDialogue(progressDialog);
                                // Same refresh-and-repeat path as the dashboard request; the
                                // repeat clears the list again before posting.
                                if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                                    TokenAccess tokenAccess = new TokenAccess();
                                    tokenAccess.getToken(context, st_token, new Runnable() {
                                        @Override
                                        public void run() {
                                            sharedPreferences = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                            st_token = sharedPreferences.getString("Token", "");

                                            getCurrentMonthDayWise(UserID);
                                        }
                                    });
                                }
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("token", st_token);
                        return params;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();

                        params.put("OwnerID", UserID);
                        // Sends the full date-and-time string, not only the date, as the Date
                        // parameter.
                        params.put("Date", CommonMethods.getCurrentTimeStamp());

                        return params;
                    }
                };
                VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }

    }
}
