/*
 * Loads one customer's milk bill for the current month from the server, shows it in a list, and on
 * a second tab shows per-brand totals for the last three months. It can also export the current
 * month as a PDF receipt and open it in a viewer. onCreate calls init first, which reads the
 * intent extras and the stored login and token preferences. It then sends the month request. That
 * request's parser leaves the daily array, the delivery charges and the month totals in fields,
 * and generateBillPDF reads those fields later. The PDF therefore reflects the most recently
 * parsed response. If the month request fails on authentication, it fetches a new token and runs
 * itself again.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.FontSelector;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.oblafen.project.milkservice.AdaptersMilk.MilkServiceBillAdapter;
import com.oblafen.project.milkservice.AdaptersMilk.ThreeMonthsListAdapter;
import com.oblafen.project.milkservice.Authentication.TokenAccess;
import com.oblafen.project.milkservice.Common.CommonMethods;
import com.oblafen.project.milkservice.Common.Dialogues;
import com.oblafen.project.milkservice.Common.NetworkUtility;
import com.oblafen.project.milkservice.Models.MyMilkserviceModel;
import com.oblafen.project.milkservice.NetworkDT.VolleySingleton;
import com.oblafen.project.milkservice.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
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

/**
 * An activity with no saved-state handling, so every recreation runs onCreate again and sends a
 * new month request.
 */
public class SelectBillingOptionActivity extends AppCompatActivity {

    /**
     * Holds this activity. It is used both as the Context for Volley and preferences and as the
     * launcher for the PDF chooser.
     */
    Context context;
    CardView cardview;
    TextView tv_current_month, tv_last_threemonth, tv_total_customers,tv_monthName, tv_total_delivered,tv_deliverycharges,
            tv_total_quantity;
    ImageView img_billreport;
    RecyclerView rv_current_month, rv_last_three_month;
    MilkServiceBillAdapter milkServiceBillAdapter;
    ThreeMonthsListAdapter threeMonthsListAdapter;
    /**
     * Rows of the three-month tab. getLastThreeMonths clears and refills this list, and its
     * adapter is bound to the same instance.
     */
    private List<MyMilkserviceModel> milkserviceModels = new ArrayList<>();
    /**
     * One summary entry per month object that has daily data, in response order. It is cleared at
     * the start of each month request.
     */
    private List<MyMilkserviceModel> milkmonthwiseList1 = new ArrayList<>();
    /**
     * One entry per day of the month being parsed. It is replaced by a new list for each month
     * with daily data, so the adapter receives the last such month's days.
     */
    private List<MyMilkserviceModel> milkdatewiseList2 = new ArrayList<>();
    String st_token,OwnerName1,OwnerContact1,OwnerName,ownerAddress,ownerphnno,OwnerId,CustID,CustomerName,CustAddress,CustphnNo;
    /**
     * Item rows of the last month with daily data. After parsing, it only decides whether the
     * current-month adapter is attached.
     */
    private ArrayList<MyMilkserviceModel> milkserviceModelList = new ArrayList<>();
    /**
     * Collects every parsed item across all month requests. This class only appends to it and
     * never clears it.
     */
    private List<MyMilkserviceModel> allMilkserviceModels = new ArrayList<>();
    ProgressDialog progressDialog;
    /**
     * arrLevel1 ends as the "OutputDailyData" array of the last month object parsed, and
     * generateBillPDF iterates it. arrLevel2 is overwritten per day in both the parser and the PDF
     * builder.
     */
    JSONArray arrLevel1,arrLevel2;
    /**
     * These string fields are overwritten for each month object, so after parsing they hold the
     * last month's values. The screen and the PDF both read them from here.
     */
    String TotalAmount1,TotalAmount,TotalMilk,TotalMilkQuntity,TotalCustomer,RecordDate,loginId,DeliveryCharges;
    /**
     * Day index, as a string, mapped to that day's item array. It is never cleared, so a new
     * response overwrites keys it reuses and leaves any others in place.
     */
    HashMap<String,JSONArray> brandRowsByDay=new HashMap<String,JSONArray>();
    public static ArrayList<String> addintentdata = new ArrayList<>();
    /**
     * sharedPreferences is reused for several stores: init points it at "LoginDetails", and the
     * token retry points it at "TokenAccessPref".
     */
    SharedPreferences sharedPreferences;
    SharedPreferences sharedPreferencescust;
    /**
     * Despite its name, this editor belongs to the "customerdetails" store opened in init.
     * GetOwnerWiseMilkDetails writes "deliveryCharges" through it again after loading.
     */
    SharedPreferences.Editor editorLogin;
    /**
     * Holds the two-decimal month amount of the last parsed month, for example "1500" becomes
     * "1500.00".
     */
    String formattedMonthAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_billing_option);
        setTitle("Bill Details");
        context=this;
        // init must run first. It binds every view the next lines touch and sets CustID, loginId
        // and st_token, which the request below sends.
        init();
        // The current-month tab starts selected, so only the three-month tab gets the unselected
        // colours here.
        tv_last_threemonth.setBackgroundColor(Color.WHITE);
        tv_last_threemonth.setTextColor(Color.LTGRAY);
        initListeners();
        // Loads the current month as soon as the screen opens. The three-month list is loaded only
        // when its tab is tapped.
        GetOwnerWiseMilkDetails();
    }

    private void initListeners() {
        tv_current_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the GONE a few lines below, the net effect of this tap is that the
                // three-month list ends hidden.
                rv_last_three_month.setVisibility(View.VISIBLE);
                tv_current_month.setBackgroundResource(R.drawable.tab_selected_bg);
                tv_current_month.setTextColor(Color.WHITE);
                tv_last_threemonth.setBackgroundColor(Color.WHITE);
                tv_last_threemonth.setTextColor(Color.LTGRAY);
                rv_last_three_month.setVisibility(View.GONE);
                rv_current_month.setVisibility(View.VISIBLE);
                // The card shows the month totals, so it is visible only on this tab.
                cardview.setVisibility(View.VISIBLE);
                // Every tap refetches the month. The request clears the month lists before it is
                // queued, so rows are not duplicated.
                GetOwnerWiseMilkDetails();
            }
        });

        tv_last_threemonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_current_month.setBackgroundColor(Color.WHITE);
                tv_current_month.setTextColor(Color.LTGRAY);

                tv_last_threemonth.setBackgroundResource(R.drawable.tab_selected_bg);
                tv_last_threemonth.setTextColor(Color.WHITE);
                rv_last_three_month.setVisibility(View.VISIBLE);
                rv_current_month.setVisibility(View.GONE);
                // The summary card belongs to the current month and is hidden while the
                // three-month rows are shown.
                cardview.setVisibility(View.GONE);
                // Each tap sends a new request. The list is cleared first, so repeated taps do not
                // pile up rows.
                getLastThreeMonths();
            }
        });
        img_billreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The PDF is built from the fields set by the last month response. If no response
               // has been parsed yet, arrLevel1 is null and the exception is only logged by
               // generateBillPDF's catch.
               new generatePDFFilee().execute();
            }
        });
    }
    /**
     * This runs generateBillPDF off the main thread because it writes a file and builds the PDF.
     * Each tap starts a new task and writes a new file.
     */
    private class generatePDFFilee extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on the worker thread, including the chooser launch at the end of
            // generateBillPDF.
            generateBillPDF();
            return null;
        }
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
        }
    }
    private void getLastThreeMonths() {
        // Cleared synchronously, even when offline, so the bound adapter shows nothing until a
        // response refills it.
        milkserviceModels.clear();
        String url = context.getResources().getString(R.string.rootURL) +context.getResources().getString(R.string.get_last_three_monthsHistoryCustomer);
        if (NetworkUtility.isOnline(context)) {
            // Unlike the month request, this stores the dialog in the field, so a second tap
            // replaces the reference the first request's callbacks dismiss.
            progressDialog = Dialogues.showProgressDialog(context,context.getResources().getString(R.string.loading));
            try {
                StringRequest strReq = new StringRequest(Request.Method.POST,
                        url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response1) {
                        Dialogues.dismissProgressDialogue(progressDialog);

                        Log.i("response_three",response1);
                        try {
                            // The response is expected to be a top-level JSON array with one
                            // object per brand and month. A non-array body lands in the
                            // JSONException catch, which only prints the trace.
                            JSONArray arr=new JSONArray(response1);
                            for (int i=0;i<arr.length();i++){
                                JSONObject object=arr.getJSONObject(i);
                                String BranduName=object.getString("BrandName");
                                String TotalMilk=object.getString("TotalMilk");
                                String TotalAmount=object.getString("TotalAmount");
                                // Rounds to two decimals using the default locale, for example
                                // "1234.5" becomes "1234.50".
                                String frmtamt=String.format("%.2f", Double.valueOf(TotalAmount));
                                String TotalMonth=object.getString("Months");
                                String DeliveryCharges=object.getString("DeliveryCharges");

                                // The model receives the customer id from the intent, not from the
                                // response.
                                milkserviceModels.add(new MyMilkserviceModel(CustID,TotalMonth,frmtamt,TotalMilk,BranduName,"","",DeliveryCharges));
                            }
                            if (!milkserviceModels.isEmpty()) {
                                // A new adapter is built on every response around the same list
                                // and the shared customer data list, then attached.
                                threeMonthsListAdapter = new ThreeMonthsListAdapter(context, milkserviceModels,addintentdata);
                                rv_last_three_month.setAdapter(threeMonthsListAdapter);
                                // Drops view holders cached by the previous adapter before the new
                                // data is drawn.
                                rv_last_three_month.getRecycledViewPool().clear();
                                threeMonthsListAdapter .notifyDataSetChanged();
                            } else {
                                Toast.makeText(context, R.string.no_data, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Dialogues.dismissProgressDialogue(progressDialog);
                        Log.i("error_response_three", String.valueOf(error));
                        Toast.makeText(context, "Error response" + error, Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        // The token read in init. Only the month request's auth-failure path
                        // refreshes it.
                        headers.put("Token", st_token);
                        return headers;
                    }
                    @Override
                    protected Map<String, String> getParams() {
                        // Volley sends these as the form-encoded body of the POST.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("OwnerID", loginId);
                        params.put("CustID", CustID);
                        return params;
                    }
                };
                VolleySingleton.getInstance(this).addToRequestQueue(strReq);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }
    private void GetOwnerWiseMilkDetails() {
        // These two lists are also replaced by new instances during parsing, so clearing them here
        // mainly matters when the response holds no month with daily data.
        milkserviceModelList.clear();
        milkmonthwiseList1.clear();
        String url = context.getResources().getString(R.string.rootURL) +context.getResources().getString(R.string.GetOwnerWiseMilkDetails);
        if (NetworkUtility.isOnline(context)) {
            // A final local dialog, so this request's callbacks always dismiss the dialog this
            // call opened, whatever other requests do.
            final ProgressDialog progressDialog = Dialogues.showProgressDialog(context,context.getResources().getString(R.string.loading));
            try {
                StringRequest strReq = new StringRequest(Request.Method.POST,
                        url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Dialogues.dismissProgressDialogue(progressDialog);
                        // The server signals an empty result with a JSON string literal, quotes
                        // included. The comparison ignores case, and the screen is left as it was.
                        if (response.equalsIgnoreCase("\"Record not found\"")) {
                            Toast.makeText(context, R.string.no_data, Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                JSONArray arr = new JSONArray(response);

                                // The response nests month objects, then "OutputDailyData" days,
                                // then "OutPutBrandDetails" items. brandRowsByDay maps each day index as a
                                // string ("0", "1", ...) to that day's item array.
                                // milkdatewiseList2 gets one entry per day in the same order, so
                                // index j links the two.
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject object = arr.getJSONObject(i);
                                    // These assignments overwrite the shared fields for each month
                                    // object, so the header texts below show the last month in the
                                    // array.
                                    TotalAmount=object.getString("MonthAmount");
                                    formattedMonthAmount = String.format("%.2f", Double.valueOf(TotalAmount));
                                    // Kept raw; the " ml" suffix is added only in the display
                                    // copies.
                                    TotalMilkQuntity=object.getString("MonthQuntity");
                                    DeliveryCharges=object.getString("DeliveryCharges");
                                    arrLevel1=object.getJSONArray("OutputDailyData");
                                    // A month with an empty daily array adds no summary row.
                                    // arrLevel1 is still left pointing at it for the PDF.
                                    if (arrLevel1.length()>0){
                                        milkmonthwiseList1.add(new MyMilkserviceModel(formattedMonthAmount+" Rs.",TotalMilkQuntity+" ml",DeliveryCharges,""));
                                        milkdatewiseList2=new ArrayList<>();
                                        // This list is recreated for every month with daily data,
                                        // so after the loops it holds the items of all the days
                                        // shown. Further down it only decides whether the adapter
                                        // is attached.
                                        milkserviceModelList =new ArrayList<>();
                                    for (int j=0;j<arrLevel1.length();j++){
                                        JSONObject dayObject=arrLevel1.getJSONObject(j);
                                        String Quntity=dayObject.getString("Quntity");
                                        String formattedDayAmount = String.format("%.2f", Double.valueOf(dayObject.getString("Amount")));

                                        RecordDate=dayObject.getString("MyProperty");
                                        arrLevel2=dayObject.getJSONArray("OutPutBrandDetails");

                                        if (arrLevel1.length()>0){
                                            // The day row keeps the raw "MyProperty" date string.
                                            // Quantity and amount carry their display suffixes.
                                            milkdatewiseList2.add(new MyMilkserviceModel(Quntity+" ml",formattedDayAmount+" Rs.",RecordDate));
                                            for (int k=0;k<arrLevel2.length();k++) {
                                                JSONObject object1 = arrLevel2.getJSONObject(k);
                                                String Amounts=object1.getString("Amounts");
                                                String frmtamt = String.format("%.2f", Double.valueOf(Amounts));

                                                String MilkQuntity=object1.getString("MilkQuntity");
                                                String MilkTypeName=object1.getString("MilkTypeName");
                                                String BrandName=object1.getString("BrandName");
                                                // The same item is added to the per-month list and
                                                // to the all-requests list.
                                                milkserviceModelList.add(new MyMilkserviceModel(frmtamt+" Rs.",MilkQuntity + " ml", MilkTypeName, BrandName,"",""));
                                                allMilkserviceModels.add(new MyMilkserviceModel(frmtamt+" Rs.",MilkQuntity + " ml", MilkTypeName, BrandName,"",""));
                                                Log.d("Listdata", String.valueOf(allMilkserviceModels));

                                            }
                                            // Keys restart at "0" for every month, so day j of a
                                            // later month replaces day j of an earlier month in
                                            // the map.
                                            brandRowsByDay.put(String.valueOf(j),arrLevel2);
                                        }

                                    }
                                    }
                                }

                                String currentTimeStamp = CommonMethods.getCurrentTimeStamp();
                                // Assumes the timestamp has a space between date and time and a
                                // date of year-month-day joined by "-". A different shape throws
                                // an index error, which the outer try does not cover.
                                String[] values = currentTimeStamp.split(" ");
                                String date = values[0];
                                String time = values[1];
                                String[] values1 = date.split("-");
                                final String Year = values1[0];
                                final String Month = values1[1];
                                final String Day = values1[2];
                                // The deprecated Date constructor takes years since 1900 and
                                // zero-based months, so month "03" becomes index 2.
                                final Date date1 = new Date(Integer.parseInt(Year) - 1900,
                                        Integer.parseInt(Month) - 1,
                                        Integer.parseInt(Day));
                                // The pattern keeps a trailing space after the year in the label.
                                String monthName = new SimpleDateFormat("MMM yyyy ", Locale.US).format(date1);

                                tv_monthName.setText(monthName);
                                // TotalCustomer is not assigned anywhere in this class, so this
                                // shows whatever value the field holds.
                                tv_total_customers.setText(TotalCustomer);
                                tv_deliverycharges.setText(DeliveryCharges);
                                // Replaces the placeholder text stored in init with the last
                                // month's delivery charges, synchronously via commit.
                                editorLogin.putString("deliveryCharges", tv_deliverycharges.getText().toString());
                                editorLogin.commit();
                                // Shows the unformatted month amount, not formattedMonthAmount.
                                tv_total_delivered.setText(TotalAmount + " Rs.");
                                tv_total_quantity.setText(TotalMilkQuntity + "ml");

                                if (!milkserviceModelList.isEmpty()) {
                                    // The adapter links month rows, day rows and item arrays. Day
                                    // j of milkdatewiseList2 is paired with key String.valueOf(j)
                                    // in brandRowsByDay.
                                    milkServiceBillAdapter = new MilkServiceBillAdapter(context, milkmonthwiseList1,milkdatewiseList2,brandRowsByDay);
                                    rv_current_month.setAdapter(milkServiceBillAdapter);
                                    rv_current_month.getRecycledViewPool().clear();
                                    milkServiceBillAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(context, R.string.no_data, Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A toast is shown for every error, including the auth failures that are
                        // retried below.
                        Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                        Dialogues.dismissProgressDialogue(progressDialog);
                        //generate access token
                        if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                            // After TokenAccess runs the callback, the token is re-read from
                            // "TokenAccessPref" and the whole request is sent again. Each further
                            // auth failure repeats this cycle.
                            new TokenAccess().getToken(context, st_token, new Runnable() {
                                @Override
                                public void run() {
                                    sharedPreferences = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                    st_token = sharedPreferences.getString("Token", "");
                                    GetOwnerWiseMilkDetails();
                                }
                            });
                        }

                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Token", st_token);
                        return headers;
                    }
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("OwnerID", loginId);
                        // Sends the device's current timestamp, so the server decides which month
                        // to return from it.
                        params.put("Date", CommonMethods.getCurrentTimeStamp());
                        // The key here is "CustId", while the three-month request sends "CustID".
                        params.put("CustId", CustID);
                        return params;
                    }
                };
                VolleySingleton.getInstance(this).addToRequestQueue(strReq);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void init() {
        cardview =(CardView)findViewById(R.id.cardview);
        rv_current_month = (RecyclerView) findViewById(R.id.rv_current_month);
        rv_last_three_month = (RecyclerView) findViewById(R.id.rv_last_three_month);
        tv_current_month = (TextView) findViewById(R.id.tv_current_month);
        tv_last_threemonth = (TextView) findViewById(R.id.tv_last_threemonth);
        tv_total_customers = (TextView) findViewById(R.id.tv_total_customers);
        tv_total_delivered = (TextView) findViewById(R.id.tv_total_delivered);
        tv_deliverycharges = (TextView) findViewById(R.id.tv_deliverycharges);
        tv_total_quantity = (TextView) findViewById(R.id.tv_total_quantity);
        tv_monthName = (TextView) findViewById(R.id.tv_monthName);
        img_billreport=(ImageView)findViewById(R.id.img_billreport);

        // getStringExtra returns null for any missing extra, and those nulls flow into
        // addintentdata and the stored customer details.
        Intent in = getIntent();
        OwnerId=in.getStringExtra("ownerID");
        OwnerName1=in.getStringExtra("OwnerName");
        OwnerContact1=in.getStringExtra("OwnerContact");
        CustID=in.getStringExtra("CustomerID");
        CustomerName=in.getStringExtra("CustomerName");
        CustphnNo=in.getStringExtra("CustphnNo");
        CustAddress=in.getStringExtra("CustAddress");
          // The order is fixed: index 0 CustID, 1 CustomerName, 2 CustphnNo, 3 CustAddress, 4
          // OwnerName1, 5 OwnerContact1, 6 OwnerId. The list goes as it is to
          // ThreeMonthsListAdapter; being static, it is emptied first so that it holds this
          // customer.
          addintentdata.clear();
          addintentdata.add(CustID);
          addintentdata.add(CustomerName);
          addintentdata.add(CustphnNo);
          addintentdata.add(CustAddress);
          addintentdata.add(OwnerName1);
          addintentdata.add(OwnerContact1);
          addintentdata.add(OwnerId);
        // Customer details are stored so that code elsewhere can read them by these keys.
        sharedPreferencescust = context.getSharedPreferences("customerdetails", MODE_PRIVATE);
        editorLogin = sharedPreferencescust.edit();
        editorLogin.putString("CustomerName", CustomerName);
        editorLogin.putString("CustomerPhone", CustphnNo);
        editorLogin.putString("CustomerAddress", CustAddress);
        // At this point the view still holds its layout text. The month response overwrites this
        // key once it arrives.
        editorLogin.putString("deliveryCharges", tv_deliverycharges.getText().toString());
        editorLogin.commit();
        sharedPreferences = getSharedPreferences("LoginDetails", MODE_PRIVATE);
        // loginId, not the intent's ownerID, is what both requests send as OwnerID. It defaults to
        // an empty string when nothing is stored.
        loginId = sharedPreferences.getString("Id", "");
        OwnerName = sharedPreferences.getString("Name", "");
        ownerAddress = sharedPreferences.getString("Address", "");
        ownerphnno = sharedPreferences.getString("PrimaryMobileNumber", "");
        // This local shadows the field. The field stays on "LoginDetails" until the token retry
        // reassigns it.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("TokenAccessPref", MODE_PRIVATE);
        st_token = sharedPreferences.getString("Token", "");
        // Only layout managers and animators are set here. Adapters are attached when the
        // responses arrive.
        setCurrentMonth();
        setLastThreeMonth();
    }
    private void setLastThreeMonth() {
        // This adapter is never attached; getLastThreeMonths attaches a fresh one built on the
        // same list.
        threeMonthsListAdapter = new ThreeMonthsListAdapter(context, milkserviceModels,addintentdata);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rv_last_three_month.setLayoutManager(layoutManager);
        rv_last_three_month.setItemAnimator(new DefaultItemAnimator());

    }
    private void setCurrentMonth() {
        // Built with the single-list constructor and not attached. The month response attaches a
        // three-argument adapter instead.
        milkServiceBillAdapter = new MilkServiceBillAdapter(context, milkserviceModelList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        rv_current_month.setLayoutManager(layoutManager);
        rv_current_month.setItemAnimator(new DefaultItemAnimator());

    }
    private void generateBillPDF() {
        // Writes into a folder under the external storage root. The result of mkdirs is not
        // checked, so a failed mkdirs shows up later as an exception from FileOutputStream.
        String path = Environment.getExternalStorageDirectory().getPath() + "/MoooDairy/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The owner name plus the current timestamp names the file, so taps at different times
        // produce separate files.
        String pdfname = OwnerName + CommonMethods.getCurrentTimeStamp() + "_Bill.pdf";
        String fullPath = path + pdfname;
        File file = new File(fullPath);
        try {
            OutputStream output = new FileOutputStream(file);

            //Step 1
            Document document = new Document();

            //Step 2
            PdfWriter.getInstance(document, output);

            //----------- added invoice title

            FontSelector fs = new FontSelector();
            // This font is used for the "FROM" and "To" lines produced through fs.process.
            fs.addFont(FontFactory.getFont(FontFactory.TIMES_ROMAN, 15, Font.BOLD));

            //Step 3 to Add content
            Paragraph ln = new Paragraph("");
            com.itextpdf.text.Paragraph title = new com.itextpdf.text.Paragraph(" Receipt");
            Font fontStyle=new Font(Font.FontFamily.COURIER,14,Color.GREEN);
            title.setAlignment(Element.ALIGN_CENTER);
            title.setFont(fontStyle);

            // Builds the receipt date from the device timestamp with the same split as the screen
            // label, printed as day, short month and year.
            String currentTimeStamp= CommonMethods.getCurrentTimeStamp();
            String[] values = currentTimeStamp.split(" ");
            String date = values[0];
            String time = values[1];
            String[] values1 = date.split("-");
            final String Year = values1[0];
            final String Month = values1[1];
            final String Day = values1[2];
            final Date date1 = new Date(Integer.parseInt(Year) - 1900,
                    Integer.parseInt(Month) - 1,
                    Integer.parseInt(Day));
            String billDate = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(date1);

            com.itextpdf.text.Paragraph dateLine = new Paragraph("Date : "+billDate);
            dateLine.setAlignment(Element.ALIGN_RIGHT);

            com.itextpdf.text.Paragraph ln1 = new Paragraph("");
           Phrase strname = fs.process("FROM,  " + OwnerName);
           com.itextpdf.text.Paragraph strnumber=new Paragraph(""+ownerphnno);
            com.itextpdf.text.Paragraph straddress=new Paragraph(""+ownerAddress);

            Phrase customername = fs.process("To,  " + CustomerName );
            com.itextpdf.text.Paragraph custphn=new Paragraph(""+CustphnNo);
            com.itextpdf.text.Paragraph custadd=new Paragraph(""+CustAddress);

            // Recomputes the same timestamp split to caption the table with the month and year,
            // separated by two spaces.
            String captionTimeStamp= CommonMethods.getCurrentTimeStamp();
            String[] captionStampParts = captionTimeStamp.split(" ");
            String captionDatePart = captionStampParts[0];
            String captionTimePart = captionStampParts[1];
            String[] captionDateFields = captionDatePart.split("-");
            final String captionYear = captionDateFields[0];
            final String captionMonth = captionDateFields[1];
            final String captionDay = captionDateFields[2];
            final Date captionDate = new Date(Integer.parseInt(captionYear) - 1900,
                    Integer.parseInt(captionMonth) - 1,
                    Integer.parseInt(captionDay));
            String monthCaption = new SimpleDateFormat("MMM  yyyy", Locale.US).format(captionDate);
            com.itextpdf.text.Paragraph tblname = new Paragraph(monthCaption);
            tblname.setAlignment(Element.ALIGN_CENTER);
            tblname.setFont(fontStyle);

            //--------- added table
            PdfPTable table = new PdfPTable(5);
            table.setWidthPercentage(100);
            table.setWidths(new float[]{1f, 3.0f, 5f, 3f,3f});
            table.setSpacingBefore(30.0f);

            table.addCell(getBillHeaderCell("Sr No."));
            table.addCell(getBillHeaderCell("Date"));
            table.addCell(getBillHeaderCell("Item Name"));
            table.addCell(getBillHeaderCell("Quantity"));
            table.addCell(getBillHeaderCell("Price"));
            // Totals start at zero. If arrLevel1 is empty, the table has only its header and
            // footer, with 0 delivery charges and a total of 0.00.
            int deliveryamt = 0,serialNo = 0,MilkQuntity = 0;
            double MilkAmt = 0,total = 0;
            // Iterates the daily array of the last month object parsed, not every month in the
            // response.
            for (int i=0;i<arrLevel1.length();i++) {
                JSONObject object1 = arrLevel1.getJSONObject(i);
                RecordDate=object1.getString("MyProperty");
                // Reassigns the shared arrLevel2 field for each day.
                arrLevel2=object1.getJSONArray("OutPutBrandDetails");
                for (int j=0;j<arrLevel2.length();j++) {
                    JSONObject object = arrLevel2.getJSONObject(j);
                    String Amounts=object.getString("Amounts");
                    // Uses Locale.US so the decimal separator is a dot, which keeps the
                    // Double.parseDouble further down working on this text.
                    String frmtamt = String.format(Locale.US, "%.2f", Double.valueOf(Amounts));

                    String MilkQuntity1=object.getString("MilkQuntity");
                    String MilkTypeName=object.getString("MilkTypeName");
                    String BrandName=object.getString("BrandName");

                    // serial numbers continue across days
                    if (i==0){
                        // Example: day 0 with two items gives 1 and 2, and a following day's first
                        // item gets 3.
                        serialNo=j+1;
                        table.addCell(getBillRowCell(String.valueOf(serialNo)));
                    }else {
                        serialNo=serialNo+1;
                        table.addCell(getBillRowCell(String.valueOf(serialNo)));
                    }
                    // RecordDate is expected as "<year>-<month>-<day>T<time>". Without a "T",
                    // recordStampParts[1] throws and the PDF step stops in the outer catch. Only the date
                    // half is printed, as "dd MMM yyyy".
                    String[] recordStampParts = RecordDate.split("T");
                    String recordDatePart = recordStampParts[0];
                    String recordTimePart = recordStampParts[1];
                    String[] recordDateFields = recordDatePart.split("-");
                    final String recordYear = recordDateFields[0];
                    final String recordMonth = recordDateFields[1];
                    final String recordDay = recordDateFields[2];
                    final Date parsedRecordDate = new Date(Integer.parseInt(recordYear) - 1900,
                            Integer.parseInt(recordMonth) - 1,
                            Integer.parseInt(recordDay));
                    String recordDateText = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(parsedRecordDate);

                    table.addCell(getBillRowCell(recordDateText));
                    table.addCell(getBillRowCell(MilkTypeName+" : "+BrandName));
                    table.addCell(getBillRowCell(MilkQuntity1+" ml"));
                    table.addCell(getBillRowCell(frmtamt+" Rs."));
                    // The quantity must be an integer string. Anything else throws, and the outer
                    // catch stops the PDF step.
                    MilkQuntity+=Integer.parseInt(MilkQuntity1);
                    // Each item amount is summed as printed, so "12.75" adds 12.75.
                    MilkAmt+=Double.parseDouble(frmtamt);
                }
                // Recomputed after each day from the same field, so the final total is all item
                // amounts plus one delivery charge. For example, 12.75 + 30.00 + 10 gives 52.75.
                // DeliveryCharges must parse as an int.
                deliveryamt=Integer.parseInt(DeliveryCharges);
                total=MilkAmt+deliveryamt;
            }

            PdfPTable table3 = new PdfPTable(1);
            table3.setWidthPercentage(10);
            table3.addCell(getAccountsCell("Delivery Charges     "));
            // The label cell spans 3 columns; the blank cell and the charge cell fill the
            // remaining 2, completing a five-column row.
            PdfPCell deliveryLabelCell = new PdfPCell(table3);
            deliveryLabelCell.setColspan(3);
            deliveryLabelCell.setPadding(1f);
            table.addCell(deliveryLabelCell);


            PdfPTable table7 = new PdfPTable(1);
            table7.setWidthPercentage(100);
            table7.addCell(getValidityCelltotal(" "));
            PdfPCell blankQuantityCell = new PdfPCell(table7);
            blankQuantityCell.setColspan(1);

            blankQuantityCell.setPadding(1f);

            table.addCell(blankQuantityCell);

            PdfPTable table4 = new PdfPTable(1);
            // Prints the integer charge with " Rs.", without decimals.
            table4.addCell(getValidityCelltotal(String.valueOf(deliveryamt+" Rs.")));
            PdfPCell deliveryChargeCell = new PdfPCell(table4);
            deliveryChargeCell.setColspan(1);
            table.addCell(deliveryChargeCell);


            PdfPTable table6 = new PdfPTable(1);
            table6.setWidthPercentage(10);
            table6.addCell(getAccountsCell("Total     "));
            // The total row repeats the 3 + 1 + 1 layout: label, summed millilitres, then the
            // amount.
            PdfPCell totalLabelCell = new PdfPCell(table6);
            totalLabelCell.setColspan(3);
            totalLabelCell.setPadding(1f);
            table.addCell(totalLabelCell);


            PdfPTable table8 = new PdfPTable(1);
            table8.setWidthPercentage(100);
            table8.addCell(getValidityCelltotal(String.valueOf(MilkQuntity+" ml")));
            PdfPCell totalQuantityCell = new PdfPCell(table8);
            totalQuantityCell.setColspan(1);
            totalQuantityCell.setPadding(1f);
            table.addCell(totalQuantityCell);



            PdfPTable table5 = new PdfPTable(1);
            // Two decimals in Locale.US, for example 52.75 prints as "52.75 Rs.".
            table5.addCell(getValidityCelltotal(String.format(Locale.US, "%.2f", total)+" Rs."));
            PdfPCell totalAmountCell = new PdfPCell(table5);
            totalAmountCell.setColspan(1);
            table.addCell(totalAmountCell);


            //To open created document at run time
            document.open(); // Open Document to add content
            document.add(title);
            document.add(ln);
            document.add(dateLine);
            document.add(strname);
            document.add(strnumber);
            document.add(ln1);
            document.add(straddress);
            // A line of underscores separates the owner block from the customer block.
            document.add(new Paragraph("______________________________________________________________________________"));
            document.add(customername);
            document.add(custphn);
            document.add(custadd);
            document.add(tblname);
            document.add(table);
            document.close();// Close Document


            File pdfFile = new File(fullPath);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The viewer gets a content URI from FileProvider with this authority instead of the
            // raw file path.
            intent.setDataAndType(
                    FileProvider.getUriForFile(context, "com.oblafen.project.milkservice.provider", pdfFile),
                    "application/pdf");
            // setFlags replaces any flags before addFlags adds the read grant, which lets the
            // chosen app open the URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


            // A chooser asks every time, even when a default PDF viewer exists.
            Intent target = Intent.createChooser(intent, "Open File");
            try {
                context.startActivity(target);
            } catch (ActivityNotFoundException e) {
                // no app available to open the PDF
            }
        } catch (Exception e) {
            // Every failure in building or opening the PDF ends here and is only logged, with the
            // exception text as the tag.
            Log.e("Error : " + e, "");
        }
    }


    /**
     * A table header cell: black 11 pt Helvetica, centred, with 5 pt padding.
     */
    public static PdfPCell getBillHeaderCell(String value) {

        FontSelector fs = new FontSelector();
        Font f = FontFactory.getFont(FontFactory.HELVETICA, 11);
        f.setColor(BaseColor.BLACK);
        fs.addFont(f);
        Phrase phrase = fs.process(value);

        PdfPCell cell = new PdfPCell(phrase);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPadding(5.0f);

        return cell;
    }

    /**
     * A body cell with no top or bottom border, so consecutive rows read as continuous columns.
     */
    public static PdfPCell getBillRowCell(String value) {
        PdfPCell cell = new PdfPCell(new Paragraph(value));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPadding(5.0f);
        cell.setBorderWidthBottom(0.0f);
        cell.setBorderWidthTop(0.0f);
        return cell;
    }
    /**
     * A right-aligned footer label with no right or top border and extra right padding, so the
     * text sits clear of the value beside it.
     */
    public static PdfPCell getAccountsCell(String value) {

        FontSelector fs = new FontSelector();
        fs.addFont(FontFactory.getFont(FontFactory.HELVETICA, 10));
        Phrase phrase = fs.process(value);

        PdfPCell cell = new PdfPCell(phrase);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setBorderWidthRight(0.0f);
        cell.setBorderWidthTop(0.0f);
        cell.setPadding(5.0f);
        cell.setPaddingRight(20f);
        return cell;
    }

    /**
     * A centred 10 pt value cell. The final setBorder(NO_BORDER) removes every border, overriding
     * the width and colour settings above it.
     */
    public static PdfPCell getValidityCelltotal(String value) {

        FontSelector fs = new FontSelector();
        Font f = FontFactory.getFont(FontFactory.HELVETICA, 10);
        f.setColor(BaseColor.BLACK);
        fs.addFont(f);
        Phrase phrase = fs.process(value);

        PdfPCell cell = new PdfPCell(phrase);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPadding(5.0f);
        cell.setBorderWidthBottom(0.0f);
        cell.setBorderWidthTop(0.0f);
        cell.setBorderWidthLeft(0.0f);
        cell.setBorderWidthRight(0.0f);
        cell.setBorderColorLeft(BaseColor.BLACK);
        cell.setBorderColorRight(BaseColor.BLACK);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }
}
