/*
 * Lets an owner enter a new customer's name, primary and alternate mobile numbers and email,
 * checks them, and posts them to a server with Volley. onCreate loads a stored customer token into
 * st_token, binds the views, wires the listeners and prefills the name and number from the
 * launching intent. Tapping add runs checkvalidation and, only if it passes, customerAdd. On a
 * matching reply, customerAdd stores the returned customer id, name and phone in shared
 * preferences and opens AddRequestActivity. An auth failure refreshes the token through
 * TokenAccessLaundry and calls customerAdd again, so the header builder and that retry path share
 * st_token.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.oblafen.project.milkservice.Authentication.TokenAccessLaundry;
import com.oblafen.project.milkservice.Common.Dialogues;
import com.oblafen.project.milkservice.Common.NetworkUtility;
import com.oblafen.project.milkservice.NetworkDT.VolleySingleton;
import com.oblafen.project.milkservice.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCustByOwner extends AppCompatActivity {

    EditText et_cust_name, et_phone,et_alt_phone, et_email;
    TextView tv_add_cust, tv_cancel;
    Context context;
    ProgressDialog progressDialog;
    /**
     * Token sent in the "Token" header of every add request. It is read from preferences in
     * onCreate and replaced after an auth-failure refresh.
     */
    String st_token;
    FloatingActionButton fButton_getcontact;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);
        context = AddCustByOwner.this;

        setTitle("Add Customer");
        TokenAccessLaundry aToken = new TokenAccessLaundry();
        // The token is read from preferences right after this call, so st_token holds whatever
        // value is stored at that moment, or "" if there is none.
        aToken.getCustomerToken(context);
        SharedPreferences pref = context.getSharedPreferences("TokenAccessCustomer", context.MODE_PRIVATE);
        st_token=(pref.getString("TokenCustomer", ""));
        // init must run before the other two calls, because both use the view fields it assigns.
        init();
        initListners();
        getselectivedata();
    }

    /**
     * Copies the "NAME" and "NUMBER" extras of the launching intent into the name and phone
     * fields. Any exception is swallowed, so a failed prefill just leaves the form as it is.
     */
    private void getselectivedata() {
        try {
            Intent i = getIntent();
            if (i != null) {
                String nameNu = i.getStringExtra("NAME");
                String numberNu = i.getStringExtra("NUMBER");
                et_cust_name.setText(nameNu);
                et_phone.setText(numberNu);
            }

        } catch (Exception e) {
        }
    }

    private void init() {
        et_cust_name = findViewById(R.id.et_cust_name);
        et_phone = findViewById(R.id.et_phone);
        et_alt_phone = findViewById(R.id.et_alt_phone);
        et_email = findViewById(R.id.et_email);
        tv_add_cust = findViewById(R.id.tv_add_cust);
        tv_cancel = findViewById(R.id.tv_cancel);
        fButton_getcontact = findViewById(R.id.fButton_getcontact);

    }

    private void initListners() {

        fButton_getcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddCustByOwner.this, browsecontact.class);

                startActivity(intent);
            }
        });

        // Gives early feedback while typing. The full check happens again in checkvalidation when
        // the user taps add.
        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For empty text, charAt(0) throws. The catch ignores it, so clearing the field
                // shows no error.
                try {
                    // Flag numbers whose first digit is 0-5
                    boolean check = String.valueOf(String.valueOf(s).charAt(0)).matches("^[0-5]$");
                    if (check) {
                        et_phone.setError(context.getString(R.string.mobileNoVald));

                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Applies the same first-digit check as the primary field. A first digit from 6 to 9 sets
        // no error.
        et_alt_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    boolean check = String.valueOf(String.valueOf(s).charAt(0)).matches("^[0-5]$");
                    if (check) {
                        et_alt_phone.setError(context.getString(R.string.mobileNoVald));

                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tv_add_cust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // customerAdd runs only when every check passes, so nothing is sent while any
                // field shows an error.
                if (checkvalidation()) {

                    customerAdd();
                }
            }
        });


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the navigation activity on top and leaves this screen in the back stack,
                // unlike onBackPressed, which clears the task.
                Intent intent = new Intent(getApplicationContext(), MilkmanNavigationbarActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Checks the fields in order and stops at the first failure, setting an error only on that
     * field. The name and primary phone are required. The alternate phone and email are checked
     * only when they are non-empty.
     */
    private boolean checkvalidation() {
        boolean isValid = true;
        if (et_cust_name.getText().toString().length() == 0) {
            et_cust_name.setError("Enter name");
            return false;
        }
        // Any length under 10 fails here. For example, "98765" is rejected before the pattern
        // check below runs.
        if (et_phone.getText().toString().length() == 0 || et_phone.getText().toString().length()<10) {
            et_phone.setError("Enter 10 digit mobile number");
            return false;
        }
        // Rejects exactly ten digits whose first digit is 0 to 5. "5123456789" fails, while
        // "9876543210" passes on to the next check.
        if (et_phone.getText().toString().matches("^[012345]\\d{9}$")) {
            et_phone.setError(context.getString(R.string.mobileNoVald));
            return false;
        }

        if (et_alt_phone.getText().toString().length() > 0) {
            String alt_number = et_alt_phone.getText().toString();
            // The length is checked before the pattern, so a short entry gets the length message
            // instead of the format message.
            if (et_alt_phone.getText().toString().length()<10) {
                et_alt_phone.setError("Enter 10 digit alternate mobile number");
                et_alt_phone.requestFocus();
                return false;
            }
            else {
                // Accepts an optional +91, 91 or 0091 prefix (with an optional dash), or a single
                // leading 0, followed by ten digits that start with 6 to 9. "+91-9876543210" and
                // "09876543210" both match, but "5876543210" does not.
                boolean validalternate_phone = alt_number.matches("^(?:(?:\\+|0{0,2})91(\\s*[\\-]\\s*)?|[0]?)?[6789]\\d{9}$");
                if (!validalternate_phone) {
                    et_alt_phone.setError(context.getResources().getString(R.string.mobileNoVald));
                    et_alt_phone.requestFocus();
                    return false;
                }
            }
        }

        if (et_email.length() > 0) {
            if (!(et_email.getText().toString().matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$"))){
                et_email.setError("Enter proper email id");
                Snackbar.make(et_email, R.string.enter_email, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                return false;
            }

        }
        return isValid;
    }

    /**
     * Sends the request only when NetworkUtility reports the device online. Otherwise it shows a
     * toast and nothing is queued.
     */
    private void customerAdd() {
        if (NetworkUtility.isOnline(context)) {
            // The name and phone are captured now so the response handler can store them. The
            // request parameters, by contrast, are read from the fields when Volley builds the
            // body.
            final String custname = et_cust_name.getText().toString();
            final String custphnno = et_phone.getText().toString();


            progressDialog = Dialogues.showProgressDialog(context, getResources().getString(R.string.loading));

            String url = getResources().getString(R.string.mainurl_laundrycustomer) +

                    getResources().getString(R.string.post_url_add_customerfromowner);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("response  ==  ",response);
                            // The dialog is dismissed before parsing, so the screen is released
                            // even if the reply cannot be parsed or matches neither message.
                            Dialogues.dismissProgressDialogue(progressDialog);

                            try {

                                JSONObject response_obj = new JSONObject(response);
                                // getString throws JSONException if "CustomerId", "Message" or
                                // "Name" is missing. That case is only printed, and no navigation
                                // happens.
                                String param_AddCustomerId = response_obj.getString("CustomerId");
                                String msg = response_obj.getString("Message");
                                String Name = response_obj.getString("Name");
                                Log.i("customerid", param_AddCustomerId);
                                Log.i("message", msg);
                                // The reply's Message is compared to the literal
                                // case-insensitively. Any other text, unless it is the exact
                                // "Phone No. Exists" below, leaves the user on this screen with no
                                // message.
                                if (msg.equalsIgnoreCase("Successs")) {

                                    Toast.makeText(context, "Customer added successfully", Toast.LENGTH_LONG).show();
                                    Log.i("sucess_response",response);
                                    Intent intent = new Intent(getApplicationContext(), AddRequestActivity.class);
                                    // These values go to the "TokenAccess" preferences, a
                                    // different file from "TokenAccessCustomer", which holds the
                                    // token. commit writes them synchronously before the next
                                    // screen starts.
                                    SharedPreferences.Editor editor = context.getSharedPreferences("TokenAccess", MODE_PRIVATE).edit();
                                    editor.putString("AddCustomerId", param_AddCustomerId);
                                    editor.putString("CustomerName", custname);
                                    editor.putString("CustomerMobile", custphnno);
                                    editor.commit();
                                    intent.putExtra("flag", "true");
                                    startActivity(intent);
                                }else if (msg.equals("Phone No. Exists")) {
                                    Toast.makeText(context, " Phone no. exist.Create request" , Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getApplicationContext(), AddRequestActivity.class);
                                    SharedPreferences.Editor editor = context.getSharedPreferences("TokenAccess", MODE_PRIVATE).edit();
                                    editor.putString("AddCustomerId", param_AddCustomerId);
                                    // For an existing phone number, the name saved is the one the
                                    // server returned, not the one typed.
                                    editor.putString("CustomerName", Name);
                                    editor.putString("CustomerMobile", custphnno);
                                    editor.commit();
                                    intent.putExtra("flag", "true");
                                    startActivity(intent);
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
                    // The auth failure is detected by its class name appearing in the error's
                    // string form, not by an instanceof check.
                    String sRequestError = String.valueOf(error);
                    if (sRequestError.contains("com.android.volley.AuthFailureError")) {

                        // Refresh the token and, once a new one is stored, retry
                        TokenAccessLaundry aToken = new TokenAccessLaundry();
                        aToken.getCustomerToken(context, st_token, new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferences pref = context.getSharedPreferences("TokenAccessCustomer", context.MODE_PRIVATE);
                                st_token = pref.getString("TokenCustomer", "");
                                // The retry builds a new request with the new st_token; a token
                                // refused again is not retried.
                                customerAdd();
                            }
                        });
                    }

                }
            }) {
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Reads st_token when Volley asks for the headers, so a retry created after
                    // the refresh carries the new token.
                    headers.put("Token", st_token);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // All four fields are sent even when empty. An unused alternate phone or email
                    // goes as an empty string.
                    params.put("PrimaryMobileNumber", et_phone.getText().toString());
                    params.put("SecondaryMobileNumber", et_alt_phone.getText().toString());
                    params.put("Name", et_cust_name.getText().toString());
                    params.put("Email", et_email.getText().toString());
                    return params;
                }
            };
            VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBackPressed() {
        // The two flags clear the existing task, so the navigation activity becomes the only
        // screen. super.onBackPressed then finishes this activity.
        Intent intent = new Intent(AddCustByOwner.this, MilkmanNavigationbarActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        super.onBackPressed();
    }
    /**
     * Returns false for null or empty input. Otherwise it defers to the platform's EMAIL_ADDRESS
     * pattern, which differs from the regex used in checkvalidation.
     */
    public boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

}
