/*
 * Binds milk customers into RecyclerView rows showing name, mobile, address and active status, and
 * wires three icons on each row. The details icon opens a dialog with the customer's request
 * fields. When the per-request milk-item map was supplied, the dialog also shows a text summary
 * built from that request's JSON items and a button that opens AddMilkData. An edit icon in the
 * dialog writes the request fields to the "RequestDetails" preferences before starting
 * Editrequestdetails. The add icon builds a similar summary and opens AddmilkOptionAddon, and the
 * bill icon passes customer and owner fields to SelectBillingOptionActivity. filter narrows the
 * shown rows by name or mobile against a snapshot taken at construction.
 */
package com.oblafen.project.milkservice.AdaptersMilk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.oblafen.project.milkservice.Activity.AddMilkData;
import com.oblafen.project.milkservice.Activity.AddmilkOptionAddon;
import com.oblafen.project.milkservice.Activity.Editrequestdetails;
import com.oblafen.project.milkservice.Activity.SelectBillingOptionActivity;
import com.oblafen.project.milkservice.Models.MilkModel;
import com.oblafen.project.milkservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MilkCustomerListAdapter extends RecyclerView.Adapter<MilkCustomerListAdapter.MyViewHolder> {

    /**
     * Rows currently shown. Both constructors keep the caller's list itself rather than a copy, so
     * filter changes that same list object in place.
     */
    List<MilkModel> list;
    Context context;
    SharedPreferences sharedPreferences;
    /**
     * Filled in onCreateViewHolder from the "TokenAccessPref" and "LoginDetails" preferences. An
     * absent key gives an empty string.
     */
    String st_token, UserID;
    ArrayList<String> arrQuantity = new ArrayList<>();
    ArrayList<MilkModel> ArrallMilktypedata = new ArrayList<>();
    ArrayList<MilkModel> ArrallMilkBranddata = new ArrayList<>();
    ArrayList<MilkModel> ArrallMilkItemsdata = new ArrayList<>();
    ArrayList<MilkModel> AddMilkdatatorecycler = new ArrayList<>();
    Spinner spinner_Milktype, spinner_brand, spinner_qauntity;
    String SelecetedBrandName, SelectedItemID, SelectedMilkTypeName, SelectedMilkTypeID;
    ArrayList<String> daysdate = new ArrayList<>();
    String str_quantity = "", frmtamt, strdaysdate = "";
    ArrayList<String> arrBrand = new ArrayList<>();
    // Milk items of each customer, keyed by request id; null when the adapter was built without them
    HashMap<String, JSONArray> milkItemsByRequest;

    String SelectedItemQuantity, SelectedBrandId, str_brand = "";
    /**
     * Scratch fields shared by both summary loops. Each JSON item overwrites them before its line
     * is appended.
     */
    String MilkType, BrandName, MilkQuntity, MilkCount;
    /**
     * Snapshot of every row as of construction. filter always matches against this snapshot and
     * restores from it, never from the narrowed list.
     */
    List<MilkModel> listSearch;

    /**
     * Set by the dialog's add-milk button just before its intent is built.
     */
    String RequestID, CustomerID, str_date = "";
    ArrayList<String> arrDate = new ArrayList<>();

    /**
     * Obtained in the edit icon's click handler and used to hand request fields to
     * Editrequestdetails.
     */
    SharedPreferences sharedpreRequetupdata;
    SharedPreferences.Editor editorrequpda;

    /**
     * Without the milk-item map, the details dialog shows no milk summary, and the add icon sends
     * an empty Alldata and "[]" as CustomerBrand.
     */
    public MilkCustomerListAdapter(Context context, List<MilkModel> list) {
        this.context = context;
        this.list = list;
        listSearch = new ArrayList<MilkModel>();
        // Copies the starting rows so that later clear() calls on list do not lose them.
        listSearch.addAll(list);

    }

    /**
     * The map is stored as given, not copied. Its keys are request ids written as decimal
     * strings, and they are looked up with String.valueOf(getRequestId()).
     */
    public MilkCustomerListAdapter(Context context, List<MilkModel> list, HashMap<String, JSONArray> milkItemsByRequest) {
        this.context = context;
        this.list = list;
        listSearch = new ArrayList<MilkModel>();
        listSearch.addAll(this.list);
        this.milkItemsByRequest = milkItemsByRequest;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The token and user id are reread on every holder creation rather than once per adapter.
        st_token = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE).getString("Token", "");
        sharedPreferences = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        UserID = sharedPreferences.getString("Id", "");

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_milk_customer_list_item, parent, false);
        // The item view's context replaces the constructor's context. The dialogs and intents
        // created in onBindViewHolder then use it.
        context = itemView.getContext();

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final String customerName, mobile, fulladdress, activestatus;
        // position is captured by the click listeners below, and each listener rereads
        // list.get(position) when tapped. The row must therefore still sit at that index when the
        // click happens.
        final MilkModel milkModel = list.get(position);

        customerName = milkModel.getCustomerName();
        mobile = milkModel.getMobile();
        fulladdress = milkModel.getFulladdress();
        activestatus = milkModel.getActiveStatus();

        holder.tv_milk_customer_name.setText(customerName);
        holder.tv_customer_mobile.setText(mobile);
        holder.tv_full_address.setText(fulladdress);
        // Status is compared as the strings "true" and "false", and each maps to a label and a
        // color. Any other value sets neither the text nor the color.
        if (activestatus.equals("true")) {
            holder.tv_activestatus.setText(activestatus);
            holder.tv_activestatus.setText("Active");
            holder.tv_activestatus.setTextColor(Color.GREEN);
        } else if (activestatus.equals("false")) {
            holder.tv_activestatus.setText(activestatus);
            holder.tv_activestatus.setText("DeActive");
            holder.tv_activestatus.setTextColor(Color.RED);
        }
        
        holder.iv_see_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String requestID, customerName, comment, fulladdress, locality, pincode, mobile, societyName, flatNumber, cityName;

                // The dialog shows getReqparallelID as the request number, while the milk-item
                // lookup and the edit screen use getRequestId.
                requestID = String.valueOf(milkModel.getReqparallelID());
                customerName = milkModel.getCustomerName();
                comment = milkModel.getComment();
                fulladdress = milkModel.getFulladdress();
                locality = milkModel.getLocality();
                pincode = milkModel.getPincode();
                mobile = milkModel.getMobile();
                societyName = milkModel.getSocietyName();
                flatNumber = milkModel.getFlatNumber();
                cityName = milkModel.getCityName();

                // A new dialog is built on each tap. The yellow bar and both divider views are
                // hidden and the edit icon is made visible.
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.popup_customer_milk_request_details);

                TextView tv_CustomerName, tv_MilkDetails, tv_Mobile, tv_Flatno, tv_SocietyName, tv_Address, tv_Locality, tv_Cityname, tv_pincode, tv_comment, tv_reqID, tv_view_map;
                ImageView iv_close, iv_reqEdit;
                Button btnAddmilk;
                LinearLayout yellowll;
                View blackview, blackview1;

                tv_reqID = (TextView) dialog.findViewById(R.id.tv_ReqID);
                tv_CustomerName = (TextView) dialog.findViewById(R.id.tv_customer_name);
                tv_MilkDetails = (TextView) dialog.findViewById(R.id.tv_milk_details);
                tv_Mobile = (TextView) dialog.findViewById(R.id.tv_mobile);
                tv_Flatno = (TextView) dialog.findViewById(R.id.tv_flatno);
                tv_SocietyName = (TextView) dialog.findViewById(R.id.tv_society_name);
                tv_Address = (TextView) dialog.findViewById(R.id.tv_address);
                tv_Locality = (TextView) dialog.findViewById(R.id.tv_locality);
                tv_Cityname = (TextView) dialog.findViewById(R.id.tv_cityy);
                tv_pincode = (TextView) dialog.findViewById(R.id.tv_pincodee);
                tv_comment = (TextView) dialog.findViewById(R.id.tv_comment);
                tv_view_map = (TextView) dialog.findViewById(R.id.tv_map);
                iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
                iv_reqEdit = (ImageView) dialog.findViewById(R.id.iv_reqedit);
                btnAddmilk = (Button) dialog.findViewById(R.id.btnUpdateBrand);

                yellowll = (LinearLayout) dialog.findViewById(R.id.ll1);
                blackview = dialog.findViewById(R.id.view1);
                blackview1 = dialog.findViewById(R.id.view2);

                iv_reqEdit.setVisibility(View.VISIBLE);
                blackview.setVisibility(View.GONE);
                blackview1.setVisibility(View.GONE);
                yellowll.setVisibility(View.GONE);

                tv_reqID.setText("" + requestID);
                tv_CustomerName.setText(customerName);
                tv_Mobile.setText(mobile);
                tv_Flatno.setText(flatNumber);
                tv_SocietyName.setText(societyName);
                tv_Address.setText(fulladdress);
                tv_Locality.setText(locality);
                tv_Cityname.setText(cityName);
                tv_pincode.setText(pincode);
                tv_comment.setText(comment);

                // Without the map, the milk-details view keeps whatever the layout gives it and
                // the add button gets no listener.
                if (milkItemsByRequest != null) {
                    JSONArray batchWiseArray = new JSONArray();
                    String allMilkTypeDetails_Cus = "";
                    // Keys are decimal request ids, so request 42 is looked up as "42".
                    batchWiseArray = milkItemsByRequest.get(String.valueOf(milkModel.getRequestId()));
                    // If getJSONObject throws, jsonObject stays null; the getString calls then
                    // fail inside the second try, whose catch takes any Exception and skips that
                    // item. An item missing any of the four keys is skipped the same way.
                    for (int i = 0; i < batchWiseArray.length(); i++) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = batchWiseArray.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {

                            MilkType = jsonObject.getString("MilkType");
                            BrandName = jsonObject.getString("BrandName");
                            MilkQuntity = jsonObject.getString("MilkQuntity");
                            MilkCount = jsonObject.getString("MilkCount");

                            // Each item adds one line. For example, MilkType "Cow", BrandName "A",
                            // MilkQuntity "500" and MilkCount "2" give "Cow : A : 500 ml = 2
                            // Items".
                            allMilkTypeDetails_Cus = allMilkTypeDetails_Cus + MilkType + " : " + BrandName + " : " + MilkQuntity + " ml" + " = " + MilkCount + " " + "Items\n";

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    tv_MilkDetails.setText(allMilkTypeDetails_Cus);

                    // Final copies let the anonymous listener read the values. The button passes
                    // the summary text and the raw array serialized as a JSON string.
                    final String finalMilkDetails = allMilkTypeDetails_Cus;
                    final JSONArray finalBatchWiseArray = batchWiseArray;
                    btnAddmilk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MilkModel milkModel = list.get(position);
                            RequestID = String.valueOf(milkModel.getRequestId());
                            CustomerID = milkModel.getCustomerId();
                            Intent addmilk = new Intent(context, AddMilkData.class);
                            addmilk.putExtra("RequestID", RequestID);
                            addmilk.putExtra("CustomerID", CustomerID);
                            addmilk.putExtra("CustomerName", customerName);
                            addmilk.putExtra("Alldata", finalMilkDetails);
                            // Checkflag separates this launch ("UpdateBrand") from the add icon's
                            // launch ("AddMilkdata"), even though both send the same set of keys.
                            addmilk.putExtra("Checkflag", "UpdateBrand");
                            addmilk.putExtra("CustomerBrand", finalBatchWiseArray.toString());
                            context.startActivity(addmilk);

                        }
                    });
                }

                // With cancelable off, back presses and outside taps do not close the dialog; only
                // iv_close dismisses it.
                dialog.setCancelable(false);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                iv_reqEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MilkModel milkModel = list.get(position);
                        Intent newRequest = new Intent(context, Editrequestdetails.class);

                        String requestID = String.valueOf(milkModel.getRequestId());
                        String customerName = milkModel.getCustomerName();
                        String fulladdress = milkModel.getFulladdress();
                        String locality = milkModel.getLocality();
                        String pincode = milkModel.getPincode();
                        String mobile = milkModel.getMobile();
                        String societyname = milkModel.getSocietyName();
                        String flatno = milkModel.getFlatNumber();

                        // Edit data travels through the "RequestDetails" preferences instead of
                        // intent extras. commit() writes synchronously, so the values are stored
                        // before Editrequestdetails starts.
                        sharedpreRequetupdata = context.getSharedPreferences("RequestDetails", Context.MODE_PRIVATE);
                        editorrequpda = sharedpreRequetupdata.edit();
                        editorrequpda.putString("RequestId", requestID);
                        editorrequpda.putString("CustomerName", customerName);
                        editorrequpda.putString("Address", fulladdress);
                        editorrequpda.putString("Locality", locality);
                        editorrequpda.putString("Pincode", pincode);
                        editorrequpda.putString("CustomerPhone", mobile);
                        editorrequpda.putString("SocietyName", societyname);
                        editorrequpda.putString("FlatNumber", flatno);
                        editorrequpda.commit();

                        context.startActivity(newRequest);

                    }
                });
                dialog.show();

            }
        });


        holder.add_daily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customerName;
                MilkModel milkModel = list.get(position);

                customerName = milkModel.getCustomerName();

                // Starts empty so that, when there is no map, CustomerBrand is sent as "[]" and
                // Alldata as "".
                JSONArray batchWiseArray = new JSONArray();
                String milkItemsText = "";
                if (milkItemsByRequest != null) {
                    batchWiseArray = milkItemsByRequest.get(String.valueOf(milkModel.getRequestId()));
                    for (int i = 0; i < batchWiseArray.length(); i++) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = batchWiseArray.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {

                            MilkType = jsonObject.getString("MilkType");
                            BrandName = jsonObject.getString("BrandName");
                            MilkQuntity = jsonObject.getString("MilkQuntity");

                            // Unlike the dialog summary, these lines carry no count. For example,
                            // "Cow", "A" and "500" give "Cow : A : 500 ml".
                            milkItemsText = milkItemsText + MilkType + " : " + BrandName + " : " + MilkQuntity + " ml" + "\n";

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                // Replaces the static list held by AddMilkData with a new empty list before the
                // add-on screen opens.
                AddMilkData.myList = new ArrayList<>();

                Intent addmilk = new Intent(context, AddmilkOptionAddon.class);
                MilkModel milkModel1 = list.get(position);
                String requestID = String.valueOf(milkModel1.getRequestId());
                String customerID = milkModel1.getCustomerId();
                addmilk.putExtra("RequestID", requestID);
                addmilk.putExtra("CustomerID", customerID);
                addmilk.putExtra("CustomerName", customerName);
                addmilk.putExtra("Alldata", milkItemsText);
                addmilk.putExtra("Checkflag", "AddMilkdata");
                addmilk.putExtra("CustomerBrand", batchWiseArray.toString());
                context.startActivity(addmilk);

            }
        });

        // Copies the row's customer and owner fields into extras for the billing screen. Both
        // CustphnNo and OwnerContact are read from getMobile.
        holder.CustomerBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customerId, customerName, mobile, fulladdress, ownerId, ownerName, ownermobile;

                MilkModel milkModel = list.get(position);

                customerId = milkModel.getCustomerId();
                customerName = milkModel.getCustomerName();
                mobile = milkModel.getMobile();
                fulladdress = milkModel.getFulladdress();
                ownerId = milkModel.getOwnerId();
                ownermobile = milkModel.getMobile();
                ownerName = milkModel.getOwnerName();

                Intent Billing = new Intent(context, SelectBillingOptionActivity.class);
                Billing.putExtra("CustomerID", customerId);
                Billing.putExtra("CustomerName", customerName);
                Billing.putExtra("CustphnNo", mobile);
                Billing.putExtra("CustAddress", fulladdress);
                Billing.putExtra("ownerID", ownerId);
                Billing.putExtra("OwnerName", ownerName);
                Billing.putExtra("OwnerContact", ownermobile);
                context.startActivity(Billing);

            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    // Filter Class
    public void filter(String charText) {
        // Matching ignores case using the default locale and checks name or mobile. For example,
        // "98" keeps every row whose mobile contains 98, and an empty query restores every
        // snapshot row.
        charText = charText.toLowerCase(Locale.getDefault());
        // This also empties the caller's list object, because list is that same reference.
        list.clear();
        if (charText.length() == 0) {
            list.addAll(listSearch);
        } else {
            for (MilkModel wp : listSearch) {
                String Name = wp.getCustomerName();
                String mobile = wp.getMobile();
                if (Name.toLowerCase(Locale.getDefault()).contains(charText) || mobile.toLowerCase(Locale.getDefault()).contains(charText)) {
                    list.add(wp);

                }
            }
        }
        // A full refresh rebinds the visible rows, so the click listeners capture positions that
        // match the filtered list.
        notifyDataSetChanged();
    }

    /**
     * Finds the row's views once when the row is inflated, so binding does not search the layout
     * again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_milk_customer_name, tv_customer_mobile, tv_full_address, tv_activestatus;
        public CardView cardview;
        public Context context;

        ImageView iv_close;
        ImageView iv_see_details, add_daily, CustomerBill;


        public MyViewHolder(View view) {
            super(view);
            context = view.getContext();

            tv_milk_customer_name = (TextView) view.findViewById(R.id.tv_milk_customer_name);
            tv_customer_mobile = (TextView) view.findViewById(R.id.tv_customer_mobile);
            tv_full_address = (TextView) view.findViewById(R.id.tv_full_address);
            cardview = (CardView) view.findViewById(R.id.cardview);

            iv_see_details = (ImageView) view.findViewById(R.id.iv_see_details);
            add_daily = (ImageView) view.findViewById(R.id.add_daily);
            CustomerBill = (ImageView) view.findViewById(R.id.CustomerBill);
            tv_activestatus = (TextView) view.findViewById(R.id.tv_activestatus);

        }
    }
}
