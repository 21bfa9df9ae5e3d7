/*
 * Registers a new owner in three steps: the form is checked locally, the mobile number goes to the
 * OTP endpoint and the typed code is compared with the OTP in its reply, and then the whole form
 * is posted as JSON to the registration endpoint. The typed fields survive the trip to the address
 * picker through a private preferences file. It is written when the picker is opened and read back
 * when the activity is created again with the picker's extras. Both requests read the token from
 * TokenAccessPref when they are built and, on an auth failure, ask TokenAccess for a new one and
 * run again. The OTP from the reply is kept in a field and sent back with the registration.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.oblafen.project.milkservice.Authentication.TokenAccess;
import com.oblafen.project.milkservice.Common.CommonMethods;
import com.oblafen.project.milkservice.Common.Dialogues;
import com.oblafen.project.milkservice.Common.NetworkUtility;
import com.oblafen.project.milkservice.NetworkDT.VolleySingleton;
import com.oblafen.project.milkservice.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up of a new owner: the form, the address picked through ChooseAddressActivity, the mobile
 * checked with the regOtpVerify OTP, then the registration request. On success the login is
 * stored in "LoginDetails" and the dashboard opens.
 */
public class RegisterActivity extends AppCompatActivity {

    /**
     * ChooseAddressActivity comes back with FLAG_ACTIVITY_CLEAR_TOP, which destroys this instance
     * and creates a new one, so the typed fields are kept here during that trip.
     */
    private static final String FORM_PREFS = "RegisterFormData";

    /**
     * The activity itself, used for resources, toasts and dialogs, including inside the Volley
     * callbacks.
     */
    Context context;
    EditText et_name, et_business_name, et_mobile, et_alt_mobile, et_email, et_password, et_confirm_password,
            et_pincode, et_service_area, et_open_time, et_close_time, et_delivery_charges, et_refer_code;
    /**
     * Every form EditText in one array, so saving and restoring loop over it. Each field is keyed
     * by its resource entry name, so a field left out of this array is neither saved nor restored.
     */
    EditText[] formFields;
    TextView tv_select_address, tv_register;

    /**
     * st_token is reloaded from preferences at the start of each request, so a rerun after a
     * refresh sends the new token. OTP holds the code from the latest regOtpVerify reply; the
     * dialog compares against it and registerOwner sends it.
     */
    String st_token, OTP;
    /**
     * Only the picker's extras set these values. Until then st_address is empty, so validation
     * stops at "Select address".
     */
    String st_cityID = "", st_cityName = "", st_address = "", st_locality = "", st_latitude = "", st_longitude = "", st_sublocality;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle("Register");
        context = RegisterActivity.this;
        // Asks TokenAccess for a token as soon as the screen opens; the requests below read the
        // stored token only when they are built.
        new TokenAccess().getToken(context);
        init();
        // Must run after init, because it writes into the views that init looks up.
        getIntentData();
        setListener();
    }

    private void init() {
        et_name = findViewById(R.id.et_name);
        et_business_name = findViewById(R.id.et_business_name);
        et_mobile = findViewById(R.id.et_mobile);
        et_alt_mobile = findViewById(R.id.et_alt_mobile);
        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        et_pincode = findViewById(R.id.et_pincode);
        et_service_area = findViewById(R.id.et_service_area);
        et_open_time = findViewById(R.id.et_open_time);
        et_close_time = findViewById(R.id.et_close_time);
        et_delivery_charges = findViewById(R.id.et_delivery_charges);
        et_refer_code = findViewById(R.id.et_refer_code);
        tv_select_address = findViewById(R.id.tv_select_address);
        tv_register = findViewById(R.id.tv_register);

        formFields = new EditText[]{et_name, et_business_name, et_mobile, et_alt_mobile, et_email, et_password,
                et_confirm_password, et_pincode, et_service_area, et_open_time, et_close_time, et_delivery_charges,
                et_refer_code};
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // The comparison is made on the literal, so a first open with no cameFrom extra gives
        // false rather than a NullPointerException.
        if ("chooseAddressRegister".equalsIgnoreCase(intent.getStringExtra("cameFrom"))) {
            // The saved fields first, then the address extras, so the chosen pincode wins.
            SharedPreferences form = getSharedPreferences(FORM_PREFS, MODE_PRIVATE);
            for (EditText field : formFields) {
                // The key is the field's entry name, for example "et_name". A key that was never
                // saved restores as an empty string.
                field.setText(form.getString(getResources().getResourceEntryName(field.getId()), ""));
            }
            st_cityID = intent.getStringExtra("cityID");
            st_cityName = intent.getStringExtra("cityName");
            st_address = intent.getStringExtra("address");
            st_locality = intent.getStringExtra("locality");
            st_latitude = intent.getStringExtra("Latitude");
            st_longitude = intent.getStringExtra("Longitude");
            st_sublocality = intent.getStringExtra("Sublocality");
            // Built from the raw extras, so an extra that is missing shows as "null" in the label.
            tv_select_address.setText(st_address + " Locality : " + st_locality + " City :" + st_cityName);
            et_pincode.setText(intent.getStringExtra("pincode"));
        }
    }

    private void setListener() {
        tv_select_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves on every tap, so the text restored later is whatever was typed last.
                SharedPreferences.Editor editor = getSharedPreferences(FORM_PREFS, MODE_PRIVATE).edit();
                for (EditText field : formFields) {
                    editor.putString(getResources().getResourceEntryName(field.getId()), field.getText().toString());
                }
                // commit writes synchronously, so the values are stored before the picker starts
                // and this instance is replaced.
                editor.commit();
                // The picker returns with cameFrom "chooseAddressRegister", which is the value
                // getIntentData checks.
                startActivity(new Intent(getApplicationContext(), ChooseAddressActivity.class).putExtra("cameFrom", "RegisterClass"));
            }
        });

        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is sent unless validation passes and the device is online; verifyotp
                // starts the OTP step.
                if (validation()) {
                    if (NetworkUtility.isOnline(context)) {
                        verifyotp(et_mobile.getText().toString().trim());
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure. That field gets the error and the
     * focus. For example, "9876 543210" is 11 characters, so it passes the length check, but the
     * inner space fails the pattern, which needs a digit from 6 to 9 followed by exactly nine more
     * digits.
     */
    private boolean validation() {
        String mobile = et_mobile.getText().toString().trim();
        String altMobile = et_alt_mobile.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        // Not trimmed, so spaces count toward the length and must match the confirmation exactly.
        String password = et_password.getText().toString();

        if (et_name.getText().toString().trim().length() == 0) {
            return fail(et_name, "Enter name");
        } else if (et_business_name.getText().toString().trim().length() == 0) {
            return fail(et_business_name, "Enter business name");
        } else if (mobile.length() < 10) {
            return fail(et_mobile, context.getString(R.string.mobile_valid));
        } else if (!mobile.matches("^[6789]\\d{9}$")) {
            return fail(et_mobile, context.getString(R.string.mobileNoVald));
        } else if (altMobile.length() > 0 && altMobile.length() < 10) {
            return fail(et_alt_mobile, "Enter 10 digit alternate mobile number");
        } else if (altMobile.length() > 0 && !altMobile.matches("^[6789]\\d{9}$")) {
            return fail(et_alt_mobile, context.getString(R.string.mobileNoVald));
        } else if (email.length() > 0 && !email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
            return fail(et_email, context.getString(R.string.enter_email));
        } else if (password.length() < 5) {
            return fail(et_password, "Enter at least 5 digit password");
        } else if (!password.equals(et_confirm_password.getText().toString())) {
            Toast.makeText(context, "Password and confirm password doesn't match. Please, try again.", Toast.LENGTH_LONG).show();
            return false;
        } else if (st_address.length() == 0) {
            Toast.makeText(context, "Select address", Toast.LENGTH_LONG).show();
            return false;
        } else if (et_pincode.getText().toString().trim().length() < 6) {
            return fail(et_pincode, "Enter 6 digit pincode");
        } else if (et_service_area.getText().toString().trim().length() == 0) {
            return fail(et_service_area, "Enter service area");
        } else if (!et_delivery_charges.getText().toString().trim().matches("\\d+")) {
            // Billing screens read the charges with Integer.parseInt.
            return fail(et_delivery_charges, "Enter delivery charges");
        }
        return true;
    }

    /**
     * Returns false so that each failing branch can return its result directly.
     */
    private boolean fail(EditText field, String message) {
        field.setError(message);
        field.requestFocus();
        return false;
    }

    /** GET regOtpVerify for the number; a new number gets an OTP, a registered one is refused. */
    private void verifyotp(final String number) {
        st_token = getApplicationContext().getSharedPreferences("TokenAccessPref", MODE_PRIVATE).getString("Token", "");
        final ProgressDialog progressDialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));
        // The number is appended straight onto the endpoint path.
        String url = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.regOtpVerify) + number;

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Dialogues.dismissProgressDialogue(progressDialog);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // If OTP is absent, getString throws and the catch only logs, so IsNew is not
                    // read and no dialog opens.
                    OTP = jsonObject.getString("OTP");
                    String IsNew = jsonObject.getString("IsNew");
                    // IsNew is matched as text; a value other than these two shows nothing.
                    if (IsNew.equals("true")) {
                        showOtpDialog();
                    } else if (IsNew.equals("Phone Already Exists.")) {
                        Toast.makeText(context, context.getResources().getString(R.string.phone_number_exist), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Dialogues.dismissProgressDialogue(progressDialog);
                // An auth failure is recognised by the error's string form containing the class
                // name.
                if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                    // Sent again once a new token is stored; a token refused again is not retried.
                    new TokenAccess().getToken(context, st_token, new Runnable() {
                        @Override
                        public void run() {
                            verifyotp(number);
                        }
                    });
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("token", st_token);
                return headers;
            }
        };
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * The dialog cannot be cancelled, so only close, resend or a correct OTP dismiss it.
     */
    private void showOtpDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.popup_enter_otp_dialog_layout);
        dialog.setCancelable(false);

        final EditText et_otp = dialog.findViewById(R.id.et_otp);
        TextView tv_submit_otp = dialog.findViewById(R.id.tv_submit_otp);
        TextView tv_resend = dialog.findViewById(R.id.tv_resend);
        ImageView img_close = dialog.findViewById(R.id.img_close);
        TextView tv_timer = dialog.findViewById(R.id.tv_viewtimer);

        tv_timer.setVisibility(View.VISIBLE);
        tv_resend.setVisibility(View.GONE);
        // Resend starts hidden, and ShowTimer is given both the timer view and the resend view.
        new ShowTimer().StartTimer(tv_timer, tv_resend);

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_submit_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = et_otp.getText().toString().trim();
                if (otp.length() == 0) {
                    et_otp.setError(context.getString(R.string.otp_valid));
                } else if (otp.equals(OTP)) {
                    dialog.dismiss();
                    registerOwner();
                } else {
                    Toast.makeText(context, R.string.correct_otp, Toast.LENGTH_LONG).show();
                }
            }
        });
        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses this dialog first, because verifyotp opens a new one if the number is
                // still new.
                dialog.dismiss();
                verifyotp(et_mobile.getText().toString().trim());
            }
        });
        dialog.show();
    }

    /** POST the new owner to UserRegisterAPI; the reply has the login shape. */
    private void registerOwner() {
        st_token = getApplicationContext().getSharedPreferences("TokenAccessPref", MODE_PRIVATE).getString("Token", "");
        final String mRequestBody;
        // The body is built before the progress dialog appears, so a JSONException returns without
        // leaving a spinner open.
        try {
            JSONObject body = new JSONObject();
            body.put("Name", et_name.getText().toString().trim());
            body.put("BusinessName", et_business_name.getText().toString().trim());
            body.put("PrimaryMobileNumber", et_mobile.getText().toString().trim());
            body.put("SecondaryMobileNumber", et_alt_mobile.getText().toString().trim());
            body.put("Email", et_email.getText().toString().trim());
            body.put("Password", et_password.getText().toString());
            body.put("Address", st_address);
            body.put("Locality", st_locality);
            body.put("Pincode", et_pincode.getText().toString().trim());
            body.put("CityId", st_cityID);
            body.put("OpenTime", et_open_time.getText().toString().trim());
            body.put("CloseTime", et_close_time.getText().toString().trim());
            body.put("ServiceArea", et_service_area.getText().toString().trim());
            // Sent as a string, even though validation allows digits only.
            body.put("DeliveryCharges", et_delivery_charges.getText().toString().trim());
            body.put("ReferCode", et_refer_code.getText().toString().trim());
            body.put("Latitude", st_latitude);
            body.put("Longitude", st_longitude);
            body.put("Sublocality", st_sublocality);
            // The OTP from regOtpVerify goes back with a timestamp from
            // CommonMethods.getCurrentTimeStamp.
            body.put("otp", OTP);
            body.put("otpCreatedOn", CommonMethods.getCurrentTimeStamp());
            mRequestBody = body.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        final ProgressDialog progressDialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));
        String url = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.UserRegisterAPI);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Dialogues.dismissProgressDialogue(progressDialog);
                try {
                    JSONObject jobj = new JSONObject(response);
                    String userId = jobj.getString("Id");
                    // An Id of "0" means the server refused the registration, and its Message is
                    // shown instead.
                    if (!userId.equalsIgnoreCase("0")) {
                        SharedPreferences.Editor editorLogin = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).edit();
                        editorLogin.putString("Id", userId);
                        editorLogin.putString("Name", jobj.getString("Name"));
                        editorLogin.putString("Email", jobj.getString("Email"));
                        editorLogin.putString("PrimaryMobileNumber", jobj.getString("PrimaryMobileNumber"));
                        editorLogin.putString("Address", jobj.getString("Address"));
                        // LoginActivity.initAlraedyRegister signs in on the next launch with this
                        // Message, leading space included.
                        editorLogin.putString("Message", " Registration successfully");
                        editorLogin.commit();
                        // Clears the saved form only after the login is stored, so a later
                        // registration starts empty.
                        getSharedPreferences(FORM_PREFS, MODE_PRIVATE).edit().clear().commit();

                        startActivity(new Intent(context, MilkmanNavigationbarActivity.class));
                        // finish removes the form from the back stack once the dashboard opens.
                        finish();
                    } else {
                        Toast.makeText(context, jobj.getString("Message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Dialogues.dismissProgressDialogue(progressDialog);
                if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                    // Sent again once a new token is stored; a token refused again is not retried.
                    new TokenAccess().getToken(context, st_token, new Runnable() {
                        @Override
                        public void run() {
                            registerOwner();
                        }
                    });
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Encoded as UTF-8, to match the content type declared below.
                    return mRequestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // This request sends the header as "Token", while verifyotp uses "token".
                headers.put("Token", st_token);
                return headers;
            }
        };
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }
}
