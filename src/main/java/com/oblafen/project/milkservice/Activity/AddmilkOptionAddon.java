/*
 * Shows a customer's milk items for one chosen date and posts them to the server as one daily
 * entry. onCreate binds the views and reads the stored token and owner ID. It then fills a 30-day
 * date spinner, wires the listeners, and reads the launching intent to build the item list from
 * the customer's brand JSON plus the items held in AddMilkData.myList. The add button passes the
 * customer data and chosen date on to AddMilkData. The submit button joins the list into
 * comma-separated fields, and SetData sends them as JSON in a Volley POST; an auth failure fetches
 * a new token and calls SetData again with the joined fields.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblafen.project.milkservice.AdaptersMilk.AddmilkAddonAdapter;
import com.oblafen.project.milkservice.Authentication.TokenAccess;
import com.oblafen.project.milkservice.Common.Dialogues;
import com.oblafen.project.milkservice.Models.MilkModel;
import com.oblafen.project.milkservice.R;

import java.io.UnsupportedEncodingException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddmilkOptionAddon extends AppCompatActivity {

    Context context;

    TextView tv_final_submit;
    SharedPreferences sharedPreferences;
    /**
     * strdaysdate holds the text of the selected spinner row and datepostion that row's index as a
     * string. Both are set by the spinner listener, and datepostion can also come from the intent.
     * Both are sent on to AddMilkData, and strdaysdate is also sent to the server.
     */
    String st_token, UserID, Alldata, CustomerID, RequestID, strdaysdate, checkflag, CustomerName, MilkbrandName, datepostion;
    String MilkTypeValue1, MilkBrandvalue, MilkItemvalue, MilkItemRate, MilkQtyIDvalue, Milkitemcount1;
    /**
     * These are the comma-trimmed lists built on submit. They are kept in fields so the
     * token-refresh retry in SetData can resend the same values.
     */
    String MilkTypeValue1final, MilkBrandvaluefinal, MilkItemvaluefinal, MilkItemratefinanal, milkqtyidfinal, Militemcountfinal;


    RecyclerView rv_yesterday_milk;
    /**
     * The customer's brand list as parsed from the intent. It is passed unchanged to AddMilkData,
     * so it is only set when a known Checkflag was received.
     */
    JSONArray array;
    FloatingActionButton fButton_add_new_milk;
    /**
     * The items shown in the list and sent on submit, in display order. Each adapter made in this
     * class is built over this same list.
     */
    private List<MilkModel> milkItemAddonModelList = new ArrayList<>();

    AddmilkAddonAdapter addmilkAddonAdapter;

    Spinner datespiiner;
    ArrayList<String> daysdate = new ArrayList<>();

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmilk_option_addon);
        // context must be set before initi, which reads shared preferences through it.
        context = this;
        setTitle("Add Daily Milk");
        // initi must run first because it binds the spinner and the list the later calls use.
        // getclenderdata must fill the spinner before getflaagwithdata calls setSelection, so that
        // the saved position has a row to select.
        initi();
        getclenderdata();
        initListners();
        getflaagwithdata();
    }


    // Fills the date spinner with today and the previous 29 days
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void getclenderdata() {
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < 30; i++) {
            // Row i is i days before today, written as month-day-year text. Row 0 is today and row
            // 29 is 29 days earlier, so a spinner position equals the number of days back.
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern("MM-dd-yyyy");
            LocalDateTime now = LocalDateTime.now();
            now = now.minusDays(i);

            daysdate.add(dtf.format(now));
        }
        // simple_list_item_1 is used both for the closed spinner and for its dropdown rows.
        ArrayAdapter<String> dataAdpater = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, daysdate);
        dataAdpater.setDropDownViewResource(android.R.layout.simple_list_item_1);
        datespiiner.setAdapter(dataAdpater);
    }

    private void getflaagwithdata() {
        // Any exception here, such as a missing Checkflag extra or brand text that is not a JSON
        // array, goes to the empty catch, and whatever was set before it stays as it is.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                String st_checkflag = intent.getStringExtra("Checkflag");
                // UpdateBrand loads the customer and brand data but leaves the date spinner on its
                // default row.
                if (st_checkflag.equalsIgnoreCase("UpdateBrand")) {
                    RequestID = intent.getStringExtra("RequestID");
                    checkflag = intent.getStringExtra("Checkflag");
                    CustomerID = intent.getStringExtra("CustomerID");
                    CustomerName = intent.getStringExtra("CustomerName");
                    Alldata = intent.getStringExtra("Alldata");
                    String brand = intent.getStringExtra("CustomerBrand");
                    array = new JSONArray(brand);
                    prepareData(array);
                }

                // The flag is read again and tested on its own; since the two flag values differ,
                // at most one branch runs per launch.
                st_checkflag = intent.getStringExtra("Checkflag");
                if (st_checkflag.equalsIgnoreCase("AddMilkdata")) {
                    RequestID = intent.getStringExtra("RequestID");
                    CustomerID = intent.getStringExtra("CustomerID");
                    checkflag = intent.getStringExtra("Checkflag");
                    CustomerName = intent.getStringExtra("CustomerName");
                    Alldata = intent.getStringExtra("Alldata");
                    datepostion = intent.getStringExtra("datepostion");

                    String brand = intent.getStringExtra("CustomerBrand");

                    array = new JSONArray(brand);
                    prepareData(array);

                    // The text "null" selects row 0. Any other value must parse as an integer
                    // within the spinner's 30 rows. A missing extra leaves datepostion null, and
                    // equals then throws into the catch after the list is already built.
                    if (!datepostion.equals("null")) {
                        datespiiner.setSelection(Integer.parseInt(datepostion));
                    }else
                        datespiiner.setSelection(0);
                }

            }
        } catch (Exception e) {
        }
    }

    private void initListners() {

        // This runs on each selection, including the one made by setSelection in getflaagwithdata,
        // so strdaysdate and datepostion follow the visible row.
        datespiiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int postion, long arg3) {
                try {
                    if (daysdate.size() > 0) {
                        strdaysdate = daysdate.get(postion);
                        datepostion=String.valueOf(postion);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        fButton_add_new_milk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // strdaysdate is set only by the spinner listener above, so this check relies on a
                // selection having been reported first.
                if (strdaysdate.length() == 0) {
                    Toast.makeText(context, "Please select date", Toast.LENGTH_LONG).show();
                } else {
                    // Passes on the same extras getflaagwithdata reads: the flag, customer fields,
                    // the brand JSON as text and the row index, plus the chosen date as Seldate.
                    Intent nextActivity = new Intent(context, AddMilkData.class);
                    nextActivity.putExtra("Checkflag", checkflag);
                    nextActivity.putExtra("RequestID", RequestID);
                    nextActivity.putExtra("CustomerID", CustomerID);
                    nextActivity.putExtra("CustomerName", CustomerName);
                    nextActivity.putExtra("Alldata", Alldata);
                    nextActivity.putExtra("CustomerBrand", array.toString());
                    nextActivity.putExtra("Seldate", strdaysdate);
                    nextActivity.putExtra("datepostion", datepostion);
                    startActivity(nextActivity);
                }
            }
        });


        tv_final_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (milkItemAddonModelList.size() > 0) {
                    // All six accumulators are reset so that a second tap does not append to the
                    // lists from an earlier tap.
                    MilkTypeValue1 = MilkBrandvalue = MilkItemvalue = MilkItemRate = MilkQtyIDvalue = Milkitemcount1 = "";
                    for (int i = 0; i < milkItemAddonModelList.size(); i++) {
                        MilkModel milkModel;
                        milkModel = milkItemAddonModelList.get(i);
                        String MilkTypeID = milkModel.getMilkTypeID();
                        String BrandID = milkModel.getBrandID();
                        String MilkQuantity = milkModel.getMilkQuantity();
                        String Rate = milkModel.getRate();
                        String MilkItemID = milkModel.getMilkItemID();
                        String MilkCount = String.valueOf(milkModel.getMilkcount());

                        // The six lists stay aligned by position, so entry k of every list belongs
                        // to item k. For items with type IDs 1 and 2 and counts 3 and 1, the type
                        // list becomes "1,2," and the count list "3,1,".
                        MilkTypeValue1 += MilkTypeID + ",";
                        MilkBrandvalue += BrandID + ",";
                        MilkItemvalue += MilkQuantity + ",";
                        MilkItemRate += Rate + ",";
                        MilkQtyIDvalue += MilkItemID + ",";
                        Milkitemcount1 += MilkCount + ",";
                    }
                    // Drop the trailing comma from each joined list
                    MilkTypeValue1final = MilkTypeValue1.substring(0, MilkTypeValue1.length() - 1);
                    MilkBrandvaluefinal = MilkBrandvalue.substring(0, MilkBrandvalue.length() - 1);
                    MilkItemvaluefinal = MilkItemvalue.substring(0, MilkItemvalue.length() - 1);
                    MilkItemratefinanal = MilkItemRate.substring(0, MilkItemRate.length() - 1);
                    milkqtyidfinal = MilkQtyIDvalue.substring(0, MilkQtyIDvalue.length() - 1);
                    Militemcountfinal = Milkitemcount1.substring(0, Milkitemcount1.length() - 1);

                    // Arguments go in SetData's order: brand IDs, an empty price string,
                    // quantities, type IDs, rates, then counts. With the example above, the server
                    // receives MilkTypeId "1,2" and MilkCount "3,1".
                    SetData(RequestID, CustomerID, MilkBrandvaluefinal, "", MilkItemvaluefinal, MilkTypeValue1final, MilkItemratefinanal, Militemcountfinal);

                } else {
                    // This shows only when neither the brand JSON nor AddMilkData.myList produced
                    // an item.
                    Toast.makeText(context, "Please add Milk details", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Posts one daily milk record for RequestID and CustomerID, with each item field sent as a
     * comma-separated list. The progress dialog stays open until the response or error listener
     * dismisses it.
     */
    private void SetData(final String RequestID, final String CustomerID, final String MilkBrandIdString, final String MilkbrandPriceString, final String MilkItemvaluefinalString, final String MilkTypeValueString, final String MilkItemratefinanalString, String final_mik_count) {
        final ProgressDialog dialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));
        try {

            String url = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.AddDailyMilk);
            JSONObject jGroup = new JSONObject();
            jGroup.put("RequestId", RequestID);
            jGroup.put("CustomerId", CustomerID);
            // OwnerId and the Token header come from fields loaded in initi, and CreatedOn is the
            // spinner text in MM-dd-yyyy form.
            jGroup.put("OwnerId", UserID);
            jGroup.put("MilkTypeId", MilkTypeValueString);
            jGroup.put("BrandId", MilkBrandIdString);
            jGroup.put("MilkQuntity", MilkItemvaluefinalString);
            jGroup.put("MilkCount", final_mik_count);
            jGroup.put("Rate", MilkItemratefinanalString);
            jGroup.put("CreatedOn", strdaysdate);
            jGroup.put("IsActive", true);

            // The body is fixed here, so sending with new values means calling SetData again.
            final String mRequestBody = jGroup.toString();
            // A new RequestQueue is made on every call, including each resend after a token
            // refresh.
            RequestQueue queue = Volley.newRequestQueue(context);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Only a body of "true", in any letter case, counts as success and
                            // returns to the customer list. Any other body shows errormsg.
                            Dialogues.dismissProgressDialogue(dialog);
                            if (response.equalsIgnoreCase("true")) {
                                Toast.makeText(context, context.getResources().getString(R.string.SubmitMilkdata), Toast.LENGTH_SHORT).show();
                                Intent beckmilkActivity = new Intent(context, MilkCustomerListActivity.class);
                                startActivity(beckmilkActivity);
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.errormsg), Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The error message is shown even when an auth failure is about to be
                            // retried below.
                            Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                            Dialogues.dismissProgressDialogue(dialog);

                            // On an auth failure, refresh the token and resend the request
                            if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                                TokenAccess accessToken = new TokenAccess();
                                accessToken.getToken(context, st_token, new Runnable() {
                                    @Override
                                    public void run() {
                                        // Once a new token is stored it is read again, so that
                                        // getHeaders on the resent request uses it. A token refused
                                        // again is not retried.
                                        sharedPreferences = context.getSharedPreferences("TokenAccessPref", MODE_PRIVATE);
                                        st_token = sharedPreferences.getString("Token", "");
                                        // The brand, quantity and type lists are read again from
                                        // the fields set on submit, while the price, rate and
                                        // count strings are this call's own arguments. Both
                                        // sources hold the same values as the first send.
                                        SetData(AddmilkOptionAddon.this.RequestID, CustomerID, MilkBrandvaluefinal, MilkbrandPriceString, MilkItemvaluefinal, MilkTypeValue1final, MilkItemratefinanalString, final_mik_count);
                                    }
                                });
                            }
                        }
                    }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The JSON text is sent as UTF-8 bytes, which matches the charset declared
                        // in getBodyContentType.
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
                    // Parsing is left to StringRequest, which hands the response body text to
                    // onResponse.
                    return super.parseNetworkResponse(response);
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The header takes st_token as it stands when this request is built. That is
                    // why the refresh callback updates the field before calling SetData.
                    headers.put("Token", st_token);
                    headers.put("Authorization", "Basic Og==");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json;charset=UTF-8";
                }
            };
            // The timeout comes from MilkmanNavigationbarActivity.Retrytime, with one retry and a
            // backoff multiplier of 1.0. Volley adds the current timeout times the multiplier, so
            // the second attempt gets twice the timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MilkmanNavigationbarActivity.Retrytime,
                    1,
                    1.0f));
            queue.add(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and loads the saved token and user ID; a preference that was never stored
     * reads as an empty string. The adapter made here is not attached to the RecyclerView.
     * prepareData attaches a new one, so the list shows nothing until a known Checkflag arrives.
     */
    private void initi() {
        rv_yesterday_milk = (RecyclerView) findViewById(R.id.rv_yesterday_milk);
        fButton_add_new_milk = (FloatingActionButton) findViewById(R.id.fButton_add_new_milk);
        tv_final_submit = (TextView) findViewById(R.id.tv_final_submit);
        datespiiner = (Spinner) findViewById(R.id.today_date);
        addmilkAddonAdapter = new AddmilkAddonAdapter(context, milkItemAddonModelList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AddmilkOptionAddon.this);
        rv_yesterday_milk.setLayoutManager(layoutManager);
        rv_yesterday_milk.setItemAnimator(new DefaultItemAnimator());

        // The one sharedPreferences field is used for both files. After initi it refers to
        // LoginDetails until the token callback sets it again.
        sharedPreferences = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
        st_token = sharedPreferences.getString("Token", "");

        sharedPreferences = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        UserID = sharedPreferences.getString("Id", "");
    }

    // Builds the list from the customer's brands plus the items already added in AddMilkData
    private void prepareData(JSONArray array) {
        // A failed getJSONObject leaves obj null, so the next block fails on getString and that
        // entry is skipped. An entry is also skipped when it lacks any of the seven keys read or
        // has a MilkCount that is not an integer.
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = null;
            try {
                obj = array.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                String MilkTypeId = obj.getString("MilkTypeId");
                String MilkType = obj.getString("MilkType");
                String BrandId = obj.getString("BrandId");
                String BrandName = obj.getString("BrandName");
                String MilkItemID = obj.getString("MilkTypeId");
                String MilkQuantity = obj.getString("MilkQuntity");
                String Rate = obj.getString("Rate");
                int MilkCount = obj.getInt("MilkCount");

                MilkModel milk = new MilkModel(MilkTypeId, MilkType, BrandId, BrandName, MilkItemID, MilkQuantity, Rate, MilkCount);
                milkItemAddonModelList.add(milk);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // AddMilkData.myList is a static list, so its items are appended after the brand items in
        // their stored order.
        for (int i = 0; i < AddMilkData.myList.size(); i++) {
            MilkModel milkModel = AddMilkData.myList.get(i);

            try {
                String MilkTypeId = milkModel.getMilkTypeID();
                String MilkType = milkModel.getMilkType();
                String BrandId = milkModel.getBrandID();
                String BrandName = milkModel.getBrandName();
                String MilkItemID = milkModel.getMilkItemID();
                String MilkQuantity = milkModel.getMilkQuantity();
                String Rate = milkModel.getRate();
                int MilkCount = milkModel.getMilkcount();

                MilkModel milk = new MilkModel(MilkTypeId, MilkType, BrandId, BrandName, MilkItemID, MilkQuantity, Rate, MilkCount);
                milkItemAddonModelList.add(milk);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A new adapter over the filled list is attached here, in place of the unattached one made
        // in initi.
        addmilkAddonAdapter = new AddmilkAddonAdapter(context, milkItemAddonModelList);
        rv_yesterday_milk.setAdapter(addmilkAddonAdapter);
        addmilkAddonAdapter.notifyDataSetChanged();
    }

}
