/*
 * Lets the user edit a saved milk request and send the changes to the server. On creation it reads
 * an access token from TokenAccessPref, loads the request's values from the RequestDetails
 * preferences into the form, and wires the listeners. Tapping the address field writes the typed
 * values back to RequestDetails and opens ChooseAddressActivity. The update button validates the
 * fields in a fixed order and sends them as JSON in a PUT request with the token as a header.
 * Success or cancel wipes RequestDetails and returns to MilkCustomerListActivity, and an
 * authentication failure fetches a new token and repeats the request.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblafen.project.milkservice.Authentication.TokenAccess;
import com.oblafen.project.milkservice.Common.Dialogues;
import com.oblafen.project.milkservice.Common.NetworkUtility;
import com.oblafen.project.milkservice.Models.MilkModel;
import com.oblafen.project.milkservice.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Editrequestdetails extends AppCompatActivity {

    /**
     * These fields are prefilled by initit and read again when validating and when building the
     * request body, so what is sent is their content at the moment of the tap, not the loaded
     * strings.
     */
    EditText et_customer_name,et_cust_flat_no,et_cust_society_name,et_cust_full_address,et_cust_mobile,et_locality,et_pincode;
    Button btn_cancel,btn_update;
    Context context;

    /**
     * Filled once by getSavedRequestDetails and copied into the views; after that only RequestId
     * and CityId are sent as loaded, while st_token is replaced whenever a token refresh succeeds.
     */
    String st_token,Address,CustomerName,CustomerPhone,FlatNumber,Locality,Pincode,RequestId,SocietyName,CityId;
    SharedPreferences sharedPreferencesToken,sharedPreferences;
    MilkModel Requestdetails;
    ScrollView scrlItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_customer_details);
        // Set first because getTokenData, the listeners and the request code all pass it to
        // TokenAccess, preferences and toasts.
        context = this;
        getTokenData();
        // The saved values must be loaded before initit copies them into the text fields; in the
        // reverse order every field would start empty.
        getSavedRequestDetails();  //get customer values
        initit();       // initialize layout
        // Listeners are attached last because they reference views that initit looks up.
        initlistener();
    }

    private void getTokenData() {
        new TokenAccess().getToken(context);
        sharedPreferencesToken = getApplicationContext().getSharedPreferences("TokenAccessPref", MODE_PRIVATE);
        // Read straight after the getToken call; with no Token entry, st_token is the empty
        // string, and that is what the Token header carries.
        st_token = sharedPreferencesToken.getString("Token", "");

    }

    private void initlistener() {
        // Warns as soon as the first character is 0 to 5, while validation rejects the complete
        // number only when update is tapped.
        et_cust_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // charAt(0) throws once the field is emptied, so the catch turns clearing the
                // field into a no-op; typing "4" first shows mobileNoVald, typing "9" sets no
                // error.
                try {
                    String firstChar = String.valueOf(s).charAt(0) + "";
                    if (firstChar.matches("^[0-5]$")) {
                        et_cust_mobile.setError(context.getString(R.string.mobileNoVald));
                    }
                } catch (Exception e){

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check in validation passes.
                if (validation()) {
                    updaterequestmethod();
                }
            }
        });

        // Saves the current edits before leaving so they can be loaded again when this screen is
        // recreated.
        et_cust_full_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sharedPreferences = context.getSharedPreferences("RequestDetails", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("RequestId",RequestId);
                editor.putString("CustomerName", et_customer_name.getText().toString());
                editor.putString("CustomerPhone", et_cust_mobile.getText().toString());
                editor.putString("SocietyName",et_cust_society_name.getText().toString());
                editor.putString("FlatNumber",et_cust_flat_no.getText().toString());
                // SharedPreferences.Editor applies clear() first on commit no matter where it is
                // called, so the five values above are kept while every other key in
                // RequestDetails, such as Address, Locality, Pincode and cityID, is removed.
                editor.clear();
                editor.commit();
                // commit above is synchronous, so the values are already on disk when the next
                // activity starts.
                startActivity(new Intent(getApplicationContext(), ChooseAddressActivity.class).putExtra("cameFrom", "EditRequest"));

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wipes the saved request so a later visit reads empty strings in
                // getSavedRequestDetails instead of these values.
                clearEditTextSharedPref();
                startActivity(new Intent(getApplicationContext(),MilkCustomerListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });

    }

    /**
     * Checks fields top to bottom and stops at the first failure, setting an error on that field
     * and, in most branches, scrolling the form to the top; true is returned only when every check
     * passes.
     */
    private boolean validation() {

        if (et_customer_name.getText().toString().length() == 0) {
            et_customer_name.setError("Enter customer name");
            scrlItems.fullScroll(ScrollView.FOCUS_UP);
            return false;
        }

        else if (et_cust_mobile.getText().toString().length() == 0 || et_cust_mobile.getText().toString().length() < 10) {
            et_cust_mobile.setError("Enter 10 digit mobile number");
            scrlItems.fullScroll(ScrollView.FOCUS_UP);
            return false;
        }


        else if (et_cust_mobile.getText().toString().matches("^[012345]\\d{9}$")) {
            et_cust_mobile.setError("Mobile number starting from 6/7/8/9");
            return false;
        }



        else if (et_cust_flat_no.getText().toString().length()==0){
            et_cust_flat_no.setError("Enter flat no.");
            scrlItems.fullScroll(ScrollView.FOCUS_UP);
            return false;

        }


        else if (et_cust_society_name.getText().toString().length()==0){
            et_cust_society_name.setError("Enter society name");
            scrlItems.fullScroll(ScrollView.FOCUS_UP);
            return false;

        }

        else if (et_locality.getText().toString().length()==0){
            et_locality.setError("Select locality from full address");
            scrlItems.fullScroll(ScrollView.FOCUS_UP);
            return false;

        }


        else if (et_pincode.getText().toString().length()==0 || et_pincode.getText().toString().length()<6){
            et_pincode.setError("Enter 6 digit pincode");
            scrlItems.fullScroll(ScrollView.FOCUS_UP);
            return false;
        }

        else if (et_cust_full_address.getText().toString().length()==0){
            et_cust_full_address.setError("Select address");
            scrlItems.fullScroll(ScrollView.FOCUS_UP);
            return false;

        }else {

            return true;
        }
    }

    private void updaterequestmethod() {

        // When offline, only the internet_error toast appears and nothing is queued.
        if (NetworkUtility.isOnline(context)) {

            try {

                // Dismissed in both the success and the error listener.
                final ProgressDialog progressDialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));

                // A new RequestQueue is built on every call, including each retry after a token
                // refresh.
                RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());

                String url = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.UpdateRequestDetails);

                // RequestId and CityId come from the loaded preferences; every other value is read
                // from the form at this moment.
                JSONObject milkJsonObject = new JSONObject();
                milkJsonObject.put("RequestId",RequestId);
                milkJsonObject.put("CustomerName",et_customer_name.getText().toString());
                milkJsonObject.put("Address",et_cust_full_address.getText().toString());
                milkJsonObject.put("Locality",et_locality.getText().toString());
                milkJsonObject.put("Pincode",et_pincode.getText().toString());
                milkJsonObject.put("CustomerPhone",et_cust_mobile.getText().toString());
                milkJsonObject.put("SocietyName",et_cust_society_name.getText().toString());
                milkJsonObject.put("FlatNumber",et_cust_flat_no.getText().toString());
                milkJsonObject.put("CityId",CityId);


                // Serialized once here, so getBody sends exactly this snapshot even if the fields
                // change before Volley sends it.
                final String mRequestBody = milkJsonObject.toString();

                StringRequest stringRequest = new StringRequest(Request.Method.PUT, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.i("editResponse", response);
                                Dialogues.dismissProgressDialogue(progressDialog);
                                Toast.makeText(getApplicationContext(), "Updated successfully ", Toast.LENGTH_LONG).show();
                                // Same exit as the cancel button: wipe RequestDetails, then open
                                // the customer list with the clear-top and clear-task flags.
                                clearEditTextSharedPref();
                                Intent intent = new Intent(context,MilkCustomerListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }


                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("editErrorResponse", String.valueOf(error));
                        Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                        Dialogues.dismissProgressDialogue(progressDialog);

                        // Retried once a new token is stored; a token refused again is not retried.
                        if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                            // The Runnable rereads the token from TokenAccessPref and calls
                            // updaterequestmethod again, which rebuilds the body from the current
                            // form and attaches the new st_token to a fresh request.
                            new TokenAccess().getToken(context, st_token, new Runnable() {
                                @Override
                                public void run() {
                                    sharedPreferences = context.getSharedPreferences("TokenAccessPref", MODE_PRIVATE);
                                    st_token = sharedPreferences.getString("Token", "");
                                    updaterequestmethod();
                                }
                            });
                        }

                    }


                }) {
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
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
                        return super.parseNetworkResponse(response);
                    }

                    @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Token", st_token);
                        return headers;
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json;charset=UTF-8";
                    }


                };


                requestQueue.add(stringRequest);



            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Looks up the views and fills each text field from the strings loaded by
     * getSavedRequestDetails; a key that was missing leaves its field empty.
     */
    private void initit() {
        et_customer_name = (EditText)findViewById(R.id.et_customer_name);
        et_cust_flat_no = (EditText)findViewById(R.id.et_cust_flat_no);
        et_cust_society_name = (EditText)findViewById(R.id.et_cust_society_name);
        et_cust_full_address = (EditText)findViewById(R.id.et_cust_full_address);
        et_cust_mobile = (EditText)findViewById(R.id.et_cust_mobile);
        et_locality = (EditText)findViewById(R.id.et_locality);
        et_pincode = (EditText)findViewById(R.id.et_pincode);
        btn_cancel = (Button)findViewById(R.id.btn_cancel);
        btn_update = (Button)findViewById(R.id.btn_update);
        scrlItems = (ScrollView) findViewById(R.id.scrlItems);

        et_customer_name.setText(CustomerName);
        et_cust_mobile.setText(CustomerPhone);
        et_cust_flat_no.setText(FlatNumber);
        et_cust_society_name.setText(SocietyName);
        et_cust_full_address.setText(Address);
        et_locality.setText(Locality);
        et_pincode.setText(Pincode);

    }

    /**
     * Missing keys fall back to the empty string, so with nothing saved the form opens blank;
     * CityId comes from the key cityID, which nothing in this class writes.
     */
    private void getSavedRequestDetails() {
        if (getIntent() != null) {
            try {
                sharedPreferences = getSharedPreferences("RequestDetails", MODE_PRIVATE);
                RequestId = sharedPreferences.getString("RequestId", "");
                CustomerName = sharedPreferences.getString("CustomerName", "");
                Address = sharedPreferences.getString("Address", "");
                Locality = sharedPreferences.getString("Locality", "");
                Pincode = sharedPreferences.getString("Pincode", "");
                CustomerPhone = sharedPreferences.getString("CustomerPhone", "");
                SocietyName = sharedPreferences.getString("SocietyName", "");
                FlatNumber = sharedPreferences.getString("FlatNumber", "");
                CityId = sharedPreferences.getString("cityID", "");

            }
            catch (Exception e)
            {

            }

        }
    }

    /**
     * Writes empty strings for eight request keys; because clear() runs first on commit, the file
     * ends up with just those eight empty entries and every other key, such as cityID, removed.
     */
    private void clearEditTextSharedPref() {
        sharedPreferences = context.getSharedPreferences("RequestDetails", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("RequestId","");
        editor.putString("CustomerName", "");
        editor.putString("Address","");
        editor.putString("Locality","");
        editor.putString("Pincode","");
        editor.putString("CustomerPhone","");
        editor.putString("SocietyName","");
        editor.putString("FlatNumber","");
        editor.clear();
        editor.commit();
    }

}
