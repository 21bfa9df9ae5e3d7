/*
 * Shows the comment thread between the logged-in owner and one customer, and lets the owner add to
 * it. onCreate calls init to read the intent extras, the stored token and the login id, binds a
 * RecyclerView to chatModelList, and then loads the thread. The send button posts the text box. A
 * reply of "true" clears the box and reloads the thread. Both requests go through the Volley
 * singleton queue with the token in a header, and an auth failure fetches a new token and repeats
 * the same request.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.oblafen.project.milkservice.AdaptersMilk.ChattingListAdapter;
import com.oblafen.project.milkservice.Authentication.TokenAccess;
import com.oblafen.project.milkservice.Common.CommonMethods;
import com.oblafen.project.milkservice.Common.Dialogues;
import com.oblafen.project.milkservice.Common.NetworkUtility;
import com.oblafen.project.milkservice.Models.ChatModel;
import com.oblafen.project.milkservice.NetworkDT.VolleySingleton;
import com.oblafen.project.milkservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are shared by onCreate, init, the click listener and the Volley callbacks. st_token
 * is read from preferences again before each request, while loginId and CustId are set once in
 * init.
 */
public class ChattingActivity extends AppCompatActivity {
    Context context;
    /**
     * sharedPreferences is reassigned between the "TokenAccessPref" and "LoginDetails" stores, so
     * which store it points to depends on the last method that set it.
     */
    SharedPreferences sharedPreferences, sharedLoginDetails, sharedpreferencesowner;
    /**
     * CustId comes from the "CustId" intent extra. It is sent as "CustomerId" when posting and as
     * "CustID" when fetching.
     */
    String CustId;
    /**
     * Holds the rows on screen. Each successful fetch replaces this list with a new one, so an
     * adapter built earlier keeps the old list.
     */
    private List<ChatModel> chatModelList = new ArrayList<>();
    ChattingListAdapter chattingListAdapter;
    EditText et_chatbox;
    ImageView iv_button_send;
    RecyclerView rv_chat_list;
    String FlagForReject, StatusID;
    String UserID, loginId, st_token;
    String logintype, requestid = "", Password, ownerid;
    /**
     * Created only when a comment is sent, so it stays null until the first send.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting);
        // context must be set before init, because init reads preferences through it.
        context = ChattingActivity.this;
        init();
        // init left sharedPreferences on "LoginDetails"; it is pointed back at "TokenAccessPref"
        // here, so UserID below is the "Id" from the token store.
        sharedPreferences = context.getSharedPreferences("TokenAccessPref", MODE_PRIVATE);
        st_token = sharedPreferences.getString("Token", "");
        sharedLoginDetails = context.getSharedPreferences("LoginDetails", MODE_PRIVATE);
        UserID = sharedPreferences.getString("Id", "");
        logintype = sharedLoginDetails.getString("logintype", "");
        // The first adapter wraps the still-empty list; a fetch replaces it later.
        chattingListAdapter = new ChattingListAdapter(context, chatModelList);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(ChattingActivity.this);
        rv_chat_list.setLayoutManager(layoutManager);
        rv_chat_list.setItemAnimator(new DefaultItemAnimator());
        rv_chat_list.setAdapter(chattingListAdapter);
        initListeners();
        // getReqCommentList does not put its argument into the request, so the thread loaded is
        // always the one for loginId and CustId.
        getReqCommentList(ownerid);
    }

    private void initListeners() {
        iv_button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a zero-length box is refused; a message of spaces alone is still posted.
                if (et_chatbox.getText().toString().length() > 0) {
                    addCommentMsg(ownerid);
                } else {
                    Toast.makeText(ChattingActivity.this, "Enter message ", Toast.LENGTH_SHORT).show();
                }
            }

            // Declared inside the anonymous listener, so only the click handler and its own retry
            // callback can call it. Its parameter hides the field of the same name.
            private void addCommentMsg(final  String ownerid) {
                sharedPreferences = context.getSharedPreferences("TokenAccessPref", MODE_PRIVATE);
                st_token = sharedPreferences.getString("Token", "");

                // The dialog is shown before the request is queued and dismissed in both the
                // success and error callbacks.
                progressDialog = Dialogues.showProgressDialog(context, getResources().getString(R.string.loading));
                // The endpoint is the root URL resource joined to the path resource with no
                // separator added.
                String Final_url = getResources().getString(R.string.rootURL) + getResources().getString(R.string.AddRequestComment);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, Final_url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Dialogues.dismissProgressDialogue(progressDialog);
                        Log.i("Response id is ", "==" + response);
                        // A body of "true" in any letter case counts as success. Any other body,
                        // such as "false" or a JSON object, leaves the text in the box and shows a
                        // retry toast.
                        if (response.equalsIgnoreCase("true") || response.equals(true)) {
                            Dialogues.dismissProgressDialogue(progressDialog);
                            // The box is cleared only after the server accepts the comment, so the
                            // text sent in getParams is what was typed when the request was built.
                            et_chatbox.setText("");
                            // The reload re-fetches the whole thread, so the new comment appears
                            // as the server stored it.
                            getReqCommentList(requestid);
                        } else {
                            Dialogues.dismissProgressDialogue(progressDialog);
                            Toast.makeText(context, "Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                Log.i("error_reponse", String.valueOf(volleyError));
                                Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                                Dialogues.dismissProgressDialogue(progressDialog);
                                // An auth failure is recognised by the class name in the error
                                // text. The token is then fetched and, once a new one is stored,
                                // read back and the same comment is sent again. A token refused
                                // again is not retried.
                                if (String.valueOf(volleyError).contains("com.android.volley.AuthFailureError")) {
                                    new TokenAccess().getToken(context, st_token, new Runnable() {
                                        @Override
                                        public void run() {
                                            sharedPreferences = context.getSharedPreferences("TokenAccessPref", MODE_PRIVATE);
                                            st_token = sharedPreferences.getString("Token", "");
                                            addCommentMsg(ownerid);
                                        }
                                    });
                                }
                            }
                        }) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        // The header name here is "token", while the fetch uses "Token". HTTP
                        // header names are case-insensitive, so both carry the same header.
                        params.put("token", st_token);
                        return params;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // OwnerId is the logged-in loginId, and IsCustomer "false" marks the
                        // comment as written by the owner side.
                        params.put("CustomerId", CustId);
                        params.put("OwnerId", loginId);
                        params.put("Comment", et_chatbox.getText().toString());
                        // CreatedOn and UpdatedOn come from two separate calls to
                        // getCurrentTimeStamp, so they can differ if the clock moves between the
                        // calls.
                        params.put("CreatedOn", CommonMethods.getCurrentTimeStamp());
                        params.put("UpdatedOn", CommonMethods.getCurrentTimeStamp());
                        params.put("IsActive", "true");
                        params.put("IsCustomer", "false");
                        return params;
                    }

                };
                // One retry is allowed, with a backoff multiplier of 1.0. Volley grows the timeout
                // by itself times the multiplier, so if Retrytime were 10000 ms, the first try
                // waits 10 s and the retry waits 20 s.
                RetryPolicy policy = new DefaultRetryPolicy(MilkmanNavigationbarActivity.Retrytime, 1, 1.0f);
                stringRequest.setRetryPolicy(policy);
                // The queue is reached through the application context here, and through the
                // activity context in getReqCommentList.
                VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

            }
        });
    }


    // ************** Get Comment List **********
    private void getReqCommentList(final String ownerId) {
        // The backing list is emptied before the online check, so it is emptied even when offline;
        // the adapter is told, so no row of the emptied list stays on screen.
        chatModelList.clear();
        chattingListAdapter.notifyDataSetChanged();
        // When offline, no request is made and the list stays empty until another load succeeds.
        if (!NetworkUtility.isOnline(context)) {
            Toast.makeText(getApplicationContext(),
                    context.getResources().getString(R.string.internet_error),
                    Toast.LENGTH_LONG).show();
        } else {
            // The token is read again here so that a token stored by a refresh is used.
            sharedPreferences = context.getSharedPreferences("TokenAccessPref", MODE_PRIVATE);
            st_token = sharedPreferences.getString("Token", "");
            // The comments are fetched with a POST, with the ids in the form body rather than in
            // the URL.
            String Final_url = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.GetRequestComment);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Final_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A new list replaces the field rather than refilling the old one.
                            // This is why a new adapter is built and set after the loop.
                            chatModelList = new ArrayList<>();
                            ChatModel chatModel = null;
                            try {
                                // The body must be a JSON array. Any other body throws
                                // JSONException, which is caught below, and the screen stays empty
                                // because the list was cleared before the request.
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // getString throws when a key is absent, so one incomplete
                                    // entry abandons the parse. No rows are shown, including
                                    // entries already read.
                                    String commentid = jsonObject.getString("CommentId");
                                    String customerid = jsonObject.getString("CustomerId");
                                    String createdon = jsonObject.getString("CreatedOn");
                                    String updatedon = jsonObject.getString("UpdatedOn");
                                    String comment = jsonObject.getString("Comment");
                                    String ownerid = jsonObject.getString("OwnerId");
                                    String customername = jsonObject.getString("CustomerName");
                                    String ownername = jsonObject.getString("OwnerName");
                                    String isCustomer = jsonObject.getString("IsCustomer");

                                    // The constructor takes the comment first and the ids after
                                    // it, not in the order the keys are read above.
                                    chatModel = new ChatModel(comment, commentid, ownerid,
                                            customername, ownername, isCustomer, customerid, createdon, updatedon);
                                    chatModelList.add(chatModel);
                                }
                                chattingListAdapter = new ChattingListAdapter(context, chatModelList);
                                // Scrolls to the last entry so the end of the thread is in view.
                                // Entries are shown in the order the server sends them.
                                rv_chat_list.scrollToPosition(chatModelList.size() - 1);
                                rv_chat_list.setAdapter(chattingListAdapter);
                                chattingListAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    ,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // error
                            Log.i("error_reponse", String.valueOf(volleyError));
                            // Any failure shows a generic toast. The token is refreshed only when
                            // the error text names AuthFailureError.
                            Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                            // The progress dialog exists only once a message was sent.
                            if (progressDialog != null) Dialogues.dismissProgressDialogue(progressDialog);
                            // On an auth failure the token is refreshed and, once a new one is
                            // stored, the list is requested again. A token refused again is not
                            // retried.
                            if (String.valueOf(volleyError).contains("com.android.volley.AuthFailureError")) {
                                new TokenAccess().getToken(context, st_token, new Runnable() {
                                    @Override
                                    public void run() {
                                        sharedPreferences = context.getSharedPreferences("TokenAccessPref", MODE_PRIVATE);
                                        st_token = sharedPreferences.getString("Token", "");
                                        // The retry passes loginId, but the request body is built
                                        // from the loginId and CustId fields either way.
                                        getReqCommentList(loginId);
                                    }
                                });
                            }
                        }
                    }
            ) {


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // The token is sent as the "Token" header, taken from the value read before
                    // the request was built.
                    params.put("Token", st_token);
                    return params;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // These keys, "OwnerID" and "CustID", differ in spelling from the "OwnerId"
                    // and "CustomerId" keys the post sends.
                    params.put("OwnerID", loginId);
                    params.put("CustID", CustId);
                    return params;
                }
            };
            // No retry policy is set here, so Volley's default timeout and retry count apply to
            // the fetch.
            VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
        }
    }

    /**
     * Must run after setContentView, because findViewById needs the layout, and before the adapter
     * and listeners are attached to these views.
     */
    private void init() {
        Intent intent = getIntent();
        // The three extras come from the intent that started this screen. Any of them can be null
        // if the caller did not set it.
        CustId = intent.getStringExtra("CustId");
        FlagForReject = intent.getStringExtra("FlagForReject");
        StatusID = intent.getStringExtra("StatusID");
        // st_token comes from "TokenAccessPref", and loginId is the "Id" stored in "LoginDetails".
        // sharedPreferences is left pointing at "LoginDetails".
        sharedPreferences = context.getSharedPreferences("TokenAccessPref", MODE_PRIVATE);
        st_token = sharedPreferences.getString("Token", "");
        sharedPreferences = context.getSharedPreferences("LoginDetails", MODE_PRIVATE);
        loginId = sharedPreferences.getString("Id", "");
        sharedLoginDetails = context.getSharedPreferences("LoginDetails", MODE_PRIVATE);

        // The views are looked up here so that onCreate can attach the layout manager and adapter,
        // and initListeners can attach the click handler.
        rv_chat_list = (RecyclerView) findViewById(R.id.rv_chat_list);
        et_chatbox = (EditText) findViewById(R.id.edittext_chatbox);
        iv_button_send = (ImageView) findViewById(R.id.iv_button_send);

        // The FlagForReject extra is only examined when StatusID is "2", and may be absent. When
        // both match, the input row is hidden, but the thread still loads.
        if(StatusID.equalsIgnoreCase("2")&& "FlagForRejectReq".equalsIgnoreCase(FlagForReject)){
            et_chatbox.setVisibility(View.GONE);
            iv_button_send.setVisibility(View.GONE);
        }
    }
}
