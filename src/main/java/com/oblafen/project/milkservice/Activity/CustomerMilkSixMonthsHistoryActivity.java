/*
 * Shows the logged-in owner's milk totals month by month, one list row per month. onCreate reads
 * the token and login details from SharedPreferences and sets up the recycler view. If the device
 * is online it calls getLastThreeMonths. That method sends a GET for the owner's id with the token
 * as a header, turns the JSON array it gets back into HistoryModel rows and attaches a fresh
 * adapter. On an auth failure the token is fetched again and the same request is rerun, so
 * st_token and ownerId are shared state that must be loaded before any request is sent.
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
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.oblafen.project.milkservice.AdaptersMilk.CustomerMilkSixMonthHistoryListAdapter;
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

public class CustomerMilkSixMonthsHistoryActivity extends AppCompatActivity
{
    /**
     * getHeaders reads st_token each time Volley builds a request, so a token refreshed in the
     * error path is used by the rerun. ownerId is appended to the request URL.
     */
    String st_token,ownerMobile,ownerEmail,ownerName,ownerId;

    SharedPreferences sharedPreferencesToken,sharedPreferencesUserData;
    /**
     * Set by getLastThreeMonths when a request starts, and dismissed by both the success and the
     * error callback.
     */
    ProgressDialog progressDialog;
    Context context;

    CustomerMilkSixMonthHistoryListAdapter customerMilkHistoryListAdapter;

    //Arraylist
    private List<HistoryModel> historyModelList = new ArrayList<>();

    //Creating recycler view
    RecyclerView rv_customer_history_list;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_milk_six_months_history);

        context = this;
        setTitle("Last 3 Months History");

        // Both loads must come before getLastThreeMonths, because the URL needs ownerId and the
        // header needs st_token.
        getTokenData();      //get token data
        getUserData();       //get Uesr data

        init();    // initialization of id's

        if(NetworkUtility.isOnline(context))
        {
            getLastThreeMonths();
        }
        else
        {
            Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void getTokenData()
    {
        // The preference is read straight after this call, so st_token gets whatever "Token" value
        // is stored at that moment, or "" if the key is absent.
        new TokenAccess().getToken(context);    //getting token and storing in shared preference
        sharedPreferencesToken = getApplicationContext().getSharedPreferences("TokenAccessPref",Context.MODE_PRIVATE);
        st_token = sharedPreferencesToken.getString("Token", "");    //getting token from shared preference
    }

    private void getUserData()
    {
        sharedPreferencesUserData = context.getSharedPreferences("LoginDetails",Context.MODE_PRIVATE);
        // A missing key gives "", and then nothing is appended after the endpoint path.
        ownerId  = sharedPreferencesUserData.getString("Id","");
        ownerName = sharedPreferencesUserData.getString("Name","");
        ownerEmail = sharedPreferencesUserData.getString("Email","");
        ownerMobile = sharedPreferencesUserData.getString("PrimaryMobileNumber","");


    }

    private void init()
    {
        // initialization of id's
        rv_customer_history_list = (RecyclerView) findViewById(R.id.rv_customer_history_list);
        // The layout manager and animator are set here. Rows appear only after a response, when
        // the list gets its own adapter.
        customerMilkHistoryListAdapter = new CustomerMilkSixMonthHistoryListAdapter(context, historyModelList);

        //To show recyler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(CustomerMilkSixMonthsHistoryActivity.this);
        rv_customer_history_list.setLayoutManager(layoutManager);
        rv_customer_history_list.setItemAnimator(new DefaultItemAnimator());
    }

    private void getLastThreeMonths()
    {
        // Empties the list before a new load. This also matters for a rerun triggered by the token
        // refresh.
        historyModelList.clear();

        // The URL is rootURL followed by the endpoint string, and ownerId is then appended with no
        // separator. For example, if ownerId is "42", "42" is added directly to the end of the
        // endpoint text.
        String url = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.get_last_three_monthsForowner);  //URL of last three months
        // Checked again here because a rerun from the token callback does not pass through
        // onCreate's check.
        if (NetworkUtility.isOnline(context))
        {
            progressDialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));
            try
            {
                //send request and get response
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url + ownerId,
                        new Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response)
                            {
                                // Dismissed before parsing so the dialog closes even when the body
                                // is not valid JSON.
                                Dialogues.dismissProgressDialogue(progressDialog);
                                Log.i("response_three",response);
                                try{
                                    // A new list object replaces the one the adapter from init
                                    // holds, so rows added here do not reach that adapter.
                                    historyModelList = new ArrayList<>();
                                    // The body must be a JSON array. Anything else throws
                                    // JSONException, which is caught at the end, where only a
                                    // stack trace is printed and no message is shown.
                                    JSONArray jsonArray = new JSONArray(response);
                                    for(int i = 0; i < jsonArray.length(); i++)
                                    {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // getString throws if a key is missing. That one bad row
                                        // ends the parse, and none of the rows read so far are
                                        // shown.
                                        String TotalCustomer = jsonObject.getString("TotalCustomer");
                                        String TotalMilk = jsonObject.getString("TotalMilk");
                                        String TotalAmount = jsonObject.getString("TotalAmount");
                                        String Months = jsonObject.getString("Months");
                                        String DeliveryCharges = jsonObject.getString("DeliveryCharges");

                                        //one history row per month
                                        HistoryModel historyModel = new HistoryModel(TotalCustomer,TotalMilk,TotalAmount,Months,DeliveryCharges);
                                        historyModelList.add(historyModel);
                                    }

                                    // For a response of "[]", the loop adds nothing and the
                                    // no-data toast is shown instead.
                                    if (!historyModelList.isEmpty())
                                    {
                                        // open customerMilkHistoryListAdapter
                                        customerMilkHistoryListAdapter = new CustomerMilkSixMonthHistoryListAdapter(context, historyModelList);
                                        rv_customer_history_list.setAdapter(customerMilkHistoryListAdapter); //To set recycler view adapter
                                        // Clearing the pool keeps view holders from the previous
                                        // adapter from being reused for the new rows.
                                        rv_customer_history_list.getRecycledViewPool().clear();     // To clear recycled views
                                        customerMilkHistoryListAdapter.notifyDataSetChanged();
                                    }
                                    else
                                    {
                                        Toast.makeText(context, R.string.no_data, Toast.LENGTH_LONG).show();   // To show Error message on data not found
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        },new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // The error toast appears for every failure, including the auth failure
                        // handled below.
                        Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();       // To show Error message on request failure
                        Dialogues.dismissProgressDialogue(progressDialog);
                        // Auth failure is recognised from the error's text, so this relies on that
                        // class name appearing in the VolleyError string. The token is fetched
                        // again and, once a new one is stored, reread from preferences and the
                        // whole request rerun. A token refused again is not retried.
                        if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                            // The current token is passed along. The Runnable runs once
                            // TokenAccess has stored a new one.
                            new TokenAccess().getToken(context, st_token, new Runnable() {    //getting token and storing in shared preference
                                @Override
                                public void run() {
                                    // The new token is reread so that getHeaders sends it on the
                                    // rerun.
                                    sharedPreferencesToken = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                    st_token = sharedPreferencesToken.getString("Token", "");    //getting token from shared preference

                                    // The rerun clears the list, checks connectivity and shows a
                                    // new dialog, as a fresh call would.
                                    getLastThreeMonths(); //again call last three months API function
                                }
                            });
                        }
                    }
                })
                {
                    /**
                     * Passing some request headers
                     */
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError
                    {
                        // The token goes in a header named "token" on every request.
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("token", st_token);      //Secuirty token
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams()

                    {
                        // No parameters are sent. Volley only uses getParams for a request body,
                        // and this request is a GET.
                        Map<String, String> params = new HashMap<>();
                        return params;
                    }
                };
                // The request is queued on the shared Volley queue, and the callbacks run on the
                // main thread.
                VolleySingleton.getInstance(CustomerMilkSixMonthsHistoryActivity.this).addToRequestQueue(stringRequest);
            }
            catch (Exception e)
            {
                // An exception while building or queuing the request is only printed.
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed()
    {
        //Explicitly calling navigation activity
        Intent intt = new Intent(CustomerMilkSixMonthsHistoryActivity.this, MilkmanNavigationbarActivity.class);
        // Opens the navigation activity with flags that clear the activities above it.
        intt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intt);
        // finish closes this screen after the navigation activity starts.
        finish();

        super.onBackPressed();
    }
}
