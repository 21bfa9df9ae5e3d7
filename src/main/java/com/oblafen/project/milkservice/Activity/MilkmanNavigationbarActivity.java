/*
 * Shows the milk seller's home dashboard inside a navigation drawer and sends drawer choices to
 * other screens. On creation it requests runtime permissions where the platform needs them and
 * binds the views. Only when the network is up does it go on to load the stored access token and
 * login details, fill the drawer header, register the device's Firebase messaging token with the
 * server and request dashboard totals that fill three columns of figures. The three Volley
 * requests all send the access token held in st_token as a header, and on an authentication
 * failure the registration and dashboard requests fetch a new token and resend themselves. Logout
 * asks the server to drop the stored messaging token, then always wipes the login details and
 * opens the login screen in a fresh task.
 */
package com.oblafen.project.milkservice.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.oblafen.project.milkservice.Authentication.TokenAccess;
import com.oblafen.project.milkservice.CatUpdateDel.CatUpdateDelete;
import com.oblafen.project.milkservice.Common.Dialogues;
import com.oblafen.project.milkservice.Common.NetworkUtility;
import com.oblafen.project.milkservice.NetworkDT.VolleySingleton;
import com.oblafen.project.milkservice.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer item listener itself, so onNavigationItemSelected below receives every tap
 * in the drawer menu once onCreate registers this activity.
 */
public class MilkmanNavigationbarActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Hold the values of the row getDashboardData parsed last; each row overwrites them, so after
     * a three-row reply they carry the third row.
     */
    String TotalCustomers;
    String TotalAmount;
    String TotalMilk;
    String TotalNewCustomer;
    /**
     * Set by callfcmentry from Firebase, then read by that request's parameters and by its success
     * listener, which stores it as the old token.
     */
    String FCMtoken;
    /**
     * Login details read by getUserData from the LoginDetails preferences, each "" when missing;
     * ownerId is sent as the login id by all three requests.
     */
    String ownerName;
    String ownerId;
    String ownerEmail;
    String ownerMobile;
    TextView tvOwnerName, tvOwnerMobile;
    TextView tv_avg_rating;
    public static int Retrytime = 200000;
    /**
     * True for two seconds after a back press; a second press inside that window opens the exit
     * dialog instead of arming the flag again.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Total amount of the current row, formatted to two decimals.
     */
    String frmtamt;
    Toolbar toolbar;
    DrawerLayout drawer;
    Context context;
    NavigationView navigationView;

    View hView;
    TextView tv_total_amount1, tv_total_milk_delivered1, tv_total_customer1, tv_newly_added_customer1, tv_CurrDelCharges;
    TextView tv_total_amount2, tv_total_milk_delivered2, tv_total_customer2, tv_newly_added_customer2, tv_LastDelCharges;
    TextView tv_total_amount3, tv_total_milk_delivered3, tv_total_customer3, tv_TotalDelCharges;
    SharedPreferences sharedPreferencesToken, sharedPreferencesUserData;
    /**
     * Access token placed in the header of every request; getHeaders reads this field when Volley
     * sends the request, not when the request is built.
     */
    String st_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milkman_navigationbar);
        //initialize context
        context = this;
        //check permission
        permission();
        //init methods
        init();
        //check Internet connection
        if (NetworkUtility.isOnline(context)) {
            //set Toolbar
            setSupportActionBar(toolbar);
            //call method getTokenData
            getTokenData();
            //call method getUserData
            getUserData();
            // The toggle ties the toolbar's home button to the drawer, and syncState makes the
            // icon match the drawer's current open or closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();
            navigationView.setNavigationItemSelectedListener(this);
            // inflateHeaderView adds a new header, then the header at index 0 is removed; hView
            // keeps a reference to the inflated view, so the lookups below still find its text
            // views.
            hView = navigationView.inflateHeaderView(R.layout.nav_header_milk_owner_navigationbar);
            navigationView.removeHeaderView(navigationView.getHeaderView(0));
            tvOwnerName = (TextView) hView.findViewById(R.id.textViewName);
            tvOwnerMobile = (TextView) hView.findViewById(R.id.textViewMobile);
            tv_avg_rating = (TextView) hView.findViewById(R.id.tv_avg_rating);
            // ownerMobile and ownerName are already filled here because getUserData ran above.
            tvOwnerMobile.setText(ownerMobile);
            tvOwnerName.setText(ownerName);
            // Must follow getUserData and getTokenData, since the registration sends ownerId and
            // st_token.
            callfcmentry();
            // getDashboardData reads sharedPreferencesToken, which getTokenData sets only on this
            // online path, so this call must stay after it.
            getDashboardData(ownerId);
        } else {
            // Offline, nothing is loaded and the dashboard keeps its layout text; only permission
            // and init have run, so the toolbar and drawer are bound but not wired to each other.
            Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends this device's Firebase token together with the last one the server accepted, kept
     * under "OLD" in the FCMTOKEN preferences. On a "true" reply the new token becomes OLD, so the
     * next call reports it as the old one; any other reply leaves OLD as it was. The progress
     * dialog it shows is dismissed on every outcome.
     */
    private void callfcmentry() {
        FCMtoken = FirebaseInstanceId.getInstance().getToken();
        final SharedPreferences preferencetoken = getApplicationContext().getSharedPreferences("FCMTOKEN", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferencetoken.edit();
        editor.commit();
        // "" is sent as the old token when none was ever accepted or the read fails.
        String old = "";
        try {
            old = preferencetoken.getString("OLD", "");
        } catch (Exception e) {
        }
        final ProgressDialog progressDialog = Dialogues.showProgressDialog(context, getResources().getString(R.string.loading));

        // Copied into a final local so the anonymous request below can read it.
        final String finalOLD = old;
        try {
            // Api Url
            String url = context.getResources().getString(R.string.rootURL)
                    + context.getResources().getString(R.string.InsertNupdateAppToken);
            // Creating String Request
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Dialogues.dismissProgressDialogue(progressDialog);
                            // The match ignores case, so "TRUE" also counts; any other body, such
                            // as "false", leaves OLD unchanged.
                            if (response.equalsIgnoreCase("true")) {
                                Dialogues.dismissProgressDialogue(progressDialog);
                                editor.putString("OLD", FCMtoken);
                                editor.commit();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Dismissed before any retry; the resent call shows its own new dialog.
                    Dialogues.dismissProgressDialogue(progressDialog);
                    // Same auth-failure retry as the dashboard request: refresh the token and, once
                    // a new one is stored, reread it, then resend the whole registration.
                    if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                        new TokenAccess().getToken(context, st_token, new Runnable() {
                            @Override
                            public void run() {
                                sharedPreferencesToken = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                st_token = sharedPreferencesToken.getString("Token", "");
                                // Resent from the start, so the Firebase token and OLD are read
                                // afresh.
                                callfcmentry();
                            }
                        });
                    }
                }
            }) {
                //send string request parameter using map
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The server receives a fixed id of "0", the login id as both creator and
                    // updater, and the active flag as the text "true".
                    params.put("FCM_ID", "0");
                    params.put("Login_ID", ownerId);
                    params.put("NewTokan", FCMtoken);
                    params.put("OldTokan", finalOLD);
                    params.put("ApplicationName", "Mooo Dairy");
                    params.put("CREATED_BY", ownerId);
                    params.put("UPDATED_BY", ownerId);
                    params.put("IS_ACTIVE", "true");
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    final HashMap<String, String> map = new HashMap<>();
                    // Read when Volley builds the headers at send time, so a resend after a
                    // refresh carries the token stored by the refresh.
                    map.put("Token", st_token);
                    return map;
                }
            };
            VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
        } catch (Exception exception) {
            // If building or queuing the request fails, the dialog is dismissed and nothing is
            // registered.
            exception.printStackTrace();
            Dialogues.dismissProgressDialogue(progressDialog);
        }
    }

    /**
     * Fetches dashboard totals for the given login id, which is appended straight to the endpoint
     * URL, and writes each returned row into one column of text views. For example, a three-row
     * reply fills the current column from row 0, the previous column from row 1 and the third
     * column from row 2.
     */
    private void getDashboardData(final String ownerLoginId) {
        // Reread on every call, so a retry after a token refresh sends the newly stored token.
        st_token = sharedPreferencesToken.getString("Token", "");
        final ProgressDialog progressDialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));
        String url = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.GetDashboardDatavalues);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url + ownerLoginId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Dialogues.dismissProgressDialogue(progressDialog);
                        Log.i("Response is ", "==" + response);
                        try {
                            // A body that isn't a JSON array, or a row missing a key, throws
                            // JSONException; rows already shown stay on screen and the rest are
                            // skipped.
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                TotalCustomers = object.getString("TotalCustomers");
                                TotalAmount = object.getString("TotalAmount");
                                // A TotalAmount of "1234.5" becomes "1234.50" and is shown as
                                // "1234.50 Rs."; the default locale picks the decimal separator,
                                // and a non-numeric amount throws NumberFormatException and ends
                                // the loop at that row.
                                frmtamt = String.format("%.2f", Double.valueOf(TotalAmount));
                                TotalMilk = object.getString("TotalMilk");
                                TotalNewCustomer = object.getString("TotalNewCustomer");
                                String DelCharg = object.getString("DeliveryCharges");
                                // Rows past index 2 are parsed but not shown, though they still
                                // overwrite the fields above.
                                if (i == 0) {
                                    tv_total_customer1.setText(TotalCustomers);
                                    tv_total_amount1.setText(frmtamt + " Rs.");
                                    tv_total_milk_delivered1.setText(TotalMilk + " ml");
                                    tv_newly_added_customer1.setText(TotalNewCustomer);
                                    tv_CurrDelCharges.setText(DelCharg + " Rs.");
                                } else if (i == 1) {
                                    tv_total_customer2.setText(TotalCustomers);
                                    tv_total_amount2.setText(frmtamt + " Rs.");
                                    tv_total_milk_delivered2.setText(TotalMilk + " ml");
                                    tv_newly_added_customer2.setText(TotalNewCustomer);
                                    tv_LastDelCharges.setText(DelCharg + " Rs.");
                                } else if (i == 2) {
                                    // The third column has no new-customer or delivery-charge
                                    // view, so those values of row 2 are not shown.
                                    tv_total_customer3.setText(TotalCustomers);
                                    tv_total_amount3.setText(frmtamt + " Rs.");
                                    tv_total_milk_delivered3.setText(TotalMilk + " ml");
                                }
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Dialogues.dismissProgressDialogue(progressDialog);
                Log.e("TAG", context.getResources().getString(R.string.errordisplay));
                // Shown on every failure, including an auth failure that is then retried.
                Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                // Volley errors are told apart by the text of the error, which holds the class
                // name. On an auth failure a new token is fetched and, once a new one is stored,
                // the token is reread from preferences and the same request is sent again. A token
                // refused again is not retried.
                if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                    new TokenAccess().getToken(context, st_token, new Runnable() {
                        @Override
                        public void run() {
                            sharedPreferencesToken = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                            st_token = sharedPreferencesToken.getString("Token", "");
                            getDashboardData(ownerLoginId);
                        }
                    });
                }
            }
        }) {
            // No body parameters are needed, since the login id travels in the URL and Volley does
            // not send params as a body for GET.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final HashMap<String, String> map = new HashMap<>();
                map.put("token", st_token);
                return map;
            }
        };
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Asks TokenAccess for a token, then reads whatever is stored under "Token" in TokenAccessPref
     * right away; st_token is "" if nothing is stored yet. It also sets sharedPreferencesToken,
     * which getDashboardData relies on.
     */
    private void getTokenData() {
        new TokenAccess().getToken(context);
        sharedPreferencesToken = getApplicationContext().getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
        st_token = sharedPreferencesToken.getString("Token", "");
    }

    /**
     * Loads the login details saved in LoginDetails; the same keys are blanked by cleardata on
     * logout.
     */
    private void getUserData() {
        sharedPreferencesUserData = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        ownerId = sharedPreferencesUserData.getString("Id", "");
        ownerName = sharedPreferencesUserData.getString("Name", "");
        ownerEmail = sharedPreferencesUserData.getString("Email", "");
        ownerMobile = sharedPreferencesUserData.getString("PrimaryMobileNumber", "");
    }

    /**
     * Binds the toolbar, drawer and dashboard views; it runs before the online check, so
     * onBackPressed can use drawer even when offline.
     */
    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        tv_total_amount1 = (TextView) findViewById(R.id.tv_total_amount1);
        tv_total_milk_delivered1 = (TextView) findViewById(R.id.tv_total_milk_delivered1);
        tv_total_customer1 = (TextView) findViewById(R.id.tv_total_customer1);
        tv_newly_added_customer1 = (TextView) findViewById(R.id.tv_newly_added_customer1);
        tv_total_amount2 = (TextView) findViewById(R.id.tv_total_amount2);
        tv_total_milk_delivered2 = (TextView) findViewById(R.id.tv_total_milk_delivered2);
        tv_total_customer2 = (TextView) findViewById(R.id.tv_total_customer2);
        tv_newly_added_customer2 = (TextView) findViewById(R.id.tv_newly_added_customer2);
        tv_total_amount3 = (TextView) findViewById(R.id.tv_total_amount3);
        tv_total_milk_delivered3 = (TextView) findViewById(R.id.tv_total_milk_delivered3);
        tv_total_customer3 = (TextView) findViewById(R.id.tv_total_customer3);
        tv_LastDelCharges = (TextView) findViewById(R.id.tv_LastDelCharges);
        tv_CurrDelCharges = (TextView) findViewById(R.id.tv_CurrDelCharges);
    }

    //get permission
    private void permission() {
        if (shouldAskPermission()) {

            String[] perms = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

            // Storage is asked here with location, because a second request made while this one
            // is pending is dropped. Both requests share code 200.
            int permsRequestCode = 200;

            // Always true whenever shouldAskPermission is, since both mean API 23 or above; on
            // older versions no request is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(perms, permsRequestCode);
            }
        }

        if (shouldAskPermission()) {

            String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

            int permsRequestCode = 200;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(perms, permsRequestCode);
            }
        }
    }

    /**
     * LOLLIPOP_MR1 is API 22, so this is true from API 23, the first level with runtime permission
     * requests.
     */
    private boolean shouldAskPermission() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }


    /**
     * Each menu id opens its screen or dialog; an id with no branch only closes the drawer, and
     * returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_owner_home) {
            // Opening this same activity runs onCreate again, which reloads the header, registers
            // the Firebase token again and fetches the dashboard afresh.
            Intent intent = new Intent(context, MilkmanNavigationbarActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (id == R.id.nav_owner_profile) {
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (id == R.id.nav_add_milkoptions) {
            startActivity(new Intent(context, CatUpdateDelete.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else if (id == R.id.nav_customer_request) {
            Intent intent = new Intent(context, CustomerRequestMilkActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (id == R.id.nav_add_customer) {
            // The add-customer screen is started without flags, unlike the screens around it.
            startActivity(new Intent(context, AddCustByOwner.class));
        } else if (id == R.id.nav_six_month) {
            Intent intent = new Intent(context, CustomerMilkSixMonthsHistoryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (id == R.id.nav_current_month_billing_history) {
            Intent intent = new Intent(context, CurrentmonthBillingHistoryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (id == R.id.nav_customerlist) {
            Intent intent = new Intent(context, MilkCustomerListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (id == R.id.nav_customerlistActiveAndDeactive) {
            Intent intent = new Intent(context, ActiveAndDeactiveCustomerList.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (id == R.id.nav_review_rating) {
            Intent intent = new Intent(context, RatingsAndReviewsMilkActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        } else if (id == R.id.nav_aboutus) {
            showaboutusdailouge();
        } else if (id == R.id.nav_support) {
            supportdailouge();

        } else if (id == R.id.nav_owner_logout) {
            showLogoutDialog();
        }
        // Closed after every choice, including those that only show a dialog.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Plain dialog showing the about layout; no buttons are added to it here.
     */
    private void showaboutusdailouge() {
        Dialog aboutusdailogue = new Dialog(context);
        aboutusdailogue.setContentView(R.layout.lsv_item_about);
        aboutusdailogue.show();
    }

    /**
     * Only "Yes" starts the logout; "No" or cancelling the dialog leaves the user logged in.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setMessage("Are you sure you want to logout?");
        alertbox.setCancelable(true);
        alertbox.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {//When the user clicks on "yes" button
                        DeleteAppToken();
                    }

                });
        alertbox.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = alertbox.create();
        dialog.show();

    }

    /**
     * Shows the support text from resources with a single button that closes it.
     */
    private void supportdailouge() {
        AlertDialog.Builder alertbox2 = new AlertDialog.Builder(this);
        alertbox2.setTitle("Support");
        alertbox2.setMessage(getString(R.string.support));
        alertbox2.setCancelable(true);
        alertbox2.setNegativeButton("ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = alertbox2.create();
        dialog.show();

    }

    /**
     * Asks the server, by PUT, to drop the Firebase token last stored as OLD for this login, then
     * logs out locally. The local logout runs after either reply, so the user is signed out even
     * if the server call fails. OLD is cleared only on a "true" reply, so after a failure the next
     * registration still sends that token as the old one.
     */
    private void DeleteAppToken() {
        final SharedPreferences preferencetoken = getApplicationContext().getSharedPreferences("FCMTOKEN", Context.MODE_PRIVATE);
        // Read before the request so it is the token the server last accepted, or "" if none.
        final String OLDTOKEN = preferencetoken.getString("OLD", "");
        final ProgressDialog progressDialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));
        try {
            // Api Url
            String url = context.getResources().getString(R.string.rootURL)
                    + context.getResources().getString(R.string.DeleteAppToken);
            // Creating String Request
            StringRequest stringRequest = new StringRequest(Request.Method.PUT, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Dialogues.dismissProgressDialogue(progressDialog);
                            if (response.equalsIgnoreCase("true")) {
                                final SharedPreferences preferencetoken = getApplicationContext().getSharedPreferences("FCMTOKEN", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferencetoken.edit();
                                editor.putString("OLD", "");
                                editor.commit();
                            }
                            // Runs for any reply, "true" or not.
                            cleardata(progressDialog);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Dialogues.dismissProgressDialogue(progressDialog);
                    try {
                        // On an auth failure the token is refreshed for the next login. The delete
                        // is not sent again: the local logout below closes this screen, which
                        // would send it and show its progress.
                        if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                            new TokenAccess().getToken(context);
                            Crashlytics.logException(error);
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(error);
                    }
                    // Runs after every error, so logout goes ahead whatever went wrong with the
                    // server call.
                    cleardata(progressDialog);
                }
            }) {
                //send string request parameter using map
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Only the login id and the last accepted token are sent; the current FCMtoken
                    // field is not.
                    params.put("Login_ID", ownerId);
                    params.put("OldTokan", OLDTOKEN);
                    return params;
                }

                //Token
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    final HashMap<String, String> map = new HashMap<>();
                    map.put("Token", st_token);
                    return map;
                }
            };
            VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
        } catch (Exception exception) {
            // If the request can't be built or queued, only the dialog closes and the user stays
            // logged in.
            Dialogues.dismissProgressDialogue(progressDialog);

        }
    }
    /**
     * Wipes the login details and opens the login screen in a new task; the progress dialog passed
     * in is not used here.
     */
    private void cleardata(final ProgressDialog progressDialog) {
        SharedPreferences sharedPreferencesUserData = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor editor = sharedPreferencesUserData.edit();
        // SharedPreferences applies clear() before the puts at commit, whatever the call order, so
        // these keys end up holding "" and every other key in LoginDetails is removed. getUserData
        // reads "" for missing keys too, so the next read finds no login either way.
        editor.putString("Id", "");
        editor.putString("Name", "");
        editor.putString("Email", "");
        editor.putString("PrimaryMobileNumber", "");
        editor.putString("Message", "");
        editor.clear();
        // commit writes synchronously, so the details are gone before the login screen starts.
        editor.commit();
        final Intent i = new Intent(getApplicationContext(), LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, this one included, so back
        // from the login screen does not return here.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

    }

    /**
     * The first press arms the flag for two seconds and closes the drawer if it is open; super is
     * never called, so a single press never leaves this screen. A second press inside the window
     * shows the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            try {
                AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
                alert.setTitle("Exit App");
                alert.setMessage("Do you want to close this application?");
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // User cancelled the dialog
                        dialog.cancel();
                    }
                });
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(context, "Successfully exit..!!", Toast.LENGTH_LONG).show();
                        // Sends the user to the home screen before this activity finishes and
                        // System.exit(0) ends the process.
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(startMain);
                        //activity will finish
                        finish();
                        System.exit(0);
                        //dailogue will cancel
                        dialog.cancel();
                    }
                });
                alert.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        // The Handler is created on the main thread, so the reset runs there after 2000 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(android.support.v4.view.GravityCompat.START);
        }
    }
}
