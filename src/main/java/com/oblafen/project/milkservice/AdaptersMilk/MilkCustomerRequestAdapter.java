/*
 * Binds a list of customer milk requests to RecyclerView rows and wires each row's actions:
 * confirm, reject with a reason, activate or deactivate service, open billing, and a details
 * popup. The flags string picks the mode: "AandD" shows the billing icon and the active toggle,
 * and "request" hides both. Confirm and reject go through updateRequest, and the toggle goes
 * through SetActiveDetactiveStatus. Both send a PUT carrying the token that the constructor reads
 * from shared preferences. On a "true" reply they remove the row at the bound position and refresh
 * the list. On an auth failure they fetch a new token and retry.
 */
package com.oblafen.project.milkservice.AdaptersMilk;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.oblafen.project.milkservice.Activity.ChattingActivity;
import com.oblafen.project.milkservice.Activity.MilkmanNavigationbarActivity;
import com.oblafen.project.milkservice.Activity.SelectBillingOptionActivity;
import com.oblafen.project.milkservice.Authentication.TokenAccess;
import com.oblafen.project.milkservice.Common.Dialogues;
import com.oblafen.project.milkservice.Common.NetworkUtility;
import com.oblafen.project.milkservice.Models.MilkModel;
import com.oblafen.project.milkservice.NetworkDT.VolleySingleton;
import com.oblafen.project.milkservice.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MilkCustomerRequestAdapter extends RecyclerView.Adapter<MilkCustomerRequestAdapter.MyViewHolder> {
    /**
     * Holds the request id most recently set by a bind or a click handler. The active/deactive
     * dialog's OK buttons read this field at the moment they are tapped, not a local copy.
     */
    int RequestId;
    Context context;
    List<MilkModel> list;
    /**
     * Holds the latest active/deactive popup, which is replaced on each toggle tap.
     * SetActiveDetactiveStatus's success handler dismisses whatever dialog this field holds at
     * that time.
     */
    Dialog dialog;
    Dialog dialog1;
    /**
     * Shared by every updateRequest call. Each call assigns a new progress dialog here before
     * sending, and its listeners dismiss the one stored at that time.
     */
    ProgressDialog progressDialog;
    /**
     * Token value sent in request headers. It is refreshed from the "TokenAccessPref" preferences
     * after construction and after each auth-failure token fetch.
     */
    String st_token;
    SharedPreferences sharedPreferencesToken;
    /**
     * Maps a request id, as a string, to a JSONArray of item objects with keys MilkType,
     * BrandName, MilkQuntity and MilkCount. The constructor replaces this empty map with its
     * argument, which may be null.
     */
    HashMap<String, JSONArray> milkItemsByRequest = new HashMap<>();
    /**
     * Scratch values that every bind and every details popup overwrites. They hold the last row or
     * item processed, not a particular row's data.
     */
    String MilkType, BrandName, MilkQuntity, Milkitemcount,frmtamt;
/**
 * Expected to be "AandD" or "request" and must not be null, because onBindViewHolder calls
 * equalsIgnoreCase on it. Any other value leaves the billing icon and toggle in whatever state the
 * recycled view had.
 */
String flags;
    /**
     * Keeps the caller's list object itself, so the removals made after a successful update also
     * change that list. The token is loaded last.
     */
    public MilkCustomerRequestAdapter(Context context, List<MilkModel> list,String flags,HashMap<String, JSONArray> milkItemsByRequest) {
        this.context = context;
        this.list = list;
        this.flags=flags;
        this.milkItemsByRequest= milkItemsByRequest;
        getTokenData();
    }

    /**
     * Asks TokenAccess for a token, then reads key "Token" from the private "TokenAccessPref"
     * preferences. st_token takes whatever is stored at that moment, and an empty string when
     * nothing is stored.
     */
    private void getTokenData() {
        new TokenAccess().getToken(context);
        sharedPreferencesToken = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
        st_token = sharedPreferencesToken.getString("Token", "");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_milk_customer_request_list_item, parent, false);
        // Replaces the constructor's context with the row view's context, so the dialogs and
        // intents started later use the inflating view's context.
        context = view.getContext();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Each click handler below re-reads list.get(position) using the position captured here
        // when it runs, instead of reusing this model.
        MilkModel milkModel = list.get(position);

        RequestId = milkModel.getRequestId();
        String ownerId = milkModel.getOwnerId();
        String customerId = milkModel.getCustomerId();
        String customerName = milkModel.getCustomerName();
        String comment = milkModel.getComment();
        String createdOn = milkModel.getCreatedOn();
        String updatedOn = milkModel.getUpdatedOn();
        int statusId = milkModel.getStatusId();
        final String fulladdress = milkModel.getFulladdress();
        String Long = milkModel.getLong();
        String Locality = milkModel.getLocality();
        String Pincode = milkModel.getPincode();
        String CityID = String.valueOf(milkModel.getCityId());
        String lat = milkModel.getLat();
        String mobile = milkModel.getMobile();
        String SocietyName = milkModel.getSocietyName();
        String FlatNumber = milkModel.getFlatNumber();
        String StatusComment = milkModel.getStatusComment();
        String OwnerName = milkModel.getOwnerName();
        String cityName = milkModel.getCityName();
       final String ActiveStatus=milkModel.getActiveStatus();
        MilkType = milkModel.getMilkType();
        BrandName = milkModel.getBrandName();
        MilkQuntity = milkModel.getMilkQuantity();
        // Formats the quantity to two decimals; for example "500" becomes "500.00". Double.valueOf
        // throws for a null or non-numeric quantity, so binding requires a numeric MilkQuantity.
        frmtamt = String.format("%.2f", Double.valueOf(MilkQuntity));
        if (flags.equalsIgnoreCase("AandD")) {
            // An active row ("true", any case) shows a red "DeActive" label that offers
            // deactivation. Any other value shows a green "Active" label. The billing icon is made
            // visible in both branches.
            if (ActiveStatus.equalsIgnoreCase("true")) {
                holder.CustomerBill.setVisibility(View.VISIBLE);
                holder.tv_activedeactivestatus.setText("DeActive");
                holder.tv_activedeactivestatus.setTextColor(Color.RED);
            } else {
                holder.CustomerBill.setVisibility(View.VISIBLE);
                holder.tv_activedeactivestatus.setTextColor(Color.GREEN);
                holder.tv_activedeactivestatus.setText("Active");
            }
// Opens the billing-option screen for this row. It passes the customer's id, name, mobile and
// address along with the owner's id, name and contact, all read from the model at click time.
holder.CustomerBill.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        MilkModel milkModel = list.get(position);
        String customerid = milkModel.getCustomerId();
        String customerName1 = milkModel.getCustomerName();
        String mobile1= milkModel.getMobile();
        String fulladdress1= milkModel.getFulladdress();

        String ownerid = milkModel.getOwnerId();
        String ownerContact = milkModel.getMobile();
        String ownername = milkModel.getOwnerName();
        Intent i = new Intent(context, SelectBillingOptionActivity.class);
        i.putExtra("CustomerID", customerid);
        i.putExtra("CustomerName", customerName1);
        i.putExtra("CustphnNo", mobile1);
        i.putExtra("CustAddress", fulladdress1);

        i.putExtra("ownerID", ownerid);
        i.putExtra("OwnerName", ownername);
        i.putExtra("OwnerContact", ownerContact);
        context.startActivity(i);
    }
});

        } else if (flags.equalsIgnoreCase("request")){
            // Request mode hides both the billing icon and the active toggle, so only confirm,
            // reject and details remain usable.
            holder.CustomerBill.setVisibility(View.GONE);
            holder.tv_activedeactivestatus.setVisibility(View.GONE);
        }
        // Status 2 is what a reject sends and status 3 is what a confirm sends. Rows in either
        // state lose the action row; other rows show it, as a recycled view may have hidden it.
        if (statusId == 2 || statusId == 3) {
            holder.ll.setVisibility(View.GONE);
        } else {
            holder.ll.setVisibility(View.VISIBLE);
        }
        holder.tv_milk_customer_name.setText(customerName);
        holder.tv_customer_mobile.setText(mobile);
        holder.tv_full_address.setText(fulladdress);

        // Expects createdOn in the form date, "T", time. It shows the date, two spaces and the
        // first five characters of the time, so "HH:mm:ss" becomes "HH:mm". A value without "T",
        // or with a time shorter than five characters, throws an index exception.
        String date[] = createdOn.split("T");
        String actDateTime = date[0] + "  " + date[1].substring(0, 5);
        holder.tv_req_date_time.setText(actDateTime);
        // Built from this row's latitude and longitude at bind time. The details popup's map
        // button uses this captured pair, not values re-read at click time.
        final String latLong = lat + "," + Long;
        // Confirm sends status "3" with an empty reason; the row leaves the list only after the
        // server replies "true".
        holder.tv_confirm_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MilkModel milkModel = list.get(position);
                RequestId = milkModel.getRequestId();
                updateRequest("", "3", position, RequestId);
            }
        });

        // ActiveStatus is captured at bind time, so the popup chosen here reflects the value from
        // the last bind. A value other than "true" or "false" shows no popup at all.
        holder.tv_activedeactivestatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MilkModel milkModel = list.get(position);
                RequestId = milkModel.getRequestId();

                if (ActiveStatus.equalsIgnoreCase("true")) {

                    // Deactivate branch: the layout's default message and button text are used. OK
                    // sends "false" without closing the popup here, and the success handler of
                    // SetActiveDetactiveStatus dismisses it.
                    dialog = new Dialog(context);
                    dialog.setContentView(R.layout.activedeactive_popup);

                    TextView tvOkdeactive = ((TextView) dialog.findViewById(R.id.tvOkdeactive));
                    TextView tvCanceldactive = ((TextView) dialog.findViewById(R.id.tvCanceldactive));

                    tvOkdeactive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SetActiveDetactiveStatus(String.valueOf(RequestId),String.valueOf(false),position);
                        }
                    });

                    tvCanceldactive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (ActiveStatus.equalsIgnoreCase("false")) {
                    // Activate branch: the same layout with its message and button text replaced.
                    // OK sends "true" and closes the popup at once, whatever the server later
                    // replies.
                    dialog = new Dialog(context);
                    dialog.setContentView(R.layout.activedeactive_popup);

                    TextView tvOkdeactive = ((TextView) dialog.findViewById(R.id.tvOkdeactive));
                    TextView tvCanceldactive = ((TextView) dialog.findViewById(R.id.tvCanceldactive));
                    TextView tvmsg = ((TextView) dialog.findViewById(R.id.tv_message));
                    tvmsg.setText("Are you sure you want to activate service?");
                    tvOkdeactive.setText("Active");
                    tvOkdeactive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SetActiveDetactiveStatus(String.valueOf(RequestId),String.valueOf(true),position);
                            dialog.dismiss();
                        }
                    });

                    tvCanceldactive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();


                }

            }
        });
        // Reject opens a non-cancelable reason popup that closes only through img_close or a
        // submit with a reason. Status "2" is sent along with the typed reason.
        holder.tv_reject_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MilkModel milkModel = list.get(position);
                RequestId = milkModel.getRequestId();
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.popup_enter_cancel_req_reason);
                final EditText et_reason = dialog.findViewById(R.id.et_reason);
                TextView tv_submit = dialog.findViewById(R.id.tv_submit);
                ImageView img_close = dialog.findViewById(R.id.img_close);
                dialog.setCancelable(false);

                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                tv_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MilkModel milkModel = list.get(position);
                        RequestId = milkModel.getRequestId();
                        // Only an empty field is refused, so a reason of spaces alone passes and
                        // is sent as typed. An empty field shows an inline error and keeps the
                        // popup open.
                        if (et_reason.getText().toString().length() != 0) {
                            updateRequest(et_reason.getText().toString(), "2", position, RequestId);
                            dialog.dismiss();
                        } else {
                            et_reason.setError("Enter reason");
                        }
                    }
                });
                dialog.show();
            }
        });

        // Shows full request details in a non-cancelable popup. The brand-update section is always
        // hidden, and the rejection block appears only for status 2.
        holder.iv_see_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(context);

                MilkModel milkModel = list.get(position);
                dialog.setContentView(R.layout.popup_customer_milk_request_details);

                TextView tv_customer_name = ((TextView) dialog.findViewById(R.id.tv_customer_name));
                TextView tv_milk_details = ((TextView) dialog.findViewById(R.id.tv_milk_details));
                TextView tv_mobile = ((TextView) dialog.findViewById(R.id.tv_mobile));
                TextView tv_flatno = ((TextView) dialog.findViewById(R.id.tv_flatno));
                TextView tv_society_name = ((TextView) dialog.findViewById(R.id.tv_society_name));
                TextView tv_address = ((TextView) dialog.findViewById(R.id.tv_address));
                TextView tv_locality = ((TextView) dialog.findViewById(R.id.tv_locality));
                TextView tv_cityy = ((TextView) dialog.findViewById(R.id.tv_cityy));
                TextView tv_pincodee = ((TextView) dialog.findViewById(R.id.tv_pincodee));
                TextView tv_chat = ((TextView) dialog.findViewById(R.id.tv_chat));
                TextView tv_map = ((TextView) dialog.findViewById(R.id.tv_map));
                TextView tv_ReqID = (TextView) dialog.findViewById(R.id.tv_ReqID);
                ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);

                TextView tv_comment = (TextView) dialog.findViewById(R.id.tv_comment);
                TextView tv_rejcomment = (TextView) dialog.findViewById(R.id.tv_rejcomment);
                LinearLayout ll1 = (LinearLayout) dialog.findViewById(R.id.ll1);
                LinearLayout llrej = (LinearLayout) dialog.findViewById(R.id.llrej);
                View view1 = dialog.findViewById(R.id.view1);
                View view2 = dialog.findViewById(R.id.view2);
                LinearLayout LLupdatebrand = (LinearLayout) dialog.findViewById(R.id.LLupdatebrand);
                LLupdatebrand.setVisibility(View.GONE);
                // The displayed id comes from getReqparallelID, while the item lookup below uses
                // getRequestId.
                String reqId = String.valueOf(milkModel.getReqparallelID());
                String customerName = milkModel.getCustomerName();
                MilkType = milkModel.getMilkType();
                BrandName = milkModel.getBrandName();
                MilkQuntity = milkModel.getMilkQuantity();
                String mobile = milkModel.getMobile();
                String FlatNumber = milkModel.getFlatNumber();
                String SocietyName = milkModel.getSocietyName();
                String locality = milkModel.getLocality();
                String cityName = milkModel.getCityName();
                String pincode = milkModel.getPincode();
                String fulladdress = milkModel.getFulladdress();
                String comment = milkModel.getComment();
                String StatusComment = milkModel.getStatusComment();


                tv_customer_name.setText(customerName);
                // For a rejected request, the rejection block shows the server's status comment
                // and the two dividers are hidden.
                if (milkModel.getStatusId() == 2) {
                    llrej.setVisibility(View.VISIBLE);
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);
                    tv_rejcomment.setText(StatusComment);
                }
                // Each entry in milkItemsByRequest is keyed by the request id as a string. When the map is
                // non-null, it must hold an entry for this id, because get returns null for a
                // missing key and jsonArray.length() would then throw.
                if (milkItemsByRequest != null) {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray = milkItemsByRequest.get(String.valueOf(milkModel.getRequestId()));
                    String milkDetails = "";
                    // Builds one text line per item. For example, MilkType "Cow", BrandName "B",
                    // MilkQuntity "500" and MilkCount "2" give "Cow : B : 500 ml =2 Items". The
                    // text views are filled inside the loop, so with an empty array they keep
                    // their layout defaults.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = null;
                        try {
                            // If this throws, jsonObject stays null. The getString below then
                            // throws a NullPointerException, which the generic catch absorbs, so
                            // that item adds no line.
                            jsonObject = jsonArray.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // A missing key throws a JSONException that is caught below and skips
                            // this item's line. Fields assigned before the failing key keep their
                            // new values.
                            MilkType = jsonObject.getString("MilkType");
                            BrandName = jsonObject.getString("BrandName");
                            MilkQuntity = jsonObject.getString("MilkQuntity");
                            Milkitemcount = jsonObject.getString("MilkCount");
                            milkDetails = milkDetails + MilkType + " : " + BrandName + " : " + MilkQuntity + " ml =" + Milkitemcount + " Items" + "\n";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // These setters run on every pass. Each pass writes the same row values
                        // and the milk text accumulated so far, so after the last pass the popup
                        // shows every readable item.
                        tv_ReqID.setText("" + reqId);
                        tv_milk_details.setText(milkDetails);
                        tv_mobile.setText(mobile);
                        tv_flatno.setText(FlatNumber);
                        tv_society_name.setText(SocietyName);
                        tv_locality.setText(locality);
                        tv_cityy.setText(cityName);
                        tv_pincodee.setText(pincode);
                        tv_address.setText(fulladdress);
                        tv_comment.setText(comment);
                    }
                }



                dialog.setCancelable(false);
                // Opens chat for this customer, passing the customer id, a reject-request flag and
                // the current status id as extras.
                tv_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MilkModel milkModel = list.get(position);
                        String customerid = milkModel.getCustomerId();
                        String statusid = String.valueOf(milkModel.getStatusId());
                        Intent i = new Intent(context, ChattingActivity.class);
                        i.putExtra("CustId",customerid);
                        i.putExtra("FlagForReject","FlagForRejectReq");
                        i.putExtra("StatusID",statusid);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(i);
                    }
                });
                tv_map.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens a map view with an empty start and the captured latLong as the
                        // destination; for example, lat "18.5" and long "73.8" give
                        // daddr=18.5,73.8.
                        Intent intent = new Intent
                                (Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?" + "saddr=&daddr=" + latLong));
                        context.startActivity(intent);
                    }
                });
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
    }

    /**
     * Sends the new active state for one request. It checks connectivity first and only shows a
     * toast when offline. Otherwise it shows a progress dialog and PUTs a JSON body with Flag,
     * ReqstID and StatusAorD, the last being the string "true" or "false".
     */
    private void SetActiveDetactiveStatus(final String RequestID, final String StatusAtoD, final int position){
        if (NetworkUtility.isOnline(context)) {
            final ProgressDialog progressDialog = Dialogues.showProgressDialog(context,
                    context.getResources().getString(R.string.loading));
            try {
                String URL = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.SetActiveDetactiveStatus);

                JSONObject jsonBody = new JSONObject();
                jsonBody.put("Flag", context.getResources().getString(R.string.FlagOwner));
                jsonBody.put("ReqstID", RequestID);
                jsonBody.put("StatusAorD", StatusAtoD);

                final String mRequestBody = jsonBody.toString();


                // Creates a fresh request queue for this call, unlike updateRequest, which uses
                // the VolleySingleton queue.
                RequestQueue requestQueue = Volley.newRequestQueue(context);
                StringRequest stringRequest = new StringRequest(Request.Method.PUT, URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Dialogues.dismissProgressDialogue(progressDialog);
                        // Only a body equal to "true", ignoring case, counts as success. It
                        // removes the row at the captured position, dismisses the dialog field and
                        // redraws the list. Any other body only closes the progress dialog.
                        if (response.equalsIgnoreCase("true")) {
                            Toast.makeText(context, "Request status updated successfully", Toast.LENGTH_SHORT).show();
                            list.remove(position);
                                dialog.dismiss();
                            notifyDataSetChanged();

                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                        Dialogues.dismissProgressDialogue(progressDialog);
                        // An auth failure is detected only by the class name inside the error's
                        // string form. Once a new token is stored, it is re-read into st_token
                        // before the retry because getHeaders reads that field when the request is
                        // built. The retry reuses the same arguments, including the position
                        // captured at bind time. A token refused again is not retried.
                        if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                            new TokenAccess().getToken(context, st_token, new Runnable() {
                                @Override
                                public void run() {
                                    sharedPreferencesToken = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                    st_token = sharedPreferencesToken.getString("Token", "");
                                    SetActiveDetactiveStatus(RequestID , StatusAtoD, position);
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
                        }
                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Token", st_token);
                        headers.put("Authorization", "Basic Og==");
                        return headers;
                    }

                };
                // In DefaultRetryPolicy's arguments, Retrytime is the first timeout in
                // milliseconds, followed by one retry and a backoff multiplier of 1.0. The retry's
                // timeout therefore doubles; for example, 10000 ms becomes 20000 ms, for at most
                // two attempts.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(MilkmanNavigationbarActivity.Retrytime,
                        1,
                        1.0f));
                requestQueue.add(stringRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sends a request's new status, "2" for reject or "3" for confirm, as form parameters through
     * the shared VolleySingleton queue, with no connectivity check. A "true" reply removes the row
     * and shows a status-specific toast. Any other body is shown after the try-again text.
     */
    private void updateRequest(final String stReason, final String statusId, final int position, final int requestId) {
        progressDialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));
        try {
            StringRequest postRequest = new StringRequest(Request.Method.PUT, context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.update_request_status),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Dialogues.dismissProgressDialogue(progressDialog);
                            Log.i("rejectresponseis== ", response);
                            if (response.equalsIgnoreCase("true")) {
                                list.remove(position);
                                notifyDataSetChanged();

                                // Statuses other than "2" and "3" still remove the row but show no
                                // toast.
                                if(statusId.equalsIgnoreCase("2")){
                                    Toast.makeText(context, "Request "+context.getResources().getString(R.string.reject)+" successfully", Toast.LENGTH_SHORT).show();
                                }else if(statusId.equalsIgnoreCase("3")){
                                    Toast.makeText(context, "Request "+context.getResources().getString(R.string.confirm)+" successfully ", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.try_again)+response, Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                            Dialogues.dismissProgressDialogue(progressDialog);
                            // Same auth handling as the active/deactive call: once a new token is
                            // stored, re-read it, then call updateRequest again with identical
                            // arguments.
                            if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                                new TokenAccess().getToken(context, st_token, new Runnable() {
                                    @Override
                                    public void run() {
                                        sharedPreferencesToken = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                        st_token = sharedPreferencesToken.getString("Token", "");
                                        updateRequest(stReason, statusId, position, requestId);
                                    }
                                });
                            }
                        }
                    }) {


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("token", st_token);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("RequestId", String.valueOf(requestId));
                    params.put("StatusComment", stReason);
                    params.put("Flag", context.getResources().getString(R.string.FlagOwner));
                    params.put("StatusId", statusId);
                    return params;
                }


            };
            postRequest.setRetryPolicy(new DefaultRetryPolicy(MilkmanNavigationbarActivity.Retrytime,
                    1,
                    1.0f));
            VolleySingleton.getInstance(context).addToRequestQueue(postRequest);
        } catch (Exception e) {
            Dialogues.dismissProgressDialogue(progressDialog);
            e.printStackTrace();
            Log.i("exception===", e.getMessage());
        }
    }

    /**
     * Builds the same details popup as the row's details button but fills in no data. Chat opens
     * with no extras and the map opens with an empty destination. The popup closes only through
     * iv_close.
     */
    private void openDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.popup_customer_milk_request_details);

        TextView tv_customer_name = ((TextView) dialog.findViewById(R.id.tv_customer_name));
        TextView tv_milk_details = ((TextView) dialog.findViewById(R.id.tv_milk_details));
        TextView tv_mobile = ((TextView) dialog.findViewById(R.id.tv_mobile));
        TextView tv_flatno = ((TextView) dialog.findViewById(R.id.tv_flatno));
        TextView tv_society_name = ((TextView) dialog.findViewById(R.id.tv_society_name));
        TextView tv_address = ((TextView) dialog.findViewById(R.id.tv_address));
        TextView tv_locality = ((TextView) dialog.findViewById(R.id.tv_locality));
        TextView tv_cityy = ((TextView) dialog.findViewById(R.id.tv_cityy));
        TextView tv_pincodee = ((TextView) dialog.findViewById(R.id.tv_pincodee));
        TextView tv_chat = ((TextView) dialog.findViewById(R.id.tv_chat));
        TextView tv_map = ((TextView) dialog.findViewById(R.id.tv_map));
        ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);

        dialog.setCancelable(false);
        tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ChattingActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);
            }
        });
        tv_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent
                        (Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?" + "saddr=&daddr="));
                context.startActivity(intent);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // Tracks the live list, so each successful update's removal shrinks the count before
        // notifyDataSetChanged redraws.
        return list.size();
    }

    /**
     * Caches the row's child views once per inflated row, so binding does not repeat findViewById.
     * The context field is the row view's own context.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_milk_customer_name, tv_customer_mobile, tv_full_address, tv_req_date_time, tv_reject_req, tv_confirm_req,tv_activedeactivestatus;
        ImageView iv_see_details,CustomerBill;
        public CardView cardview;
        public Context context;
        LinearLayout ll;

        public MyViewHolder(View view) {
            super(view);
            context = view.getContext();
            tv_milk_customer_name = (TextView) view.findViewById(R.id.tv_milk_customer_name);
            tv_customer_mobile = (TextView) view.findViewById(R.id.tv_customer_mobile);
            tv_full_address = (TextView) view.findViewById(R.id.tv_full_address);
            cardview = (CardView) view.findViewById(R.id.cardview);
            iv_see_details = (ImageView) view.findViewById(R.id.iv_see_details);
            CustomerBill = (ImageView) view.findViewById(R.id.CustomerBill);
            tv_req_date_time = (TextView) view.findViewById(R.id.tv_req_date_time);
            tv_reject_req = (TextView) view.findViewById(R.id.tv_reject_req);
            tv_confirm_req = (TextView) view.findViewById(R.id.tv_confirm_req);
            tv_activedeactivestatus = (TextView) view.findViewById(R.id.tv_activedeactivestatus);
            ll = (LinearLayout) view.findViewById(R.id.ll);
        }
    }
}
