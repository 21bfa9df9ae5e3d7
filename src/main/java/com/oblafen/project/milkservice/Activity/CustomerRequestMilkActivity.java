/*
 * Lists an owner's milk requests filtered by status, with one tab for each status. The new,
 * confirm and reject tabs ask for status ids 1, 3 and 2. reqListData POSTs OwnerID and StatusID
 * with the token header and parses each request into a MilkModel. It keeps each request's full
 * brand array in brandsByRequestId, keyed by request id, and shows only rows whose ActiveStatus is
 * "true". onCreate loads the preferences, finds the views, asks for permissions, wires the tabs
 * and then loads status 1. On an auth failure the token is refreshed and the same status is
 * requested again.
 */
package com.oblafen.project.milkservice.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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

public class CustomerRequestMilkActivity extends AppCompatActivity
{

    Context context;

    /**
     * status is set only in onCreate, where it picks the first tab to load.
     */
    String st_token,ownerMobile,ownerEmail,ownerName,ownerId,status;

    /**
     * Holds the brand array of the row being parsed. The same object is stored in
     * brandsByRequestId.
     */
    JSONArray brandArray;

    TextView tv_new_req,tv_confirm_req,tv_reject_req;

    /**
     * Replaced with a new instance in every response handler. The click handlers call
     * notifyDataSetChanged on whichever instance is current.
     */
    MilkCustomerRequestAdapter milkListAdapter;
    private List<MilkModel> milkModelList = new ArrayList<>();
    /**
     * Scratch fields that the brand loop fills before each MilkModel is built. They persist
     * between rows and between loads.
     */
    String MilkType,BrandName,MilkQuntity;
    int MilkitemCount;

    SharedPreferences sharedPreferencesToken,sharedPreferencesUserData;
    ProgressDialog progressDialog;

    RecyclerView rv_milk_customer_request_list;
    /**
     * Every adapter this class creates gets this same map object, so entries added or cleared here
     * are visible to the attached adapter.
     */
    HashMap<String,JSONArray> brandsByRequestId = new HashMap<>();

    FloatingActionButton fButton_add_request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_request_milk);
        setTitle("Request List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;

        // Token and owner id are needed by reqListData, which runs at the end of onCreate.
        getTokenData();   //get Token data
        getUserData();    //Get user Data

        // init must run before setLisener and reqListData, because both use the views and the
        // adapter it creates.
        init();   //initialization of id's
        permission(); //Asking permissions from user
        setLisener();   //For setting lisener on id's

        // With status "1", the confirm and reject tabs are dimmed. The new tab keeps its look from
        // the layout, and status 1 is loaded.
        status = "1";
        if (status.equals("1"))
        {
            tv_confirm_req.setBackgroundColor(Color.WHITE);
            tv_confirm_req.setTextColor(Color.LTGRAY);
            tv_reject_req.setBackgroundColor(Color.WHITE);
            tv_reject_req.setTextColor(Color.LTGRAY);

            // Cleared before the first load, while the list is still the one held by the initial
            // adapter.
            milkModelList.clear();    // clearing arraylist
            if (NetworkUtility.isOnline(context))
            {reqListData(1);}
            else
            {Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();}
        }

    }

    //get data from shared preference
    private void getTokenData()
    {
        new TokenAccess().getToken(context);    //getting token and storing in shared preference
        sharedPreferencesToken = getApplicationContext().getSharedPreferences("TokenAccessPref",Context.MODE_PRIVATE);
        st_token = sharedPreferencesToken.getString("Token", "");    //getting token from shared preference
    }

    //getting userdata
    private void getUserData()
    {
        sharedPreferencesUserData = context.getSharedPreferences("LoginDetails",Context.MODE_PRIVATE);
        ownerId  = sharedPreferencesUserData.getString("Id","");
        ownerName = sharedPreferencesUserData.getString("Name","");
        ownerEmail = sharedPreferencesUserData.getString("Email","");
        ownerMobile = sharedPreferencesUserData.getString("PrimaryMobileNumber","");
    }

    private void setLisener()
    {
        // The new tab highlights itself, dims the other two and loads status 1.
        tv_new_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                tv_confirm_req.setBackgroundColor(Color.WHITE);
                tv_confirm_req.setTextColor(Color.LTGRAY);
                tv_reject_req.setBackgroundColor(Color.WHITE);
                tv_reject_req.setTextColor(Color.LTGRAY);
                tv_new_req.setBackgroundResource(R.drawable.tab_selected_bg);
                tv_new_req.setTextColor(Color.WHITE);

                // clear() empties the list the attached adapter still holds, so the adapter is
                // told at once. reqListData then swaps in a new list.
                milkModelList.clear();    // clearing arraylist
                milkListAdapter.notifyDataSetChanged();
                reqListData(1);
            }
        });

        // The confirm tab loads status id 3.
        tv_confirm_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                tv_new_req.setBackgroundColor(Color.WHITE);
                tv_new_req.setTextColor(Color.LTGRAY);
                tv_reject_req.setBackgroundColor(Color.WHITE);
                tv_reject_req.setTextColor(Color.LTGRAY);
                tv_confirm_req.setBackgroundResource(R.drawable.tab_selected_bg);
                tv_confirm_req.setTextColor(Color.WHITE);

                milkModelList.clear();    // clearing arraylist
                milkListAdapter.notifyDataSetChanged();
                reqListData(3);   //req activity list data
            }
        });

        // The reject tab loads status id 2.
        tv_reject_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                tv_confirm_req.setBackgroundColor(Color.WHITE);
                tv_confirm_req.setTextColor(Color.LTGRAY);
                tv_new_req.setBackgroundColor(Color.WHITE);
                tv_new_req.setTextColor(Color.LTGRAY);
                tv_reject_req.setBackgroundResource(R.drawable.tab_selected_bg);
                tv_reject_req.setTextColor(Color.WHITE);

                milkModelList.clear();    // clearing arraylist
                milkListAdapter.notifyDataSetChanged();
                reqListData(2);//req list data
            }
        });


        // Opens AddCustByOwner on top of this screen, and this list stays as it is.
        fButton_add_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent iAddOwnerRequest = new Intent(context, AddCustByOwner.class);
                startActivity(iAddOwnerRequest);
            }
        });

    }

    private void init()
    {
        // initialization of id's
        rv_milk_customer_request_list=findViewById(R.id.rv_milk_customer_request_list);
        tv_new_req=findViewById(R.id.tv_new_req);
        tv_confirm_req=findViewById(R.id.tv_confirm_req);
        tv_reject_req= findViewById(R.id.tv_reject_req);

        fButton_add_request = findViewById(R.id.fButton_add_request);

        // The first adapter starts over the empty list and the shared map. It is attached to the
        // recycler only after a response arrives.
        milkListAdapter = new MilkCustomerRequestAdapter(context, milkModelList,"request",brandsByRequestId);

        //To stup recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(CustomerRequestMilkActivity.this);
        rv_milk_customer_request_list.setLayoutManager(layoutManager);
        rv_milk_customer_request_list.setItemAnimator(new DefaultItemAnimator());
    }


    private void permission()
    {
        // for Marshmallow if we need to explictly requesting permission
        if (shouldAskPermission())
        {
            // Location permissions are requested with code 200.
            String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

            // Activity.requestPermissions exists from API 23, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {requestPermissions( perms, 200); }
        }

        // for storage

        if (shouldAskPermission())
        {
            // Storage permissions are requested with the same code, 200.
            String[] perms = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {requestPermissions(perms, 200); }
        }

    }
    /**
     * True on API 23 and above, which is greater than LOLLIPOP_MR1 (22).
     */
    private boolean shouldAskPermission()
    {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1); }


    //request list data for the given status
    private void reqListData(final int selectedStatusId)
    {
        // A new list replaces the old one. brandsByRequestId, however, is the same map the current adapter
        // holds, so clearing it affects that adapter at once.
        milkModelList = new ArrayList<>();
        brandsByRequestId.clear();

        // checking internet is available or not
        if (NetworkUtility.isOnline(context))
        {
            // Only these three ids show a dialog, and every caller in this class passes one of
            // them.
            if(selectedStatusId==1 || selectedStatusId==2 || selectedStatusId==3 )
            {
                progressDialog = Dialogues.showProgressDialog(context,getResources().getString(R.string.loading));
            }

            try {
                // sending request for response
                StringRequest stringRequest = new StringRequest(Request.Method.POST,getResources().getString(R.string.rootURL)+getResources().getString(R.string.request_list),
                        new Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response)
                            {
                                // Dismissed first so a parse failure still closes the dialog.
                                Dialogues.dismissProgressDialogue(progressDialog);

                                try {
                                    // The body must be a JSON array. Otherwise the catch logs the
                                    // message and no adapter is attached, so the list stays as the
                                    // tab click left it.
                                    JSONArray jsonArray = new JSONArray(response);
                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        // getInt throws JSONException if the key is missing or not
                                        // a number. That ends the whole parse, and none of this
                                        // load's rows are shown.
                                        Integer RequestId = jsonObject.getInt("RequestId");
                                        String RequestParallelId = jsonObject.getString("RequestParallelId");
                                        String OwnerId = jsonObject.getString("OwnerId");
                                        String CustomerId = jsonObject.getString("CustomerId");
                                        String CustomerName = jsonObject.getString("CustomerName");
                                        String Comment = jsonObject.getString("Comment");
                                        String CreatedOn = jsonObject.getString("CreatedOn");
                                        String UpdatedOn = jsonObject.getString("UpdatedOn");
                                        String IsActive = jsonObject.getString("IsActive");
                                        Integer StatusId = jsonObject.getInt("StatusId");
                                        String Address = jsonObject.getString("Address");
                                        // The JSON key "Long" is stored as Longi.
                                        String Longi = jsonObject.getString("Long");
                                        String Locality = jsonObject.getString("Locality");
                                        String Pincode = jsonObject.getString("Pincode");
                                        Integer CityId = jsonObject.getInt("CityId");
                                        String Lat = jsonObject.getString("Lat");
                                        String CustomerPhone = jsonObject.getString("CustomerPhone");
                                        String SocietyName = jsonObject.getString("SocietyName");
                                        String FlatNumber = jsonObject.getString("FlatNumber");
                                        String StatusComment = jsonObject.getString("StatusComment");
                                        String OwnerName = jsonObject.getString("OwnerName");
                                        String Status = jsonObject.getString("Status");
                                        String ActiveStatus = jsonObject.getString("ActiveStatus");
                                        String CityName = jsonObject.getString("CityName");

                                        // Throws if CustomerBrandJSON is missing or is not an
                                        // array, which ends the whole parse.
                                        brandArray = jsonObject.getJSONArray("CustomerBrandJSON");
                                        // MilkType, BrandName, MilkQuntity and MilkitemCount are
                                        // fields that each brand entry overwrites, so the model
                                        // gets the values of the last entry read. With an empty
                                        // brand array they keep whatever the previous row left.
                                        // The full array is kept separately in brandsByRequestId.
                                        for(int j=0;j<brandArray.length();j++)
                                        {
                                            JSONObject brandObject =brandArray.getJSONObject(j);
                                            // A brand entry missing a key is skipped after its
                                            // stack trace. Fields assigned before the failure keep
                                            // their new values. For example, an entry with
                                            // MilkType and BrandName but no MilkQuntity updates
                                            // only the first two fields.
                                            try {
                                                MilkType = brandObject.getString("MilkType");
                                                BrandName = brandObject.getString("BrandName");
                                                MilkQuntity = brandObject.getString("MilkQuntity");
                                                MilkitemCount = brandObject.getInt("MilkCount");
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }

                                        }

                                        // if the owner isactive not true data does not shows
                                        if(ActiveStatus.equals("true") && !ActiveStatus.equalsIgnoreCase("null"))
                                        {
                                            MilkModel milkModel = new MilkModel(RequestId,RequestParallelId,OwnerId,CustomerId,CustomerName,Comment,CreatedOn,UpdatedOn,IsActive,StatusId,Address,Longi,Locality,Pincode,
                                                    CityId,Lat,CustomerPhone,SocietyName,FlatNumber,StatusComment,OwnerName,Status,ActiveStatus,CityName,MilkType,BrandName,MilkQuntity,MilkitemCount);
                                            milkModelList.add(milkModel); //request model data added on list
                                            // If a RequestId repeats, the later brand array
                                            // replaces the earlier one in the map, while both
                                            // models stay in the list.
                                            brandsByRequestId.put(String.valueOf(RequestId),brandArray); //brand list of the request keyed by request id
                                            // This dismiss repeats for each shown row, after the
                                            // one done when the response arrived.
                                            Dialogues.dismissProgressDialogue(progressDialog);  // dismiss progeress dialog

                                        }
                                    }

                                    // A non-empty list gets a new adapter over the new list and
                                    // the shared map.
                                    if(milkModelList.size() !=0)    // check model data is not empty
                                    {
                                        milkListAdapter = new MilkCustomerRequestAdapter(context,milkModelList,"request",brandsByRequestId); //call adapter
                                        rv_milk_customer_request_list.setAdapter(milkListAdapter);
                                        milkListAdapter.notifyDataSetChanged();
                                        Dialogues.dismissProgressDialogue(progressDialog);

                                    }
                                    else if(milkModelList.size() ==0)   //check model data is empty
                                    {
                                        milkListAdapter = new MilkCustomerRequestAdapter(context,milkModelList,"request",brandsByRequestId);
                                        rv_milk_customer_request_list.setAdapter(milkListAdapter);
                                        Dialogues.dismissProgressDialogue(progressDialog);
                                        Toast.makeText(context, R.string.no_data, Toast.LENGTH_LONG).show();

                                    }
                                }
                                catch (JSONException e)
                                {
                                    Log.i("errrrr",e.getMessage());
                                    Dialogues.dismissProgressDialogue(progressDialog);
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The error toast is shown for every failure, the auth failure included.
                        Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                        Dialogues.dismissProgressDialogue(progressDialog);
                        // Auth failure is recognised from the error's text. The token is fetched
                        // again and, once a new one is stored, the same status id requested again.
                        // A token refused again is not retried.
                        if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                            // The old token is passed along. The Runnable runs once a new token is
                            // stored.
                            new TokenAccess().getToken(context, st_token, new Runnable() {    //getting token and storing in shared preference
                                @Override
                                public void run() {
                                    sharedPreferencesToken = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                    st_token = sharedPreferencesToken.getString("Token", "");    //getting token from shared preference

                                    // Requests the same status id again, and reqListData resets
                                    // the list and the map first.
                                    reqListData(selectedStatusId); //again call req activity list API function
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
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // The token is sent as a header named "token".
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("token", st_token);


                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams()

                    {
                        Map<String, String> params = new HashMap<>();
                        // The form body carries the owner id and the tab's status, so the reject
                        // tab sends StatusID "2".
                        params.put("OwnerID", ownerId);
                        params.put("StatusID", String.valueOf(selectedStatusId));

                        return params;
                    }
                };
                // Queued on the shared Volley queue using the application context.
                VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
            }
                catch (Exception e)
                {
                    // If building or queuing the request fails, the dialog opened above is closed.
                    Dialogues.dismissProgressDialogue(progressDialog);
                    e.printStackTrace();
                    Log.i("exception======",e.getMessage());
                }
        }
        else
        {Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();}
    }



    @Override
    public void onBackPressed()
    {
        //Explicitly calling navigation activity
        Intent intt = new Intent(CustomerRequestMilkActivity.this, MilkmanNavigationbarActivity.class);
        // Opens the navigation activity with task-clearing flags set on the intent.
        intt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intt);
        // finish closes this screen after the navigation activity starts.
        finish();

        super.onBackPressed();
    }
}
