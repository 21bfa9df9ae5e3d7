/*
 * Shows and edits the signed-in account's profile. On start it reads the stored token and user id,
 * loads the profile from the server and fills the form, then wires the buttons. Saving runs local
 * checks; when the primary mobile differs from the one last loaded, it first fetches an OTP and
 * asks for it in a dialog before sending the update. Separate dialogs change the password, which
 * on success clears login data and restarts at login, and send new delivery charges. Each call
 * sends the token in a header and, on an auth failure, gets a new token and reissues itself;
 * successful updates reload the profile.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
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
import com.oblafen.project.milkservice.Common.CommonMethods;
import com.oblafen.project.milkservice.Common.Dialogues;
import com.oblafen.project.milkservice.Common.NetworkUtility;
import com.oblafen.project.milkservice.NetworkDT.VolleySingleton;
import com.oblafen.project.milkservice.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server data lives in plain instance fields so the later Volley callbacks and click listeners,
 * all running on the main thread, can read what the profile response stored.
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * Form inputs found in init; ProfileDisplay fills them, and validation and ownerprofileupdate
     * read them back when saving.
     */
    EditText et_mobile, et_email, et_password, et_business_type, et_business_name, et_alt_mobile, et_pincode, et_open_time, et_close_time, et_delivery_charges,et_service_area, et_name;
TextView Ownernameprofile;
    TextView tv_update, tv_select_address, tv_reset_pwd;

    /**
     * Views of the password and OTP dialogs, reassigned each time such a dialog opens, so
     * validationpassword and the OTP check work on the most recently shown dialog.
     */
    EditText et_phone, et_current_password, et_new_password, et_confirm_password, et_otp;
TextView tv_upd_delvcharg;
    /**
     * Used only by the password change call; the other requests keep their own local progress
     * dialog captured by their callbacks.
     */
    ProgressDialog progressDialog;
    Context context;
    ScrollView profilescroll;

    /**
     * Address chosen on the address screen and read from the intent. They stay empty when none was
     * chosen, and ownerprofileupdate then falls back to the values loaded from the server.
     */
    String st_cityID = "", st_cityName = "", st_address = "", st_locality = "", st_pincode = "", st_latitude = "", st_longitude = "";

    /**
     * sharedPreferences points at LoginDetails after init but is reassigned to TokenAccessPref by
     * verifyotp and by every token refresh callback.
     */
    SharedPreferences sharedPreferences, sharedpreferencesLogin;
    SharedPreferences.Editor editorLogin;
    /**
     * OTP holds the last code returned by verifyotp; it is compared locally with what the user
     * types and also sent in the update body. PrimaryMobileNumber and DeliveryCharges keep their
     * defaults until the profile response arrives.
     */
    String st_token, OTP,CityId, PrimaryMobileNumber = "",CityName, ownerMobile,DeliveryCharges = "";
    /**
     * Filled from the profile response; OwnerID, Locality and CityId are sent back by
     * ownerprofileupdate, the last two only when no new address overrides them.
     */
    String OwnerID , Name , ID , BusinessName , Address , Locality, UserID , Pincode , Lat , Longitude,UpdatedDeliveryCharges = "";

    /**
     * ReferCode is sent back unchanged in the update; ServiceArea only fills its field, and the
     * update reads the edit text instead.
     */
    String ReferCode,ServiceArea;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Kept as a field so the anonymous listeners and callbacks can use it for toasts,
        // resources and dialogs.
        context = ProfileActivity.this;

        //Check internet connection
        if (NetworkUtility.isOnline(context)) {

            // Order matters: init reads the token and UserID and finds the views, and both
            // ProfileDisplay and setLisener need them. When offline none of this runs, so the form
            // stays empty and its buttons have no listeners.
            init();
            setTitle("Profile");
            permission();
            // Only queues the request; its response arrives later, after getIntentData below has
            // already run.
            ProfileDisplay(UserID);//for getting profile display

            // Applies an address passed in by the intent; ProfileDisplay calls it again after
            // filling the form so the server's address does not replace this choice.
            getIntentData();

            setLisener();

        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Requests location and storage permissions at runtime with request code 200, only on Android
     * 6.0 and later.
     */
    private void permission() {
        if (shouldAskPermission()) {
            // Storage is asked here too: a second request made while this one is pending is dropped.
            String[] perms = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

            // Check for permissions
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(perms, 200);
            }
        }

        if (shouldAskPermission()) {
            String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(perms, 200);
            }
        }
    }

    /**
     * True from API 23 upward, where dangerous permissions must be granted at runtime;
     * LOLLIPOP_MR1 is API 22.
     */
    private boolean shouldAskPermission() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }


    private void init() {

        // The token is stored in TokenAccessPref and sent in every request header; the default
        // applies when the key is missing.
        st_token = getApplicationContext().getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE).getString("Token", "");
        // LoginDetails supplies the user id used for the profile requests and the mobile prefilled
        // in the password dialog.
        sharedPreferences = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        UserID = sharedPreferences.getString("Id", "");//get UserId
        ownerMobile = sharedPreferences.getString("PrimaryMobileNumber", "");//get mobile number
        Ownernameprofile =findViewById(R.id.Ownernameprofile);
        et_mobile = findViewById(R.id.et_mobile);
        et_email = findViewById(R.id.et_email);
        et_business_type = findViewById(R.id.et_business_type);
        et_password = findViewById(R.id.et_password);

        et_alt_mobile = findViewById(R.id.et_alt_mobile);
        et_business_name = findViewById(R.id.et_business_name);
        et_pincode = findViewById(R.id.et_pincode);
        et_open_time = findViewById(R.id.et_open_time);
        et_close_time = findViewById(R.id.et_close_time);
        et_delivery_charges = findViewById(R.id.et_delivery_charges);
        tv_select_address = findViewById(R.id.tv_select_address);

        tv_update = findViewById(R.id.tv_update);
        tv_reset_pwd = findViewById(R.id.tv_reset_pwd);
        et_name = findViewById(R.id.et_name);

        et_service_area=findViewById(R.id.et_service_area);
        profilescroll = (ScrollView) findViewById(R.id.profilescroll);

        tv_upd_delvcharg=findViewById(R.id.tv_upd_delvcharg);



    }

    private void getIntentData() {
        Intent intent = getIntent();
        try {
            // getStringExtra returns null when there is no cameFrom extra; calling
            // equalsIgnoreCase on it then throws and the empty catch leaves every address field
            // unchanged. Only the value chooseAddressProfile, in any letter case, applies the
            // address.
            if (getIntent().getStringExtra("cameFrom").equalsIgnoreCase("chooseAddressProfile")) {
                st_cityID = intent.getStringExtra("cityID");
                st_cityName = intent.getStringExtra("cityName");
                st_address = intent.getStringExtra("address");
                st_locality = intent.getStringExtra("locality");
                st_pincode = intent.getStringExtra("pincode");
                st_latitude = intent.getStringExtra("Latitude");
                st_longitude = intent.getStringExtra("Longitude");
                // The shown text joins address, locality and city, but once st_address is set
                // ownerprofileupdate sends st_address rather than this text.
                tv_select_address.setText(st_address + " Locality : " + st_locality + "City :" + st_cityName);
                et_pincode.setText(st_pincode);
            }
        } catch (Exception e) {
        }
    }

    private void setLisener() {

       // Opens a dialog that shows the current delivery charges and any pending change, and sends
       // a new value to the server.
       tv_upd_delvcharg.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               final Dialog dialog = new Dialog(context);
               dialog.setContentView(R.layout.dial_deliverychrg);
               // Not cancelable, so only the cancel button or the update callbacks close it.
               dialog.setCancelable(false);
               final EditText etdeliverychrg = dialog.findViewById(R.id.etDelvCharg);
               Button btn_cancel = dialog.findViewById(R.id.btn_cancelcharg);
               TextView tvPrevDelvCharg = dialog.findViewById(R.id.tvPrevDelvCharg);
               TextView tvNextDelvCharg = dialog.findViewById(R.id.tvNextDelvCharg);
               Button btn_submit = dialog.findViewById(R.id.btn_submitcharg);
               tvPrevDelvCharg.setText("Delivery Charges : " + DeliveryCharges +" Rs.");

               // org.json's getString returns the text null for a JSON null, so both blank and
               // null mean no pending change and the second line stays hidden.
               if (UpdatedDeliveryCharges.trim().length()>0 && !UpdatedDeliveryCharges.equalsIgnoreCase("null")) {
                   tvNextDelvCharg.setVisibility(View.VISIBLE);
                   tvNextDelvCharg.setText("Changed Delivery Charges : " + UpdatedDeliveryCharges +" Rs.");
               }else {
                   tvNextDelvCharg.setVisibility(View.GONE);
               }

               btn_submit.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       if (etdeliverychrg.getText().toString().length() != 0) {
                           // Any non-empty text is sent as typed; the dialog is passed so the
                           // request callbacks can close it.
                           updateDelvCharges(dialog, etdeliverychrg.getText().toString());

                       } else {
                           Toast.makeText(context, "Enter delivery charges", Toast.LENGTH_SHORT).show();

                       }
                   }
               });
               btn_cancel.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {

                       dialog.dismiss();
                   }
               });

               dialog.show();
           }
       });



        // Flags a primary mobile whose first digit is 0 to 5 while typing, e.g. 5123 gets the
        // error and 9123 does not. For empty text charAt(0) throws, which the catch ignores.
        et_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                try {
                    if (String.valueOf(String.valueOf(s).charAt(0)).matches("^[0-5]$")) {
                        et_mobile.setError(context.getString(R.string.mobileNoVald));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same first-digit check for the optional alternate number.
        et_alt_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                try {
                    if (String.valueOf(String.valueOf(s).charAt(0)).matches("^[0-5]$")) {
                        et_alt_mobile.setError(context.getString(R.string.mobileNoVald));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs validation, then saves directly when the entered mobile equals the one last loaded,
        // or requests an OTP first when it differs. Until the profile has loaded
        // PrimaryMobileNumber is empty, so any valid number goes through the OTP step.
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String number = et_mobile.getText().toString();
                if (NetworkUtility.isOnline(context)) {

                    if (validation()) {
                        if (PrimaryMobileNumber.equalsIgnoreCase(number)) {
                            ownerprofileupdate();
                        } else {
                            verifyotp(number);
                        }


                    }

                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Opens the change-password dialog; its views are stored in fields each time so
        // validationpassword can set errors on them.
        tv_reset_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.popup_change_password_dialog_layout);

                //set views
                et_phone = dialog.findViewById(R.id.et_phone);
                et_current_password = dialog.findViewById(R.id.et_current_password);
                et_new_password = dialog.findViewById(R.id.et_new_password);
                et_confirm_password = dialog.findViewById(R.id.et_confirm_password);
                Button btn_submit = dialog.findViewById(R.id.btn_submitpass);
                Button btn_cancel = dialog.findViewById(R.id.btn_cancelpass);


                // Prefilled with the mobile stored at login; the field stays editable and its
                // current text is what gets sent.
                et_phone.setText(ownerMobile);

                //dialog can only be closed by its buttons
                dialog.setCancelable(false);

                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final String currentpass = et_current_password.getText().toString();
                        final String newpassword = et_new_password.getText().toString();
                        final String confirmpass = et_confirm_password.getText().toString();
                        final String phone = et_phone.getText().toString();

                        // The URL is built only after validation passes and is passed to
                        // changepassword so a retry after a token refresh reuses it.
                        if (validationpassword(currentpass, newpassword, confirmpass)) {
                            String url = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.ChangePassword);
                            changepassword(phone, currentpass, newpassword, confirmpass, url);
                        }

                    }

                    //Api hit for changing owner password.....
                    private void changepassword(final String phone, final String currentpass, final String newpassword, final String confirmpass, final String url) {


                        // Stored in the shared progressDialog field, which both callbacks dismiss.
                        progressDialog = Dialogues.showProgressDialog(context, getResources().getString(R.string.loading));


                        // Sent as PUT with the params from getParams below, which Volley encodes
                        // as a form body.
                        final StringRequest postRequest = new StringRequest(Request.Method.PUT, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Dialogues.dismissProgressDialogue(progressDialog);
                                        // The server replies with a JSON string literal, so the
                                        // expected text includes its double quotes. Any other
                                        // reply leaves the dialog open with no message.
                                        if (response.equals("\"Password Updated Successfully\"")) {
                                            Toast.makeText(context, context.getString(R.string.passwordupdate), Toast.LENGTH_SHORT).show();


                                            SharedPreferences homePreferencesCrt = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor homeEditor = homePreferencesCrt.edit();

                                            homeEditor.putString("Id", "");
                                            homeEditor.putString("Name", "");
                                            homeEditor.putString("Email", "");
                                            homeEditor.putString("PrimaryMobileNumber", "");
                                            homeEditor.putString("Message", "");
                                            // Editor.clear is applied before the puts when
                                            // committing, whatever the call order, so LoginDetails
                                            // ends up empty; commit writes synchronously before
                                            // the login screen starts.
                                            homeEditor.clear();
                                            homeEditor.commit();

                                            dialog.dismiss();
                                            dialog.cancel();


                                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            // NEW_TASK with CLEAR_TASK removes this activity and
                                            // the rest of the task, so pressing back on the login
                                            // screen cannot return here.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                            startActivity(intent);

                                        } else if (response.equals("\"Your Old Password is incorrect\"")) {
                                            Toast.makeText(getApplicationContext(), " Your old password is wrong", Toast.LENGTH_LONG).show();
                                        }


                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                                        Dialogues.dismissProgressDialogue(progressDialog);

                                        // Throwable.toString begins with the class name, so this
                                        // string test detects an AuthFailureError; other errors
                                        // only get the toast above.
                                        if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                                            // Sent again once a new token is stored; a token refused again is not retried.
                                            new TokenAccess().getToken(context, st_token, new Runnable() {
                                                @Override
                                                public void run() {
                                                    sharedPreferences = (context.getSharedPreferences("TokenAccessPref", MODE_PRIVATE));
                                                    st_token = sharedPreferences.getString("Token", "");

                                                    changepassword(phone, currentpass, newpassword, confirmpass, url);
                                                }
                                            });

                                        }

                                    }
                                }

                        ) {
                            @Override
                            protected Map<String, String> getParams() {
                                // the request parameters:
                                Map<String, String> params = new HashMap<String, String>();

                                // The phone sent is the text from the dialog, which may differ
                                // from the mobile stored at login.
                                params.put("PrimaryMobileNumber", phone);
                                params.put("OldPassword", currentpass);
                                params.put("NewPassword", newpassword);
                                params.put("ConfirmPassword", confirmpass);

                                return params;
                            }

                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                HashMap<String, String> headers = new HashMap<>();
                                // This call and verifyotp send the header as token in lowercase;
                                // the profile, update and delivery calls send Token.
                                headers.put("token", st_token);
                                return headers;
                            }

                        };

                        // Add the request to the RequestQueue.
                        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(postRequest);
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        tv_select_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the address picker with the cameFrom extra set to ProfileClass.
                startActivity(new Intent(getApplicationContext(), ChooseAddressActivity.class).putExtra("cameFrom", "ProfileClass"));

            }
        });
        et_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                try {
                    if (String.valueOf(String.valueOf(s).charAt(0)).matches("^[0-5]$")) {
                        et_mobile.setError(context.getString(R.string.mobileNoVald));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Sends new delivery charges for UserID as a JSON PUT. On success it records the value and
     * reloads the profile, which then replaces both DeliveryCharges and UpdatedDeliveryCharges
     * with the server's values.
     */
    private void updateDelvCharges(final Dialog dialog, final String strDelvCharges) {
        //hit api for deliverycharge
        try {
            // A local progress dialog captured by the callbacks, so each call dismisses its own.
            final ProgressDialog progressDialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));

            // This request goes on a queue created for this call rather than the shared
            // VolleySingleton queue.
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            String url = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.UpdateDelvCharges);

            // Both values go in as JSON strings, e.g. Id 17 and charges 20 give Id and
            // DeliveryCharges as the quoted texts 17 and 20.
            JSONObject requestJson = new JSONObject();
            requestJson.put("Id", UserID);
            requestJson.put("DeliveryCharges", strDelvCharges);

            final String mRequestBody = requestJson.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.PUT, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // The dialog closes on success and on failure alike, so after an error the
                    // value must be typed again.
                    dialog.dismiss();
                    Dialogues.dismissProgressDialogue(progressDialog);
                    Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.updateDelv), Toast.LENGTH_LONG).show();
                    // Set before the reload so the dialog shows the new value even if the reload
                    // fails; a successful reload overwrites it with the server's figure.
                    DeliveryCharges = strDelvCharges;
                    ProfileDisplay(UserID);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                    Dialogues.dismissProgressDialogue(progressDialog);
                    // On an auth failure the retry passes the same dialog, which is already
                    // dismissed; dismissing it again has no effect.
                    if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                        // Sent again once a new token is stored; a token refused again is not retried.
                        new TokenAccess().getToken(context, st_token, new Runnable() {
                            @Override
                            public void run() {
                                sharedPreferences = (context.getSharedPreferences("TokenAccessPref", MODE_PRIVATE));
                                st_token = sharedPreferences.getString("Token", "");

                                updateDelvCharges(dialog, strDelvCharges);
                            }
                        });
                    }
                }
            }) {
                @Override
                public String getBodyContentType() {
                    // Marks the body as JSON so the server reads the text built from requestJson.
                    return "application/json;charset=UTF-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // mRequestBody comes from JSONObject.toString, so it is not null here, and
                        // UTF-8 is a charset every Java runtime must support.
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
                        // can get more details such as response.headers
                    }

                    // Delegates to StringRequest, which decodes the body using the charset named
                    // in the response headers.
                    return super.parseNetworkResponse(response);
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    // Read when Volley sends the request, so a retry after a token refresh carries
                    // the new value.
                    headers.put("Token", st_token);
                    return headers;
                }
            };

            queue.add(stringRequest);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the server for an OTP for the entered mobile and, when the number is reported as new,
     * shows a dialog to enter it; a matching code calls ownerprofileupdate.
     */
    private void verifyotp(final String number) {
        //validation Otp
        sharedPreferences = getApplicationContext().getSharedPreferences("TokenAccessPref", MODE_PRIVATE);
        // Rereads the token from preferences so each request, including a resend, uses the latest
        // stored value.
        st_token = sharedPreferences.getString("Token", "");


        //Check internet connection
        if (NetworkUtility.isOnline(context)) {

            try {
                final ProgressDialog progressDialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));

                //Otp for the new mobile number.....
                String url = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.regOtpVerify) + number;

                // A GET whose URL ends with the number; Volley sends no body with GET, so the
                // number reaches the server only through this URL.
                StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Dialogues.dismissProgressDialogue(progressDialog);

                                try {
                                    // Expects an object with OTP and IsNew; a missing key throws
                                    // JSONException, caught below, and no dialog opens.
                                    JSONObject jsonObject = new JSONObject(response);
                                 OTP = jsonObject.getString("OTP");
                                    String IsNew = jsonObject.getString("IsNew");
                                    // IsNew is compared as text: true opens the OTP dialog, the
                                    // text Phone Already Exists. shows a toast, and any other
                                    // value does nothing.
                                    if (IsNew.equals("true")) {
                                        if (IsNew.equals("true")) {
                                            //For Sending OTP Pop up.....
                                            final Dialog dialog = new Dialog(context);
                                            dialog.setContentView(R.layout.popup_enter_otp_dialog_layout);

                                            et_otp = dialog.findViewById(R.id.et_otp);
                                            TextView tv_submit_otp = dialog.findViewById(R.id.tv_submit_otp);

                                            TextView tv_resend = dialog.findViewById(R.id.tv_resend);
                                            ImageView img_close = dialog.findViewById(R.id.img_close);
                                            //set timer
                                            TextView tv_timer = dialog.findViewById(R.id.tv_viewtimer);
                                            // The timer text starts visible and resend hidden;
                                            // both views are handed to StartTimer.
                                            ShowTimer timer = new ShowTimer();
                                            tv_timer.setVisibility(View.VISIBLE);
                                            tv_resend.setVisibility(View.GONE);
                                            timer.StartTimer(tv_timer, tv_resend);
                                            // Only the close icon, a correct OTP or resend close
                                            // this dialog.
                                            dialog.setCancelable(false);

                                            img_close.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            tv_submit_otp.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    final String otp = et_otp.getText().toString();


                                                    if (otp.length() != 0) {
                                                        // Compared with the code from the response, e.g.
                                                        // typed 4821 against OTP 4821 saves the profile; any
                                                        // difference shows a toast and keeps the dialog
                                                        // open.
                                                        if (otp.equals(OTP)) {
                                                            ownerprofileupdate();
                                                            dialog.dismiss();
                                                        } else {
                                                            Toast.makeText(context, R.string.correct_otp, Toast.LENGTH_LONG).show();
                                                        }

                                                    } else {
                                                        et_otp.setError("Enter OTP");
                                                    }

                                                }
                                            });

                                            tv_resend.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    // Closes this dialog and requests a fresh OTP for
                                                    // whatever the mobile field holds now, replacing
                                                    // OTP; a new dialog opens only if the server again
                                                    // answers true.
                                                    dialog.dismiss();
                                                    String number = et_mobile.getText().toString();
                                                    verifyotp(number);
                                                }
                                            });

                                            dialog.show();
                                        }
                                    }
                                    if (IsNew.equals("Phone Already Exists.")) {
                                        Toast.makeText(context, context.getResources().getString(R.string.phone_number_exist), Toast.LENGTH_LONG).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Dialogues.dismissProgressDialogue(progressDialog);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Dialogues.dismissProgressDialogue(progressDialog);
                                // Errors are only logged here; unlike the other calls no toast is
                                // shown for non-auth failures.
                                Log.i("error_getotp", String.valueOf(error));

                                if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                                    // Sent again once a new token is stored; a token refused again is not retried.
                                    new TokenAccess().getToken(context, st_token, new Runnable() {
                                        @Override
                                        public void run() {
                                            sharedPreferences = (context.getSharedPreferences("TokenAccessPref", MODE_PRIVATE));
                                            st_token = sharedPreferences.getString("Token", "");

                                            verifyotp(number);
                                        }
                                    });

                                }

                            }
                        }
                ) {
                    @SuppressWarnings("deprecation")
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        String responseString = "";
                        if (response != null) {
                            responseString = String.valueOf(response.statusCode);
                            // can get more details such as response.headers
                        }

                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<>();

                        headers.put("token", st_token);
                        return headers;
                    }

                    // Not sent for a GET request; the number travels in the URL built above.
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();

                        params.put("Number", number);

                        return params;
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json;charset=UTF-8";
                    }
                };

                // Add the request to the RequestQueue.
                VolleySingleton.getInstance(context).addToRequestQueue(postRequest);

            } catch (Exception e) {

            }

        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Loads the profile for id with a GET to the ProfileDisplay URL plus id, fills the form and
     * copies name, address and phone into two preference files. Called on start, after each
     * successful update and after a token refresh.
     */
    private void ProfileDisplay(final String id) {
        final ProgressDialog progressDialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));
        String url = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.ProfileDisplay);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url + id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Dialogues.dismissProgressDialogue(progressDialog);
                Log.i("Response is ", "==" + response.length() + " chars");
                try {
                    // The response is an array; each element overwrites the same fields, so with
                    // several elements the last one wins and an empty array changes nothing.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString throws for a missing key, ending the loop; fields assigned
                        // before that keep their new values while the views are not touched.
                        OwnerID=jsonObject.getString("OwnerId");
                        ID = jsonObject.getString("Id");
                        Name = jsonObject.getString("Name");
                        String Email = jsonObject.getString("Email");
                        PrimaryMobileNumber = jsonObject.getString("PrimaryMobileNumber");
                        String SecondaryMobileNumber = jsonObject.getString("SecondaryMobileNumber");
                        String Password = jsonObject.getString("Password");
                        BusinessName = jsonObject.getString("BusinessName");
                        Address = jsonObject.getString("Address");
                        String OpenTime = jsonObject.getString("OpenTime");
                        String CloseTime = jsonObject.getString("CloseTime");
                         Locality = jsonObject.getString("Locality");
                        Pincode = jsonObject.getString("Pincode");
                        DeliveryCharges = jsonObject.getString("DeliveryCharges");
                        // Holds a pending delivery charge, shown in the delivery dialog when it is
                        // neither blank nor null.
                        UpdatedDeliveryCharges= jsonObject.getString("UpdatedDeliveryCharges");
                        CityName= jsonObject.getString("CityName");
                        ReferCode= jsonObject.getString("ReferCode");
                        CityId= jsonObject.getString("CityId");
                        ServiceArea= jsonObject.getString("ServiceArea");



                        Ownernameprofile.setText(Name);
                        et_mobile.setText(PrimaryMobileNumber);
                        et_alt_mobile.setText(SecondaryMobileNumber);
                        et_email.setText(Email);
                        // Filled from the response and sent back by ownerprofileupdate as whatever
                        // the field then holds.
                        et_password.setText(Password);
                        tv_select_address.setText(Address);
                        // Business type is always shown as the fixed text MilkMan, not read from
                        // the response.
                        et_business_type.setText("MilkMan");
                        et_business_name.setText(BusinessName);
                        et_pincode.setText(Pincode);
                        et_open_time.setText(OpenTime);
                        et_close_time.setText(CloseTime);
                        et_service_area.setText(ServiceArea);
                        et_name.setText(Name);
                        // Reapplies an address from the intent over the one just loaded, because
                        // this response arrives after onCreate's own call to getIntentData.
                        getIntentData();
                        // ProfileInfo stores name, address and phone under the keys Username,
                        // Address and PhnNo; commit writes synchronously.
                        SharedPreferences preferences = context.getSharedPreferences("ProfileInfo",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("Username", Name);
                        editor.putString("Address", Address);
                        editor.putString("PhnNo", PrimaryMobileNumber);
                        editor.commit();


                        // LoginDetails gets the same values plus Email; Id stays as stored at
                        // login.
                        sharedpreferencesLogin = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
                        editorLogin = sharedpreferencesLogin.edit();
                        editorLogin.putString("Name", Name);
                        editorLogin.putString("Email", Email);
                        editorLogin.putString("Address", Address);
                        editorLogin.putString("PrimaryMobileNumber", PrimaryMobileNumber);
                        editorLogin.commit();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                Dialogues.dismissProgressDialogue(progressDialog);
                if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                    // Sent again once a new token is stored; a token refused again is not retried.
                    new TokenAccess().getToken(context, st_token, new Runnable() {
                        @Override
                        public void run() {
                            sharedPreferences = (context.getSharedPreferences("TokenAccessPref", MODE_PRIVATE));
                            st_token = sharedPreferences.getString("Token", "");

                            ProfileDisplay(id);
                        }
                    });

                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ID", id);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Token", st_token);
                return headers;
            }

        };

        // Goes on the shared VolleySingleton queue, unlike the two PUT calls.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    //***************************************Update Owner Profile API*************************************************************//
    private void ownerprofileupdate() {

        // Sends the whole edited profile as one JSON PUT and reloads it on success; a retry after
        // a token refresh rebuilds the body from the form's current text.
        try {
            final ProgressDialog progressDialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));

            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            String url = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.UpdateUserProfile);

            JSONObject requestJson = new JSONObject();
            // If the profile has not loaded, OwnerID is null and JSONObject.put with a null value
            // leaves the key out of the body.
            requestJson.put("Id", UserID);
            requestJson.put("OwnerId",OwnerID);
            requestJson.put("Email",et_email.getText().toString() );
            requestJson.put("PrimaryMobileNumber",et_mobile.getText().toString());
            requestJson.put("SecondaryMobileNumber",et_alt_mobile.getText().toString());
            requestJson.put("OpenTime",et_open_time.getText().toString());
            requestJson.put("CloseTime",et_close_time.getText().toString());
            // Address, Locality and CityId each use the intent value when one was given, else the
            // loaded one; e.g. st_cityID 4 wins over CityId 2, while an empty st_cityID sends 2.
            requestJson.put("Address",st_address.length() > 0 ? st_address : tv_select_address.getText().toString());
            requestJson.put("Name",et_name.getText().toString());
            requestJson.put("Password",et_password.getText().toString());
            requestJson.put("Locality",st_locality.length() > 0 ? st_locality : Locality);
            requestJson.put("Pincode",et_pincode.getText().toString());
            requestJson.put("BusinessName",et_business_name.getText().toString());
            requestJson.put("ServiceArea",et_service_area.getText().toString());
            requestJson.put("ReferCode",ReferCode);
            requestJson.put("CityId",st_cityID.length() > 0 ? st_cityID : CityId);
            // UpdatedOn and otpCreatedOn both take the time at which this body is built, as
            // formatted by CommonMethods.
            requestJson.put("UpdatedOn",CommonMethods.getCurrentTimeStamp());
            requestJson.put("IsActive", true);
            // Left out while OTP is null, which holds until verifyotp receives a code; after that
            // the last code stays set and is sent with later updates too.
            requestJson.put("otp",OTP);
            requestJson.put("otpCreatedOn",CommonMethods.getCurrentTimeStamp());

            final String mRequestBody = requestJson.toString();


            StringRequest stringRequest = new StringRequest(Request.Method.PUT, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {


                    // Reloading refreshes PrimaryMobileNumber, so a later save with the same
                    // number skips the OTP step.
                    Dialogues.dismissProgressDialogue(progressDialog);
                    Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.update), Toast.LENGTH_LONG).show();
                    ProfileDisplay(UserID);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();

                    Dialogues.dismissProgressDialogue(progressDialog);
                    if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                        // Sent again once a new token is stored; a token refused again is not retried.
                        new TokenAccess().getToken(context, st_token, new Runnable() {
                            @Override
                            public void run() {
                                sharedPreferences = (context.getSharedPreferences("TokenAccessPref", MODE_PRIVATE));
                                st_token = sharedPreferences.getString("Token", "");

                                ownerprofileupdate();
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
                        // can get more details such as response.headers
                    }

                    return super.parseNetworkResponse(response);
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Token", st_token);
                    return headers;
                }
            };

            // Like updateDelvCharges, this uses a queue made for this call.
            queue.add(stringRequest);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks the form top to bottom and returns false at the first problem, setting an error on
     * that field; several checks also scroll to the top so the error is seen.
     */
    private boolean validation() {

        if (et_business_name.getText().toString().length() == 0) {
            profilescroll.fullScroll(ScrollView.FOCUS_UP);
            et_business_name.setError("Enter business name");
            return false;
        } else if (et_name.getText().toString().length() == 0) {
            profilescroll.fullScroll(ScrollView.FOCUS_UP);
            et_name.setError("Enter name");
            return false;
        } else if (et_mobile.getText().toString().length() == 0 || et_mobile.getText().toString().length() < 10) {
            et_mobile.setError("Enter 10 digit mobile number");
            profilescroll.fullScroll(ScrollView.FOCUS_UP);
            return false;
        } else if (et_mobile.getText().toString().matches("^[012345]\\d{9}$")) {
            profilescroll.fullScroll(ScrollView.FOCUS_UP);
            et_mobile.setError(context.getString(R.string.mobileNoVald));
            return false;
        } else if (et_alt_mobile.getText().toString().length() > 0) {
            String Mobile = et_alt_mobile.getText().toString();
            if (et_alt_mobile.getText().toString().length() < 10) {
                et_alt_mobile.setError("Enter 10 digit alternate mobile number");
                et_alt_mobile.requestFocus();
                return false;
            }
            // Allows an optional prefix of 91, +91, 091 or 0091 with an optional dash, or one
            // leading 0, before ten digits starting with 6 to 9; e.g. 09876543210 and
            // +91-9876543210 pass, 5876543210 fails.
            if (!Mobile.matches("^(?:(?:\\+|0{0,2})91(\\s*[\\-]\\s*)?|[0]?)?[6789]\\d{9}$")) {
                et_alt_mobile.setError(context.getResources().getString(R.string.mobileNoVald));
                et_alt_mobile.requestFocus();
                return false;
            }
        }
        // Reached whenever the checks above pass; it sets an error without scrolling.
        if(et_service_area.getText().toString().length() == 0){
            et_service_area.setError("Enter service area");
            return false;
        }
        String Email = et_email.getText().toString();
        if (Email.trim().length() > 0) {
            if (!Email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                profilescroll.fullScroll(ScrollView.FOCUS_UP);
                et_email.setError(context.getString(R.string.enter_email));

                return false;
            }
        }
        // The address is a TextView filled from the server or the intent and must not be empty.
        if (tv_select_address.getText().toString().length() == 0) {
            profilescroll.fullScroll(ScrollView.FOCUS_UP);
            tv_select_address.setError("Select address");
            return false;
        }
        // No characters and one to five characters get different messages; six or more pass, e.g.
        // 41100 gets the six digit message.
        if (et_pincode.getText().toString().length() == 0) {
            et_pincode.setError("Enter pincode");
            return false;
        } else if (et_pincode.getText().toString().length() > 0 && et_pincode.getText().toString().length() < 6) {
            et_pincode.setError("Enter 6 digit pincode");
            return false;
        }
        return true;
    }

    /**
     * Checks the password dialog in order and returns at the first failure; the phone and the
     * length checks read the dialog fields directly, the rest use the passed strings.
     */
    private boolean validationpassword(final String currentpass, final String newpassword, final String confirmpass) {

        if (et_phone.getText().toString().length() == 0) {
            et_phone.setError("Phone no. required");
            return false;
        } else if (currentpass.length() == 0) {
            et_current_password.setError("Enter your current password");
            return false;
        } else if (newpassword.length() == 0) {
            et_new_password.setError("Enter your new password");
            return false;
        } else if (et_new_password.getText().toString().length() < 5) {
            et_new_password.setError("Enter at least 5 digit password");
            et_new_password.requestFocus();
            return false;
        } else if (confirmpass.length() == 0) {
            et_confirm_password.setError("Enter your confirm password");
            return false;
        } else if (et_confirm_password.getText().toString().length() < 5) {
            et_confirm_password.setError("Enter at least 5 digit password");
            et_confirm_password.requestFocus();
            return false;
        } else if (newpassword.equals(confirmpass)) {

            return true;

        } else {
            Toast.makeText(context, "New password and confirm password doesn't match. Please, try again.", Toast.LENGTH_LONG).show();
            return false;
        }

    }

    //For back Navigate button.......
    @Override
    public void onBackPressed() {
        // Opens the navigation screen as a fresh task, clearing the back stack; super then
        // finishes this activity.
        startActivity(new Intent(getApplicationContext(), MilkmanNavigationbarActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        super.onBackPressed();

    }
}
