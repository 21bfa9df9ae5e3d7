/*
 * Loads the logged-in user's id and the stored access token from shared preferences, then fetches
 * that user's ratings as a JSON array with a Volley GET and shows them in a vertical RecyclerView.
 * Each load first clears the shared model list. The response fills the list model by model and
 * attaches a fresh adapter. An auth failure refreshes the token and calls the same load again, so
 * the clear at the top keeps a retried load from appending rows twice.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.oblafen.project.milkservice.AdaptersMilk.RatingReviewMilkAdapter;
import com.oblafen.project.milkservice.Authentication.TokenAccess;
import com.oblafen.project.milkservice.Common.Dialogues;
import com.oblafen.project.milkservice.Common.NetworkUtility;
import com.oblafen.project.milkservice.Models.MilkRatingModel;
import com.oblafen.project.milkservice.NetworkDT.VolleySingleton;
import com.oblafen.project.milkservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingsAndReviewsMilkActivity extends AppCompatActivity {

    //Defining components
    RatingReviewMilkAdapter ratingReviewMilkAdapter;
    RecyclerView rv_milk_review_list;
    TextView tv_avg_rating;
    ProgressDialog progressDialog;
    /**
     * Shared by the adapter built in init and the one built in the response handler; getRatingList
     * clears it before each load.
     */
    private List<MilkRatingModel> ratingModelList = new ArrayList<>();
    //Defining preferences and data
    SharedPreferences sharedPreferences,sharedPreferencesToken;
    Context context;
    /**
     * st_token is read in getTokenData and replaced after a token refresh; getHeaders reads the
     * field, so each request carries the current value.
     */
    String st_token,UserID;

    // onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ratings_and_reviews_milk);
        context = this;
        setTitle("Rating List");
        // The login id and token are read before the request is built, because getRatingList
        // appends UserID to the URL and its header uses st_token; init also runs before it, since
        // the response handler sets the adapter on rv_milk_review_list.
        getLoginData();
        getTokenData();
        init();
        getRatingList(UserID);
    }

    // Get login data
    private void getLoginData() {
        sharedPreferences = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        // With no stored Id the empty default is used, so the request goes to the list path with
        // nothing appended.
        UserID = sharedPreferences.getString("Id","");
    }

    //Initialization of the components
    private void init() {
        rv_milk_review_list = (RecyclerView) findViewById(R.id.rv_milk_review_list);
        tv_avg_rating = (TextView) findViewById(R.id.tv_avg_rating);
        // The adapter wraps ratingModelList but is not attached here; the response handler
        // attaches a new one.
        ratingReviewMilkAdapter= new RatingReviewMilkAdapter(context,ratingModelList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(RatingsAndReviewsMilkActivity.this);
        rv_milk_review_list.setLayoutManager(linearLayoutManager);
        rv_milk_review_list.setItemAnimator(new DefaultItemAnimator());
    }

    //Get Token data
    private void getTokenData() {
        TokenAccess tokenAccess = new TokenAccess();
        tokenAccess.getToken(context);
        sharedPreferencesToken = getApplicationContext().getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
        // Yields an empty string when no token is stored under "Token".
        st_token = sharedPreferencesToken.getString("Token", "");
    }

    //Get Rating list
    private void getRatingList(final String loginId) {
        ratingModelList.clear();
        if (NetworkUtility.isOnline(context)) {
            progressDialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));
            // The login id is appended with no separator, e.g. id "7" gives rootURL +
            // GetMilkRatingList + "7".
            String url = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.GetMilkRatingList);
            StringRequest request = new StringRequest(Request.Method.GET, url+loginId, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The dialog is dismissed before parsing, so a parse failure does not leave it
                    // on screen.
                    Dialogues.dismissProgressDialogue(progressDialog);
                    try {
                        // A response that is not a top-level JSON array throws JSONException,
                        // which is caught below; the list then stays empty and no toast is shown.
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // getString throws if any of these ten keys is missing, which ends the
                            // loop; models added before that stay in the list, but no adapter is
                            // set for them.
                            String RatingId = jsonObject.getString("RatingId");
                            String OwnerId = jsonObject.getString("OwnerId");
                            String CustomerId = jsonObject.getString("CustomerId");
                            String Rating = jsonObject.getString("Rating");
                            String Review = jsonObject.getString("Review");
                            String CreatedOn = jsonObject.getString("CreatedOn");
                            String UpdatedOn = jsonObject.getString("UpdatedOn");
                            String IsActive = jsonObject.getString("IsActive");
                            String CustomerName = jsonObject.getString("CustomerName");
                            String MilkOwnerName = jsonObject.getString("MilkOwnerName");
                            MilkRatingModel ratingModel = new MilkRatingModel(RatingId, OwnerId, CustomerId, Rating, Review, CreatedOn, UpdatedOn, IsActive, CustomerName, MilkOwnerName);
                            ratingModelList.add(ratingModel);
                        }
                        //Setting adapter
                        ratingReviewMilkAdapter = new RatingReviewMilkAdapter(context, ratingModelList);
                        rv_milk_review_list.setAdapter(ratingReviewMilkAdapter);
                        ratingReviewMilkAdapter.notifyDataSetChanged();
                        // An empty array still sets an adapter (with no rows) and then shows this
                        // toast.
                        if(ratingModelList.size()==0){
                            Toast.makeText(context,"No reviews present",Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // This toast appears for every failure, including the auth failures that are
                    // retried below.
                    Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                    Dialogues.dismissProgressDialogue(progressDialog);
                    // An auth failure is recognised by the class name in the error's string form.
                    // Once a new token is stored, it is re-read and the same request is sent
                    // again. A token refused again is not retried.
                    if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                        TokenAccess tokenAccess = new TokenAccess();
                        tokenAccess.getToken(context, st_token, new Runnable() {
                            @Override
                            public void run() {
                                sharedPreferencesToken = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                st_token = sharedPreferencesToken.getString("Token", "");
                                // Re-enters the whole load, which clears the list and shows a new
                                // progress dialog.
                                getRatingList(loginId);
                            }
                        });
                    }
                }
            }) {

                // The map is empty, so no parameters are added.
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    return params;
                }

                @Override
                public Map<String, String> getHeaders()  {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Sent as the "token" header.
                    headers.put("token", st_token);
                    return headers;
                }
            };

            // Volley delivers both listeners on the main thread, so they can touch views directly.
            VolleySingleton.getInstance(context).addToRequestQueue(request);
        } else {
            // When offline, only this toast is shown and nothing is retried.
            Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.internet_error), Toast.LENGTH_LONG).show();

        }


    }



}
