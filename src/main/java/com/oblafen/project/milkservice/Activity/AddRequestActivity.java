/*
 * Builds and sends a milk delivery request for one customer. onCreate refills the form from the
 * "custReqEditTextDataforLast" preferences and the item extras, blanks the stored address keys,
 * reads the auth token, asks for runtime permissions and applies any address passed in the intent.
 * Tapping the address or milk box saves the typed values to those preferences before opening the
 * address picker or rate list, so init() can refill the form when this screen is created again.
 * Submitting validates the fields, flattens the chosen items into comma lists and posts them as
 * JSON with a token header, sending again after a new token is stored when the server refuses it.
 */
package com.oblafen.project.milkservice.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.oblafen.project.milkservice.Authentication.TokenAccess;
import com.oblafen.project.milkservice.Common.CommonMethods;
import com.oblafen.project.milkservice.Common.Dialogues;
import com.oblafen.project.milkservice.Common.NetworkUtility;
import com.oblafen.project.milkservice.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRequestActivity extends AppCompatActivity {

    /**
     * All form fields. et_customer_Address and et_milk_required are filled by other screens
     * reached by tapping them, while init() restores the rest from preferences.
     */
    EditText et_customer_name, et_customer_mobile, et_customer_Address, et_comment, et_locality,
            et_pincode, et_flat_no, et_society_name, et_milk_required;

    //EditTextdata
    SharedPreferences sharedpreferencesEditTextData, sharedpreferencesEditTextData1;
    /**
     * editor writes the saved form from the two tap listeners; editor1 is used only by
     * clearSharedPref().
     */
    SharedPreferences.Editor editor, editor1;

    TextView tv_addRequest;
    /**
     * ItemIDs and ItemQuantitys come from the "milkOptionsID" and "milkOptions" extras.
     * CustomerID, CustomerName and CustomerMobile come from the "TokenAccess" preferences, and
     * UserID from "LoginDetails". st_token is replaced after a token refresh so a resend carries
     * the new value.
     */
    String st_token, UserID, CustomerID, CustomerName, CustomerMobile, ItemIDs, ItemQuantitys;

    Context context;

    //TokenAccess
    SharedPreferences sharedPreferences, sharedPreferencesToken, sharedpreferencesClear;

    //From chooseAddressActivity ADDRESS
    String st_cityID = "", st_cityName = "", st_address = "", st_locality = "", st_pincode = "", st_latitude = "", st_longitude = "";

    /**
     * The order matters: init() reads the saved form before clearSharedPref() blanks the address
     * keys, so the restored values survive only in the views and fields. getIntentData() runs
     * after init() so an address passed in the intent overrides the restored one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_request);
        setTitle(R.string.add_request);
        context = this;

        //initialize
        init();

        //clear Shared'Pref
        clearSharedPref();

        //auth token
        getTokenData();

        //permission
        permission();

        getIntentData();

        //lisenters
        initLisenters();

    }

    /**
     * Asks TokenAccess for a token, then reads whatever is stored under "Token" in
     * "TokenAccessPref", giving "" when nothing is stored; getHeaders() sends this value.
     */
    private void getTokenData() {
        new TokenAccess().getToken(context);
        sharedPreferencesToken = getApplicationContext().getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
        st_token = sharedPreferencesToken.getString("Token", "");
    }


    //GET DATA FROM CHOOSEADDRESS ACTIVITY
    private void getIntentData() {
        Intent i = getIntent();
        // Without a "cameFrom" extra getStringExtra returns null, the equalsIgnoreCase call
        // throws, and the empty catch leaves the address as init() restored it. Only
        // "chooseAddressAddReq", in any letter case, loads the picked address.
        try {
            String cameFrom = getIntent().getStringExtra("cameFrom");
            if (cameFrom.equalsIgnoreCase("chooseAddressAddReq")) {
                st_cityID = i.getStringExtra("cityID");
                st_cityName = i.getStringExtra("cityName");
                st_address = i.getStringExtra("address");
                st_locality = i.getStringExtra("locality");
                st_pincode = i.getStringExtra("pincode");
                st_latitude = i.getStringExtra("Latitude");
                st_longitude = i.getStringExtra("Longitude");


                //ADDRESS
                et_customer_Address.setText(st_address + " Locality : " + st_locality + " City :" + st_cityName);
                et_pincode.setText(st_pincode);
                et_locality.setText(st_locality);

            }
        } catch (Exception e) {
        }

    }


    //lisenters
    private void initLisenters() {

        //tv_addRequest
        tv_addRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addRequest() runs only when every check in validation() passes.
                boolean validationflag = validation();
                if (validationflag) {
                    addRequest();
                }
            }
        });

        //edit text
        et_milk_required.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saves every visible field plus the hidden city ID, picked locality and
                // coordinates, so init() can rebuild the whole form when this screen is created
                // again.
                String customerName = et_customer_name.getText().toString();
                String customerMobile = et_customer_mobile.getText().toString();
                String st_address = et_customer_Address.getText().toString();
                String st_pincode = et_pincode.getText().toString();
                String st_locality = et_locality.getText().toString();
                String st_flatNumber = et_flat_no.getText().toString();
                String st_societyName = et_society_name.getText().toString();


                //sharedPreferences
                sharedpreferencesEditTextData = context.getSharedPreferences("custReqEditTextDataforLast", Context.MODE_PRIVATE);
                editor = sharedpreferencesEditTextData.edit();

                editor.putString("customerName", customerName);
                editor.putString("customerMobile", customerMobile);
                editor.putString("st_address", st_address);
                editor.putString("st_pincode", st_pincode);
                editor.putString("st_locality", st_locality);
                editor.putString("st_flatNumber", st_flatNumber);
                editor.putString("st_societyName", st_societyName);
                editor.putString("st_comment", et_comment.getText().toString());
                editor.putString("st_CityID", st_cityID);
                // The qualified name reads the field set from the picked address; the local
                // st_locality above holds the typed locality box instead.
                editor.putString("st_localityadd", AddRequestActivity.this.st_locality);
                editor.putString("st_latitude", st_latitude);
                editor.putString("st_longitude", st_longitude);
                // commit() writes synchronously, so the values are stored before the next screen
                // starts.
                editor.commit();

                Intent i = new Intent(getApplicationContext(), RateList.class).putExtra("cameFroms", "custReqEditTextDataforLast");
                startActivity(i);

            }
        });

        //EDIT TEXT CUSTOMER ADDRESS
        et_customer_Address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the typed fields for init() to refill. The address comes back through
                // intent extras, which getIntentData() reads.
                String customerName = et_customer_name.getText().toString();
                String customerMobile = et_customer_mobile.getText().toString();

                //sharedPreferences
                sharedpreferencesEditTextData = context.getSharedPreferences("custReqEditTextDataforLast", Context.MODE_PRIVATE);
                editor = sharedpreferencesEditTextData.edit();

                editor.putString("customerName", customerName);
                editor.putString("customerMobile", customerMobile);
                editor.putString("st_flatNumber", et_flat_no.getText().toString());
                editor.putString("st_societyName", et_society_name.getText().toString());
                editor.putString("st_comment", et_comment.getText().toString());
                editor.commit();

                // getIntentData() acts only on a "cameFrom" of "chooseAddressAddReq", not on the
                // "AddReqClass" value sent here.
                startActivity(new Intent(getApplicationContext(), ChooseAddressActivity.class).putExtra("cameFrom", "AddReqClass"));
            }
        });


    }

    //addRequest
    private void addRequest() {
        // Offline, only a toast is shown and nothing is sent. Online, the dialog shown here is
        // dismissed by whichever Volley callback runs.
        if (NetworkUtility.isOnline(context)) {

            ProgressDialog progressDialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));

            String st_customerAddress = et_customer_Address.getText().toString();
            String st_pincode = et_pincode.getText().toString();
            String st_locality = et_locality.getText().toString();
            String st_flatNumber = et_flat_no.getText().toString();
            String st_societyName = et_society_name.getText().toString();
            String st_milkRequired = et_milk_required.getText().toString();
            String st_comment = et_comment.getText().toString();

            // Each ":"-separated ItemIDs entry is a comma list where part 2 is the item ID and
            // part 4 the quantity; each ItemQuantitys line splits by ":" into type, brand,
            // quantity and amount. Fewer parts throw ArrayIndexOutOfBoundsException, and a null
            // extra throws NullPointerException.
            String[]ItemId = ItemIDs.split(":");
            String[] quantityLines = ItemQuantitys.split("\n");
            String result ="";

            // Collects quantities with " ml" removed: lines "Cow:A:500 ml:25" and "Buffalo:B:1000
            // ml:60" give ",500,1000".
            for (int i=0; i<quantityLines.length; i++) {
                String[] lineParts = quantityLines[i].split(":");
                String milkType = lineParts[0];
                String brandName = lineParts[1];
                String milkQuantity = lineParts[2];
                // here milkQuantity is the MilkQuantity
                String amount = lineParts[3];

                milkQuantity = milkQuantity.replace(" ml","").trim();
                result += ","+milkQuantity;

            }


            String itemidValue ="";
            String itemquantityValue ="";
            // For "1,2,7,0,3:4,5,9,0,1" this gives itemidValue ",7,9" and itemquantityValue
            // ",3,1".
            for(int i=0;i<ItemId.length;i++){
                String[] idParts = ItemId[i].split(",");
                String milkTypeId = idParts[0];
                String brandId = idParts[1];
                String Itemid = idParts[2];
                String testId = idParts[3];
                String Quantity = idParts[4];

                itemidValue += ","+Itemid;
                itemquantityValue += ","+Quantity;
            }

            //    we had added “,” at the starting of string here i am removing that
            itemidValue1final = itemidValue.substring(1);
            itemquantityValue1final = itemquantityValue.substring(1);
            milkQuantitysave = result.substring(1);


            try {
                String url = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.add_req_and_brand);

                // RequestId is always sent empty and MilkCount as "1"; Lat, Long and CityId hold
                // whatever the address fields carry, which is "" when nothing was picked or
                // restored.
                JSONObject postData = new JSONObject();
                postData.put("OwnerId", UserID);
                postData.put("CustomerId", CustomerID);
                postData.put("CustomerName", CustomerName);
                postData.put("Comment", st_comment);
                postData.put("CreatedOn", CommonMethods.getCurrentTimeStamp());

                postData.put("Address", st_customerAddress);
                postData.put("Long", st_longitude);
                postData.put("Locality", st_locality);
                postData.put("Pincode", st_pincode);
                postData.put("CityId", st_cityID);
                postData.put("Lat", st_latitude);
                postData.put("CustomerPhone", CustomerMobile);
                postData.put("SocietyName", st_societyName);
                postData.put("FlatNumber", st_flatNumber);
                postData.put("Flag", context.getResources().getString(R.string.FlagOwner));
                postData.put("ItemId", itemidValue1final);
                postData.put("RequestId","");
                postData.put("MilkQuntity",milkQuantitysave);
                postData.put("MilkCount","1");

                final String mRequestBody = postData.toString();

                // A new Volley queue is created for each send, including each resend after a token
                // refresh.
                RequestQueue queue = Volley.newRequestQueue(context);

                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first so the dialog closes even when the parsing below fails.
                        Dialogues.dismissProgressDialogue(progressDialog);
                        Log.i("reponse", response);

                        try {
                            // Both "RequestID" and "Message" must be present; if either is missing
                            // getString throws, the catch only prints it, and the saved form is
                            // kept with no navigation.
                            JSONObject obj = new JSONObject(response);
                            String requestID = obj.getString("RequestID");
                            String status = obj.getString("Message");

                            // The match ignores case but needs the trailing space; any other
                            // message counts as success. Either way the saved form is cleared and
                            // CustomerRequestMilkActivity opens.
                            if (status.equalsIgnoreCase("Request Already Present ")) {
                                Toast.makeText(context, "Request already present", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(context, "Request sent successfully", Toast.LENGTH_LONG).show();
                            }
                            clearSharedPref();
                            startActivity(new Intent(getApplicationContext(), CustomerRequestMilkActivity.class));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("error_reponse", String.valueOf(error));
                        // addRequest() rereads the EditTexts, which still hold the typed values,
                        // so clearing the stored copy here does not empty a resend.
                        clearSharedPref();
                        Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                        Dialogues.dismissProgressDialogue(progressDialog);

                        String stacktraceString = String.valueOf(error);
                        // An auth failure is detected by its class name in the error string. The
                        // token is then fetched again and, once a new one is stored, re-read from
                        // "TokenAccessPref" and the whole request is sent again. A token refused
                        // again is not retried.
                        boolean keyfound = stacktraceString.contains("com.android.volley.AuthFailureError");
                        if (keyfound) {
                            TokenAccess tokenAccess = new TokenAccess();
                            tokenAccess.getToken(context, st_token, new Runnable() {
                                @Override
                                public void run() {
                                    sharedPreferences = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                    st_token = sharedPreferences.getString("Token", "");
                                    addRequest();
                                }
                            });
                        }

                    }
                }) {
                    @Override
                    public String getBodyContentType() {
                        return "application/json;charset=UTF-8";
                    }

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            // The JSON text goes out as UTF-8 bytes, matching the charset declared
                            // in getBodyContentType().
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
                        // Read when Volley sends the request, so it carries whatever st_token
                        // holds at that moment.
                        headers.put("Token", st_token);
                        return headers;
                    }

                };

                // The initial timeout comes from MilkmanNavigationbarActivity.Retrytime, with
                // Volley's default retry count and backoff multiplier.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(MilkmanNavigationbarActivity.Retrytime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(stringRequest);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The customer name and mobile from "TokenAccess" fill their boxes, the saved form fills the
     * address, flat, society and comment boxes, and the hidden city ID, locality and coordinates
     * are reloaded into fields so a later send still carries them.
     */
    private void init() {
        //login
        //sharePref
        sharedPreferences = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        UserID = sharedPreferences.getString("Id", "");


        // The same sharedPreferences field is reused for each preference file; only the last
        // assignment stays until the token refresh callback reassigns it.
        sharedPreferences = context.getSharedPreferences("TokenAccess", Context.MODE_PRIVATE);
        CustomerID = sharedPreferences.getString("AddCustomerId", "");
        CustomerName = sharedPreferences.getString("CustomerName", "");
        CustomerMobile = sharedPreferences.getString("CustomerMobile", "");

        Intent i = getIntent();
        // Both are null when the intent lacks these extras, and the milk box is then left empty.
        ItemIDs = i.getStringExtra("milkOptionsID");
        ItemQuantitys = i.getStringExtra("milkOptions");

        et_customer_name = (EditText) findViewById(R.id.et_customer_name);
        et_customer_mobile = (EditText) findViewById(R.id.et_customer_mobile);
        et_customer_Address = (EditText) findViewById(R.id.et_customer_Address);
        et_comment = (EditText) findViewById(R.id.et_comment);
        et_locality = (EditText) findViewById(R.id.et_locality);
        et_pincode = (EditText) findViewById(R.id.et_pincode);
        et_flat_no = (EditText) findViewById(R.id.et_flat_no);
        et_society_name = (EditText) findViewById(R.id.et_society_name);
        et_milk_required = (EditText) findViewById(R.id.et_milk_required);
        tv_addRequest = (TextView) findViewById(R.id.tv_addRequest);

        //sharedPreferences, edittext data
        sharedpreferencesEditTextData = context.getSharedPreferences("custReqEditTextData", Context.MODE_PRIVATE);

        //sharedPreferences, edittext data last save
        sharedpreferencesEditTextData1 = context.getSharedPreferences("custReqEditTextDataforLast", Context.MODE_PRIVATE);

        et_customer_name.setText(CustomerName);
        et_customer_mobile.setText(CustomerMobile);


        String customerName1 = sharedpreferencesEditTextData1.getString("customerName", "");
        String customerMobile1 = sharedpreferencesEditTextData1.getString("customerMobile", "");
        String st_address2 = sharedpreferencesEditTextData1.getString("st_address", "");
        String st_pincode2 = sharedpreferencesEditTextData1.getString("st_pincode", "");
        String st_locality2 = sharedpreferencesEditTextData1.getString("st_locality", "");
        String st_flatNumber2 = sharedpreferencesEditTextData1.getString("st_flatNumber", "");
        String st_societyName2 = sharedpreferencesEditTextData1.getString("st_societyName", "");

        st_cityID = sharedpreferencesEditTextData1.getString("st_CityID", "");
        st_locality = sharedpreferencesEditTextData1.getString("st_localityadd", "");
        st_latitude = sharedpreferencesEditTextData1.getString("st_latitude", "");
        st_longitude = sharedpreferencesEditTextData1.getString("st_longitude", "");

        //ADDRESS
        et_customer_Address.setText(st_address2);
        et_pincode.setText(st_pincode2);
        et_locality.setText(st_locality2);
        et_flat_no.setText(st_flatNumber2);
        et_society_name.setText(st_societyName2);
        et_comment.setText(sharedpreferencesEditTextData1.getString("st_comment", ""));


        // Only the ID extra is tested, so the quantity lines must be present with it. Each line
        // such as "Cow:A:500 ml:25" is shown as "Cow : A : 500 ml = 25" followed by a newline.
        if (ItemIDs != null) {
            String[] quantityLines = ItemQuantitys.split("\n");


            String result = "";
            for (int j = 0; j < quantityLines.length; j++) {

                String lineParts[] = quantityLines[j].split(":");

                String milkType = lineParts[0];
                String brandName = lineParts[1];
                String milkQuantity = lineParts[2];
                String amount = lineParts[3];

                result += milkType + " : " + brandName + " : " + milkQuantity + " = " + amount + "\n";

            }


            et_milk_required.setText(result);

        }
    }


    /**
     * Checks fields top to bottom and stops at the first failure, marking only that field. Mobile
     * and pincode are checked for minimum length only, so "98765" fails with 5 < 10 while an
     * 11-digit number passes.
     */
    private boolean validation() {

        if (et_customer_name.getText().toString().length() == 0) {
            et_customer_name.setError("Enter name");
            return false;
        }
        if (et_customer_mobile.getText().toString().length() == 0 || et_customer_mobile.getText().toString().length() < 10) {
            et_customer_mobile.setError("Enter 10 digit mobile number");
            return false;
        }
        if (et_customer_Address.getText().toString().length() == 0) {
            et_customer_Address.setError("Select address");
            return false;
        }
        if (et_pincode.getText().toString().length() == 0 || et_pincode.getText().toString().length() < 6) {
            et_pincode.setError("Enter 6 digit pincode");
            return false;
        }
        if (et_locality.getText().toString().length() == 0) {
            et_locality.setError("Enter locality");
            return false;
        }
        if (et_flat_no.getText().toString().length() == 0) {
            et_flat_no.setError("Enter flat number");
            return false;
        }
        if (et_society_name.getText().toString().length() == 0) {
            et_society_name.setError("Enter society name");
            return false;
        }
        // This box is filled by init() from the chosen items, so it is empty when no item extras
        // came in.
        if (et_milk_required.getText().toString().length() == 0) {
            et_milk_required.setError("Enter milk required");
            return false;
        }
        return true;
    }

    /**
     * Filled by addRequest() with the comma lists built from the item extras.
     */
    String itemidValue1final, itemquantityValue1final, milkQuantitysave;

    /**
     * On API 23 and above, the level shouldAskPermission() tests for, it asks for location and
     * SMS, then storage, both with request code 200.
     */
    private void permission() {
        if (shouldAskPermission()) {
            String perms[] = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS};
            int permsRequestCode = 200;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(perms, permsRequestCode);
            }
        }

        if (shouldAskPermission()) {
            String perms[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            int permsRequestCode = 200;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(perms, permsRequestCode);
            }
        }


    }

    private boolean shouldAskPermission() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Empties "custReqEditTextData" entirely, but in "custReqEditTextDataforLast" it only blanks
     * the address, flat, society, comment, city, locality and coordinate keys, keeping the saved
     * customer name and mobile.
     */
    private void clearSharedPref() {
        //sharedPreferences Data
        sharedpreferencesClear = context.getSharedPreferences("custReqEditTextData", Context.MODE_PRIVATE);
        SharedPreferences.Editor edtr = sharedpreferencesClear.edit();
        edtr.clear();
        edtr.commit();

        //sharedPreferences
        sharedpreferencesEditTextData = context.getSharedPreferences("custReqEditTextDataforLast", Context.MODE_PRIVATE);
        editor1 = sharedpreferencesEditTextData.edit();
        String st_address = "";
        String st_pincode = "";
        String st_locality = "";
        String st_flatNumber = "";
        String st_societyName = "";
        editor1.putString("st_address", st_address);
        editor1.putString("st_pincode", st_pincode);
        editor1.putString("st_locality", st_locality);
        editor1.putString("st_flatNumber", st_flatNumber);
        editor1.putString("st_societyName", st_societyName);
        editor1.putString("st_comment", "");

        editor1.putString("st_CityID", "");
        editor1.putString("st_localityadd", "");
        editor1.putString("st_latitude", "");
        editor1.putString("st_longitude", "");


        edtr.clear();
        editor1.commit();
    }


    /**
     * Opens MilkmanNavigationbarActivity instead of the previous screen. setFlags replaces all
     * flags, so after the second call only FLAG_ACTIVITY_CLEAR_TASK is set.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, MilkmanNavigationbarActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
        super.onBackPressed();
    }
}
