/*
 * Runs the sign-in screen. On creation it requests a token, binds the views, asks for runtime
 * permissions and checks the saved "LoginDetails" preferences; a matching saved message skips
 * straight to MilkmanNavigationbarActivity. Otherwise the sign-in button runs validation and a
 * connectivity check, then LoginUser posts the mobile number and password as JSON with the stored
 * token in a header. A successful reply is written back to "LoginDetails", so later launches can
 * take the skip path. An auth failure fetches a new token and repeats the same login once through
 * a callback.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblafen.project.milkservice.Authentication.TokenAccess;
import com.oblafen.project.milkservice.Common.Dialogues;
import com.oblafen.project.milkservice.Common.NetworkUtility;
import com.oblafen.project.milkservice.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the user fields filled from storage or from the server reply, so the auto-login checks,
 * LoginUser and the OTP handler all read the same values.
 */
public class LoginActivity extends AppCompatActivity {

    Context context;
    String st_token;
    /**
     * True only during the two seconds after a first back press; onBackPressed reads it to tell a
     * first press from a second.
     */
    boolean doubleBackToExitPressedOnce = false;
    SharedPreferences sharedPreferencesToken;
    ScrollView scroll;

    Spinner sp_BuisnessType;
    EditText et_mobile, et_password;
    TextView tv_signin, tv_signup, tv_forgot_pwd;

    /**
     * Compared with "Milkman" in the OTP handler; it starts empty.
     */
    String strBuisType = "";

    LinearLayout layOTP;
    EditText et_OTP;
    TextView tv_submit_otp;

    SharedPreferences sharedpreferencesLogin;
    SharedPreferences sharedpreferencesRegister;

    SharedPreferences.Editor editorLogin;
    /**
     * Filled from preferences in the two auto-login checks and overwritten by each login reply;
     * IsNew and IsCorrectPassword are read only by the OTP handler.
     */
    String UserId, OwnerName, Email, PrimaryMobileNumber, Address, Message, IsNew, IsCorrectPassword, OwnerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = LoginActivity.this;
        // Token retrieval starts before the views are bound; init then reads whatever token is
        // already stored, and LoginUser reads it again before each request so a token saved later
        // is still used.
        new TokenAccess().getToken(context);
        // init must run before setLisener because the listeners are attached to the views that
        // init looks up.
        init();
        permission();
        initAlraedyLogin();
        initAlraedyRegister();
        setLisener();
    }

    /*Already login to the User Account*/
    private void initAlraedyLogin() {
        // Missing keys come back as empty strings, so on a first launch Message is "" and neither
        // auto-login check matches.
        sharedpreferencesLogin = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        UserId = sharedpreferencesLogin.getString("Id", "");
        OwnerName = sharedpreferencesLogin.getString("Name", "");
        Email = sharedpreferencesLogin.getString("Email", "");
        PrimaryMobileNumber = sharedpreferencesLogin.getString("PrimaryMobileNumber", "");
        Message = sharedpreferencesLogin.getString("Message", "");

        sharedpreferencesLogin = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        editorLogin = sharedpreferencesLogin.edit();
        editorLogin.putString("Id", UserId);
        editorLogin.putString("Name", OwnerName);
        editorLogin.putString("Email", Email);
        editorLogin.putString("PrimaryMobileNumber", PrimaryMobileNumber);
        editorLogin.putString("Message", Message);

        // Both conditions must hold: an Id other than "0" and the exact message that LoginUser
        // stores after a successful login, ignoring case.
        if (!UserId.equalsIgnoreCase("0") && Message.equalsIgnoreCase("Login successfully")) {
            Intent milkman_navigation = new Intent(context, MilkmanNavigationbarActivity.class);
            startActivity(milkman_navigation);
            // finish() ends the activity, but onCreate keeps running, so the register check and
            // setLisener still execute afterwards.
            finish();
        }
    }

    /*Already register to the User Account*/

    private void initAlraedyRegister() {
        // Reads the same "LoginDetails" file and keys as the login check, so one stored message
        // can satisfy at most one of the two comparisons.
        sharedpreferencesRegister = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        UserId = sharedpreferencesRegister.getString("Id", "");
        OwnerName = sharedpreferencesRegister.getString("Name", "");
        Email = sharedpreferencesRegister.getString("Email", "");
        PrimaryMobileNumber = sharedpreferencesRegister.getString("PrimaryMobileNumber", "");
        Message = sharedpreferencesRegister.getString("Message", "");

        sharedpreferencesRegister = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        editorLogin = sharedpreferencesRegister.edit();
        editorLogin.putString("Id", UserId);
        editorLogin.putString("Name", OwnerName);
        editorLogin.putString("Email", Email);
        editorLogin.putString("PrimaryMobileNumber", PrimaryMobileNumber);
        editorLogin.putString("Message", Message);

        // A stored Id other than "0" plus this registration message sends the user to the same
        // navigation screen as a saved login.
        if (!UserId.equalsIgnoreCase("0") && Message.equalsIgnoreCase(" Registration successfully")) {
            Intent milkmansetting = new Intent(context, MilkmanNavigationbarActivity.class);
            startActivity(milkmansetting);
            finish();
        }
    }


    private void setLisener() {

        et_mobile.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String st_number = String.valueOf(s);
                    // Only the first character is checked; for example "4987" is flagged and
                    // "9123" is not. On empty text charAt(0) throws, and the empty catch ignores
                    // it, so clearing the field shows no error.
                    char number = st_number.charAt(0);
                    String strNumber = String.valueOf(number);
                    if (strNumber.matches("^[0-5]$")) {
                        et_mobile.setError(context.getString(R.string.mobileNoVald));
                    }
                } catch (Exception e) {
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        tv_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile number is trimmed but the password is passed unchanged, so spaces
                // count toward the password length check.
                String st_mobile = et_mobile.getText().toString().trim();
                String st_password = et_password.getText().toString();
                if (validation(st_mobile, st_password)) {
                    // The network call starts only after validation succeeds and NetworkUtility
                    // reports the device online; otherwise a toast is the only result.
                    if (NetworkUtility.isOnline(context)) {

                        LoginUser(st_mobile, st_password);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        tv_submit_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty OTP is accepted here; the branch taken depends only on IsNew,
                // IsCorrectPassword and the business type.
                if (et_OTP.getText().toString().length() > 0) {
                    // An existing user with a correct password goes on to navigation only when the
                    // business type is "Milkman"; any other type leaves the screen unchanged.
                    if (IsNew.equalsIgnoreCase("false") && IsCorrectPassword.equalsIgnoreCase("true")) {
                        if (strBuisType.equalsIgnoreCase("Milkman")) {
                            startActivity(new Intent(getApplicationContext(), MilkmanNavigationbarActivity.class));
                            finish();

                        }


                    } else if (IsNew.equalsIgnoreCase("true") && IsCorrectPassword.equalsIgnoreCase("false")) {
                        Toast.makeText(getApplicationContext(), "you are not Register,please Register ", Toast.LENGTH_LONG).show();
                        Intent register = new Intent(getApplicationContext(), RegisterActivity.class);
                        startActivity(register);
                    }
                } else {
                    Toast.makeText(context, R.string.otp_valid, Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent register = new Intent(getApplicationContext(), RegisterActivity.class);
                register.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                register.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(register);
            }
        });

        tv_forgot_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent forgotpass = new Intent(getApplicationContext(), ForgotPasswordActivity.class);
                forgotpass.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                forgotpass.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(forgotpass);
            }
        });

    }

    //permission
    private void permission() {
        // shouldAskPermission is true from API 23 upward, the level where permissions are granted
        // at runtime.
        if (shouldAskPermission()) {
            String[] perms = {"android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_CONTACTS",
                    "android.permission.WRITE_CONTACTS"

            };
            int permsRequestCode = 200;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(perms, permsRequestCode);
            }
        }
        // The storage permissions are requested again in a second call with the same request code
        // 200.
        if (shouldAskPermission()) {
            String[] perms = {"android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"

            };
            int permsRequestCode = 200;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(perms, permsRequestCode);
            }
        }

    }


    private boolean shouldAskPermission() {
        // Version 23 and above return true; API 22 and lower return false, because those versions
        // grant permissions at install time.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }
        return false;
    }

    private void init() {
        sharedPreferencesToken = getApplicationContext().getSharedPreferences("TokenAccessPref", MODE_PRIVATE);
        // Reads the token cached under "TokenAccessPref"; an empty string means none has been
        // stored yet.
        st_token = sharedPreferencesToken.getString("Token", "");

        scroll = findViewById(R.id.scroll);
        sp_BuisnessType = findViewById(R.id.sp_BuisnessType);
        et_mobile = findViewById(R.id.et_mobile);
        et_password = findViewById(R.id.et_password);
        tv_signin = findViewById(R.id.tv_signin);

        layOTP = findViewById(R.id.layOTP);
        et_OTP = findViewById(R.id.et_OTP);
        tv_submit_otp = findViewById(R.id.tv_submit_otp);

        tv_forgot_pwd = findViewById(R.id.tv_forgot_pwd);
        tv_signup = findViewById(R.id.tv_signup);


    }

    private boolean validation(String mobile, String password) {
        // Any number shorter than ten characters, the empty one included, fails here with a toast.
        if (mobile.length() == 0 || mobile.length() < 10) {
            Toast.makeText(getApplicationContext(), R.string.mobile_valid, Toast.LENGTH_LONG).show();
            return false;
        } else if (et_mobile.getText().toString().matches("^[012345]\\d{9}$")) {
            et_mobile.setError(context.getString(R.string.mobileNoVald));
            return false;
        } else if (et_password.getText().toString().length() < 5) {
            et_password.setError("Enter at least 5 digit password");
            et_password.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // A second press inside the two-second window shows a toast, launches the home screen,
        // finishes and exits the process.
        if (doubleBackToExitPressedOnce) {
            try {
                Toast.makeText(context, "Successfully exit..!!", Toast.LENGTH_LONG).show();
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A first press shows nothing; it only opens the window, and the delayed Runnable
            // clears the flag after 2000 ms so later presses start over.
            doubleBackToExitPressedOnce = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    // login customer
    private void LoginUser(final String strMobileNo, final String strPassword) {
        // Re-read on every call so that a retry started after a token refresh sends the new token
        // rather than the one read in init.
        st_token = sharedPreferencesToken.getString("Token", "");
        // The dialog is dismissed on both the success and the error path, so it never stays on
        // screen after a reply.
        final ProgressDialog progressDialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));
        String url = null;
        try {
            url = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.UserLoginAPI);
            // A new request queue is created for each login attempt, including each retry.
            RequestQueue requestQueue = Volley.newRequestQueue(LoginActivity.this);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("MobileNo", strMobileNo);
            jsonObject.put("Password", strPassword);
            // The JSON body has two fields, MobileNo and Password, and is turned into bytes in
            // getBody.
            final String mRequestBody = jsonObject.toString();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Dialogues.dismissProgressDialogue(progressDialog);
                        JSONObject jobj = new JSONObject(response);
                        // The loop runs exactly once; every getString throws if its key is absent,
                        // and the catch then only prints the stack trace, so nothing is saved.
                        for (int i = 0; i < 1; i++) {
                            //user details
                            UserId = jobj.getString("Id");
                            OwnerName = jobj.getString("Name");
                            Email = jobj.getString("Email");
                            PrimaryMobileNumber = jobj.getString("PrimaryMobileNumber");
                            Address = jobj.getString("Address");
                            Message = jobj.getString("Message");
                            // An Id other than "0" means success. The navigation screen is started
                            // and the reply is committed synchronously to "LoginDetails",
                            // including the Message that initAlraedyLogin compares on the next
                            // launch.
                            if (!UserId.equalsIgnoreCase("0")) {                             //verifying customer login success
                                Toast.makeText(context, context.getResources().getString(R.string.LoginSucessfully), Toast.LENGTH_LONG).show();
                                Intent business_selection = new Intent(context, MilkmanNavigationbarActivity.class);
                                startActivity(business_selection);
                                sharedpreferencesLogin = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
                                editorLogin = sharedpreferencesLogin.edit();
                                editorLogin.putString("Id", UserId);
                                editorLogin.putString("Name", OwnerName);
                                editorLogin.putString("Email", Email);
                                editorLogin.putString("Address", Address);
                                editorLogin.putString("PrimaryMobileNumber", PrimaryMobileNumber);

                                editorLogin.putString("Message", Message);
                                editorLogin.commit();
                            } else if (UserId.equalsIgnoreCase("0")) {
                                if (Message.equalsIgnoreCase("Please insert correct userId")) {
                                    callsigupdailouge();
                                }
                                if (Message.equalsIgnoreCase("Please insert correct password")) {
                                    Toast.makeText(context, "Please enter correct password", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.checklogin), Toast.LENGTH_LONG).show();     //verifying customer login failure
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Dialogues.dismissProgressDialogue(progressDialog);
                    // An auth failure is recognised by the error class name in the error's string
                    // form. A new token is fetched and, once a new one is stored, the same
                    // credentials are sent again through a fresh call; a token refused again is
                    // not retried.
                    if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                        new TokenAccess().getToken(context, st_token, new Runnable() {
                            @Override
                            public void run() {
                                sharedPreferencesToken = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                st_token = sharedPreferencesToken.getString("Token", "");
                                LoginUser(strMobileNo, strPassword);
                            }
                        });
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(context, context.getString(R.string.notconninternet), Toast.LENGTH_LONG).show();
                    } else if (error instanceof NoConnectionError) {
                        Toast.makeText(context, context.getString(R.string.notconninternet), Toast.LENGTH_LONG).show();
                    } else if (error instanceof TimeoutError) {
                        Toast.makeText(context, context.getString(R.string.notconninternet), Toast.LENGTH_LONG).show();
                    }
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The JSON text is sent as UTF-8 bytes, matching the charset in
                        // getBodyContentType; if the encoding is unavailable, the failure is
                        // logged and no body is sent.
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
                    // The response is parsed by StringRequest's default, so onResponse receives
                    // the body text.
                    return super.parseNetworkResponse(response);
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The token header carries st_token as it is when Volley builds the headers,
                    // so after a refresh the retry carries the newly stored token.
                    headers.put("Token", st_token);
                    // A fixed Authorization value goes alongside the token on every login request.
                    headers.put("Authorization", "Basic Og==");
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

    }

    // call to signup or register
    private void callsigupdailouge() {
        // Called only when the server reports an unknown user; it offers registration in a modal
        // dialog.
        final Dialog signupDialog = new Dialog(context);
        signupDialog.setContentView(R.layout.singupdilouge);

        Button btnSignup = signupDialog.findViewById(R.id.btn_signup);
        Button btnCancelSignup = signupDialog.findViewById(R.id.btn_canelsignup);

        // Being cancelable, the dialog can also be dismissed with back or a tap outside it, with
        // the same effect as the cancel button.
        signupDialog.setCancelable(true);
        signupDialog.show();
        btnCancelSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signupDialog.cancel();

            }
        });
        btnSignup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog closes before RegisterActivity starts, and the login screen stays
                // underneath, so back returns here.
                signupDialog.cancel();
                Intent singup = new Intent(context, RegisterActivity.class);
                startActivity(singup);
            }
        });

    }

}
