/*
 * Asks the server to recover the password for a 10-digit mobile number. The submit button checks
 * the number's length and calls forgotPassword, which POSTs it as a form parameter with the stored
 * token header through VolleySingleton. A JSON reply holding a password opens LoginActivity, a
 * Success of false opens RegisterActivity, and an authentication failure fetches a new token and
 * repeats the call. An SMS broadcast receiver registered at creation decodes the sender and body
 * of each incoming message.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.oblafen.project.milkservice.Authentication.TokenAccess;
import com.oblafen.project.milkservice.Common.Dialogues;
import com.oblafen.project.milkservice.Common.NetworkUtility;
import com.oblafen.project.milkservice.NetworkDT.VolleySingleton;
import com.oblafen.project.milkservice.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {
    EditText etPhone;
    TextView tvPassword;
    Button btn_submit;
    Context context;
    SharedPreferences sharedPreferences;
    /**
     * Read once in init and replaced after a token refresh; it is sent as the Token header on
     * every request.
     */
    String st_token;
    LinearLayout ll_display_pwd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        context = this;
        init();

        try {
            // The receiver is registered at runtime for SMS_RECEIVED; any exception here is
            // swallowed, so the screen still opens without it.
            registerReceiver(new IncomingSms(), new IntentFilter(
                    "android.provider.Telephony.SMS_RECEIVED"));
        }

        catch (Exception e) {

        }

        initListenters();
    }

    private void initListenters() {

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any password shown for a previous reply before the new request starts.
                tvPassword.setText("");
                String phone = etPhone.getText().toString();
                // Only an entry of exactly 10 characters is sent; "98765" or an 11-digit entry
                // shows the toast instead.
                if (phone.length() > 0 && phone.length()==10) {
                    forgotPassword();
                } else {
                    Toast.makeText(context, "Enter 10 digit number", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    private void init() {

        sharedPreferences = context.getSharedPreferences("TokenAccessPref", MODE_PRIVATE);
        // This only reads what TokenAccessPref already holds; with no entry the token is the empty
        // string until the AuthFailureError path replaces it.
        st_token = sharedPreferences.getString("Token", "");
        etPhone = (EditText)findViewById(R.id.etPhone);
        tvPassword = (TextView)findViewById(R.id.tvPassword);
        btn_submit = (Button)findViewById(R.id.btn_submit);

        ll_display_pwd = (LinearLayout)findViewById(R.id.ll_display_pwd);

    }


    private void forgotPassword() {

        // When offline, only the internet_error toast appears and no request is made.
        if(NetworkUtility.isOnline(context)) {

            final ProgressDialog progressDialog = Dialogues.showProgressDialog(context, getResources().getString(R.string.loading));

            String url = getResources().getString(R.string.rootURL) + getResources().getString(R.string.forgotPassword);


            StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog is closed before parsing so a malformed reply still
                            // closes it; getString throws JSONException when Password or Success
                            // is absent, and that is only printed.
                            Dialogues.dismissProgressDialogue(progressDialog);
                            try {
                                JSONObject resultJobj = new JSONObject(response);

                                String password = resultJobj.getString("Password");
                                String success = resultJobj.getString("Success");
                                Log.i("successs",success);


                                // Both values are compared as text ignoring case, since Android's
                                // org.json getString turns a JSON null into the text "null";
                                // "true" and "TRUE" both count as success.
                                if (!password.equalsIgnoreCase("null") && success.equalsIgnoreCase("true")) {
                                    Toast.makeText(context,"Password has been sent on your registered mobile no. Please check and login",Toast.LENGTH_SHORT).show();
                                    Intent startIntent = new Intent(context,LoginActivity.class);
                                    startActivity(startIntent);
                                    ll_display_pwd.setVisibility(View.GONE);
                                    tvPassword.setText(password);
                                }

                                // Separate from the branch above: a reply with Success true but
                                // Password null matches neither check, so the dialog just closes.
                                if(success.equalsIgnoreCase("false"))
                                {
                                    Intent startIntent = new Intent(context,RegisterActivity.class);
                                    startActivity(startIntent);
                                    Toast.makeText(context, context.getResources().getString(R.string.loginshow), Toast.LENGTH_LONG).show();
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
                    // The error's toString starts with its class name, so this matches only
                    // authentication failures.
                    if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                        // The Runnable rereads the token from TokenAccessPref and calls
                        // forgotPassword again, which builds a fresh request carrying the new
                        // token.
                        new TokenAccess().getToken(context, st_token, new Runnable() {
                            @Override
                            public void run() {
                                sharedPreferences = context.getSharedPreferences("TokenAccessPref", MODE_PRIVATE);
                                st_token = sharedPreferences.getString("Token", "");
                                forgotPassword();
                            }
                        });
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Token", st_token);
                    return params;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("PrimaryMobileNumber", etPhone.getText().toString());

                    return params;
                }

            };
            // Queued through VolleySingleton.getInstance(context) rather than a queue created
            // here.
            VolleySingleton.getInstance(context).addToRequestQueue(strRequest);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }

    }





    /**
     * Each PDU in the broadcast's pdus extra is turned into an SmsMessage, whose sender and body
     * are then read.
     */
    private class IncomingSms extends BroadcastReceiver {

        // Get the object of SmsManager
        final SmsManager sms = SmsManager.getDefault();

        public void onReceive(Context context, Intent intent) {

            // Retrieves a map of extended data from the intent.
            final Bundle bundle = intent.getExtras();

            try {

                // A broadcast without extras is ignored.
                if (bundle != null) {

                    // If the pdus extra is missing, pdusObj is null and the loop throws
                    // NullPointerException, which the outer catch swallows.
                    final Object[] pdusObj = (Object[]) bundle.get("pdus");

                    for (int i = 0; i < pdusObj.length; i++) {

                        SmsMessage currentMessage = SmsMessage
                                .createFromPdu((byte[]) pdusObj[i]);
                        String phoneNumber = currentMessage
                                .getDisplayOriginatingAddress();

                        String message = currentMessage.getDisplayMessageBody();

                    } // end for loop
                }

            } catch (Exception e) {

            }
        }
    }
}
