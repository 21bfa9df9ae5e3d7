/*
 * Builds one customer's list of daily milk rows and then submits it or sends it as a brand update.
 * initgetMilkOptions fetches the owner's milk types, each with nested brands and items, and stores
 * each type's brand array by type ID. The three spinners cascade: choosing a type builds the brand
 * list and a brand-to-items map, choosing a brand builds the item list, and choosing an item sets
 * the Selected* fields. The add and update buttons validate those fields, reject a repeated brand,
 * type and quantity, and append a row to the recycler list. On submit, the list is handed to
 * AddmilkOptionAddon; on update, the rows are joined into comma-separated strings and sent in a
 * PUT. init must run before the fetch and the listeners, because it reads the token, owner ID and
 * intent extras and creates the collections that the response handler writes into.
 */
package com.oblafen.project.milkservice.Activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.oblafen.project.milkservice.AdaptersMilk.AddMilkDataAdapter;
import com.oblafen.project.milkservice.Authentication.TokenAccess;
import com.oblafen.project.milkservice.Common.Dialogues;
import com.oblafen.project.milkservice.Common.NetworkUtility;
import com.oblafen.project.milkservice.Models.MilkBrandName;
import com.oblafen.project.milkservice.Models.MilkItems;
import com.oblafen.project.milkservice.Models.MilkModel;
import com.oblafen.project.milkservice.Models.milkoptions;
import com.oblafen.project.milkservice.NetworkDT.VolleySingleton;
import com.oblafen.project.milkservice.R;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold state shared across the spinner, button and network callbacks. Each callback runs on
 * the main thread and reads whatever the last callback left in these fields.
 */
public class AddMilkData extends AppCompatActivity {

    Context context;
    /**
     * today_date only ever shows the single date string passed in the Seldate extra. The other
     * three spinners form the type, brand and item cascade.
     */
    Spinner spinner_qauntity, spinner_Milktype, spinner_brand,today_date;
    /**
     * Read from the TokenAccessPref store in init and sent as the Token header on every request.
     * It is replaced from the same store after each token refresh, before the failed call is
     * issued again.
     */
    String st_token;
    SharedPreferences sharedPreferences;

    RecyclerView rv_milk_data;
    AddMilkDataAdapter addMilkDataAdapter;

    /**
     * These nested collections are created in init and filled only while the option response is
     * parsed, grouped per milk type and per brand.
     */
    LinkedHashMap<String, ArrayList<milkoptions>> thirdLevel1;
    List<LinkedHashMap<String, ArrayList<milkoptions>>> finalThirdLevel;
    ArrayList<milkoptions> finalParent;
    List<ArrayList<milkoptions>> finalSecondLevel;
    ArrayList<milkoptions> secondLevel;
    ArrayList<milkoptions> thirdLevel;
    ArrayList<milkoptions> singleLevel;

    /**
     * hashMapbrand maps a type ID to a brand list, and hashmapmilkItem maps a brand ID to an item
     * list. init replaces both with new maps.
     */
    public HashMap hashMapbrand = new HashMap();
    public HashMap hashmapmilkItem = new HashMap();
    public HashMap hashmapmilktype;

    String UserID;
    String RequestID,CustomerName;
    String CustomerID,datepostion;
    String Alldata,CustomerBrand;

    TextView tv_customer_name;
    String FlagCheck;
    TextView tv_submitMilkdata, tv_milk_details, tv_settodaydate;
    EditText addcount;
    TextView tv_okay, tv_updatebrand,tv_updatemilkbrandreq;
    LinearLayout lineartodaydate;
    ImageView iv_close;

    /**
     * Each plain string is a comma-joined list with a trailing comma, built by the update-dialog
     * or submit handler. Each matching "final" field holds the same text with that last comma
     * removed, and these are what the PUT body reads.
     */
    String MilkTypeValue1, MilkTypeValue1final, MilkQtyIDvalue,MilkTypeName,MilkbrandName, MilkBrandvalue, MilkItemvalue, MilkItemRate, MilkBrandvaluefinal, MilkItemvaluefinal, MilkItemratefinanal,milkqtyidfinal,Milkitemcount1,Milkitemcountfinal;
    String MilkItemId;
    TextView brandName;
    String ItemQuntity,SelectedItemQuantity;

    /**
     * Set only by the three spinner listeners from the entry at the chosen position. The add and
     * update handlers copy them into new rows after validation passes.
     */
    String SelectedMilkTypeID,SelectedMilkTypeName,SelectedBrandId,SelectedItemID,SelecetedBrandName,SelectedItemRate;
    Double Rate,TestAmount3;

    /**
     * These three lists back the type, brand and item spinners, so a spinner position indexes
     * straight into them. Position 0 is always a placeholder entry with an empty ID whenever the
     * list is not empty.
     */
    ArrayList<MilkModel> ArrallMilktypedata = new ArrayList();
    ArrayList<MilkBrandName> ArrallMilkBranddata = new ArrayList();
    ArrayList<MilkItems> ArrallMilkItemsdata = new ArrayList();
    /**
     * Static, so AddMilkDataAdapter reaches it; init empties it for each screen. In this class it is
     * used only for the duplicate check.
     */
    public static ArrayList<MilkModel> arrModelData = new ArrayList<>();
    /**
     * Assigned the same list object as AddMilkdatatorecycler, not a copy, just before
     * AddmilkOptionAddon is started.
     */
    public static ArrayList<MilkModel> myList = new ArrayList<>();
    /**
     * Holds the full rows shown in rv_milk_data, in the order they were added. It is reset to a
     * new list only after a successful update PUT.
     */
    ArrayList<MilkModel> AddMilkdatatorecycler = new ArrayList<>();
    /**
     * Cleared and refilled with the one Seldate string each time a row is added, then bound to
     * today_date.
     */
    ArrayList<String> daysdate = new ArrayList<>();
    String strdaysdate ="";

    /**
     * hashmapmilkItemmaster maps a type ID to that type's JSONArray of brands.
     * hashmapmilkItemmaster1 maps a brand ID to its JSONArray of items. Brand IDs from different
     * types share the second map, so a repeated brand ID keeps only the array put last.
     */
    HashMap hashmapmilkItemmaster = new HashMap();
    HashMap hashmapmilkItemmaster1 = new HashMap();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_add_daily_milk_dialog_layout1);
        context = this;
        setTitle("Add Daily Milk");
        // init must come first: the request URL needs UserID, and the response handler writes into
        // collections that init creates.
        init();
        initgetMilkOptions(UserID);
        initListener();
    }


    /**
     * Registers every listener, then shows the Alldata extra in the header text.
     */
    private void initListener() {
        // When offline, this only shows a warning; the listeners below are still registered.
        if (!NetworkUtility.isOnline(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }

        // Fires with position 0 as soon as setdata binds the adapter, so the placeholder type
        // empties the brand and item spinners on first load.
        spinner_Milktype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                MilkModel MilkmodelTwo;
                // The position indexes ArrallMilktypedata because setdata builds the type adapter
                // from that list. Position 0 is the placeholder with an empty ID.
                MilkmodelTwo = ArrallMilktypedata.get(i);
                SelectedMilkTypeID = MilkmodelTwo.getMilkTypeID();
                SelectedMilkTypeName = MilkmodelTwo.getMilkType();

                // The placeholder's empty ID finds no entry here, so the brand list stays empty.
                // For a type whose array holds two brands, the list ends up with three entries:
                // the "Select Milk Brand" placeholder at 0 and the two brands at 1 and 2.
                JSONArray MilkBrandDTO = (JSONArray) hashmapmilkItemmaster.get(SelectedMilkTypeID);
                ArrallMilkBranddata = new ArrayList<>();
                if (MilkBrandDTO != null) {
                    String BrandID,BrandName;
                    MilkBrandName MilkbrandModel = new MilkBrandName("","Select Milk Brand","");
                    ArrallMilkBranddata.add(MilkbrandModel);
                    for (int j = 0; j < MilkBrandDTO.length(); j++) {
                        // A brand object missing BrandID, BrandName or OwnerMilkItemDTO throws a
                        // JSONException. The empty catch below skips that brand, so it never
                        // reaches the spinner.
                        try {
                            JSONObject milkMasterBranDTJSONObject = MilkBrandDTO.getJSONObject(j);
                            BrandID = milkMasterBranDTJSONObject.getString("BrandID");
                            BrandName = milkMasterBranDTJSONObject.getString("BrandName");

                            JSONArray OwnerMilkItemDTO = milkMasterBranDTJSONObject.getJSONArray("OwnerMilkItemDTO");
                            // Puts the same item arrays the option parser stored, keyed by brand
                            // ID, so the brand listener can look them up.
                            hashmapmilkItemmaster1.put(BrandID,OwnerMilkItemDTO);

                            MilkBrandName MilkbrandModel1 = new MilkBrandName(SelectedMilkTypeID,BrandName,BrandID);
                            ArrallMilkBranddata.add(MilkbrandModel1);

                        } catch (Exception ex) {
                        }
                    }
                }

                // The placeholder type is chosen, so both downstream lists are cleared and the
                // brand and quantity spinners get empty adapters. An empty brand list also makes
                // the brand listener skip its lookup.
                if(SelectedMilkTypeName.equalsIgnoreCase("Select Milk Type") && (SelectedMilkTypeName.equals("Select Milk Type"))){
                    ArrallMilkBranddata.clear();
                    ArrallMilkItemsdata.clear();

                    spinner_brand.setVisibility(View.VISIBLE);
                    ArrayAdapter arrayAdaptermilkbrand = new ArrayAdapter(AddMilkData.this, android.R.layout.simple_spinner_dropdown_item,ArrallMilkBranddata);
                    arrayAdaptermilkbrand.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_brand.setAdapter(arrayAdaptermilkbrand);

                    spinner_qauntity.setVisibility(View.VISIBLE);
                    ArrayAdapter arrayAdaptermilkitem = new ArrayAdapter(AddMilkData.this, android.R.layout.simple_spinner_dropdown_item,ArrallMilkItemsdata);
                    arrayAdaptermilkbrand.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_qauntity.setAdapter(arrayAdaptermilkitem);

                }else {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLUE);

                    // Offline, the toast is shown, and the brand spinner still gets the list just
                    // built above, so that a chosen position picks the brand it shows.
                    if (NetworkUtility.isOnline(context)) {
                        // While online, the brand spinner is bound to the list just built. Binding
                        // it selects position 0, which fires the brand listener with the
                        // placeholder and clears the items.
                        spinner_brand.setVisibility(View.VISIBLE);
                        ArrayAdapter arrayAdaptermilkbrand = new ArrayAdapter(AddMilkData.this, android.R.layout.simple_spinner_dropdown_item, ArrallMilkBranddata);
                        arrayAdaptermilkbrand.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_brand.setAdapter(arrayAdaptermilkbrand);

                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                        spinner_brand.setAdapter(new ArrayAdapter(AddMilkData.this, android.R.layout.simple_spinner_dropdown_item, ArrallMilkBranddata));
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        // Reads only ArrallMilkBranddata, which the type listener has just replaced, so positions
        // always match the brand adapter's current list.
        spinner_brand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // An empty list means the placeholder type is selected. Calling get(i) on it would
                // throw, so nothing happens.
                if(ArrallMilkBranddata.size() !=0) {
                    MilkBrandName brandmodel = ArrallMilkBranddata.get(i);
                    SelectedBrandId = brandmodel.getBrandID();
                    SelecetedBrandName = brandmodel.getBrandName();

                    if(!SelecetedBrandName.equals("Select Milk Brand")){
                        // Looks up the items by the chosen brand ID in the map filled by the
                        // parser and by the type listener.
                        JSONArray MilkItemDTO = (JSONArray) hashmapmilkItemmaster1.get(SelectedBrandId);
                        ArrallMilkItemsdata = new ArrayList<>();
                        if (MilkItemDTO != null) {
                            // The placeholder goes at index 0, with "Select Milk Items" in the
                            // quantity slot. This lets validation reject position 0 of the
                            // quantity spinner.
                            MilkItems MilkbrandModel = new MilkItems("","","Select Milk Items","","");
                            ArrallMilkItemsdata.add(MilkbrandModel);
                            for (int j = 0; j < MilkItemDTO.length(); j++) {
                                try {
                                    JSONObject milkMasterItemDTJSONObject = MilkItemDTO.getJSONObject(j);
                                    MilkItemId = milkMasterItemDTJSONObject.getString("MilkItemID");
                                    ItemQuntity = milkMasterItemDTJSONObject.getString("ItemQuntity");
                                    Rate = milkMasterItemDTJSONObject.getDouble("Rate");
                                    TestAmount3 = 0.0;
                                    // The rate is stored as text through Double.toString, so a
                                    // JSON rate of 24 becomes "24.0". Each item carries the
                                    // currently selected type ID and brand ID.
                                    MilkItems MilkbrandModel1 = new MilkItems(SelectedMilkTypeID,MilkItemId,ItemQuntity,SelectedBrandId,Double.toString(Rate));
                                    ArrallMilkItemsdata.add(MilkbrandModel1);
                                    Log.i("thirdLevel ====","==="+thirdLevel);
                                } catch (Exception ex) {
                                }
                            }
                        }

                        if(!SelecetedBrandName.equalsIgnoreCase("Select Milk Brand") || !SelecetedBrandName.equals("Select Milk Brand")){
                            ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLUE);

                            // The spinner shows the item list's quantity text for each entry,
                            // which the duplicate check and the row summary also compare and
                            // print.
                            if (NetworkUtility.isOnline(context)) {
                                spinner_qauntity.setVisibility(View.VISIBLE);
                                ArrayAdapter arrayAdaptermilkitem = new ArrayAdapter(AddMilkData.this, android.R.layout.simple_spinner_dropdown_item, ArrallMilkItemsdata);
                                arrayAdaptermilkitem.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner_qauntity.setAdapter(arrayAdaptermilkitem);

                            } else {
                                // The quantity spinner still gets the list just built, as the brand
                                // spinner does offline.
                                Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                                spinner_qauntity.setAdapter(new ArrayAdapter(AddMilkData.this, android.R.layout.simple_spinner_dropdown_item, ArrallMilkItemsdata));
                            }
                        }
                    }else {
                        // The placeholder brand is selected, so the item list is cleared and the
                        // quantity spinner is bound empty.
                        ArrallMilkItemsdata.clear();
                        spinner_qauntity.setVisibility(View.VISIBLE);
                        ArrayAdapter arrayAdaptermilkitem = new ArrayAdapter(AddMilkData.this, android.R.layout.simple_spinner_dropdown_item,ArrallMilkItemsdata);
                        arrayAdaptermilkitem.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_qauntity.setAdapter(arrayAdaptermilkitem);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        // Only stores the chosen item's ID, quantity text and rate; nothing is sent until the add
        // or update handler runs.
        spinner_qauntity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // An empty list, from the placeholder brand or type, leaves the previous Selected*
                // values in place. The validation's position checks are what stop them from being
                // used.
                if (ArrallMilkItemsdata.size() !=0){
                    MilkItems itemsmodelmilk = ArrallMilkItemsdata.get(i);
                    if (itemsmodelmilk != null) {
                        SelectedItemID = itemsmodelmilk.getMilkItemID();
                        SelectedItemQuantity = itemsmodelmilk.getMilkQuantity();
                        SelectedItemRate = itemsmodelmilk.getRate();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Adds one row in daily-entry mode; this button is hidden when Checkflag is "UpdateBrand".
        tv_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // validation checks that each spinner has left its placeholder and that the count
                // is neither empty nor "0". Only after it passes are the Selected* fields read.
                if (validation()) {
                    boolean chkdata = false;
                        // Every existing row is scanned. A single match is enough to block the
                        // add, and the loop does not stop early.
                        for (MilkModel itemd : arrModelData) {
                            // Duplicates are matched on brand, milk type and quantity text, not on
                            // item ID. init empties arrModelData, so only this screen's rows count.
                            if(itemd.getBrandID().equals(SelectedBrandId) && itemd.getMilkTypeID().equals(SelectedMilkTypeID) && itemd.getMilkQuantity().equals(SelectedItemQuantity)) {
                                chkdata = true;
                            }
                        }
                    if (chkdata == true) {
                        Toast.makeText(getApplicationContext(), "Brand, item and quantity already added", Toast.LENGTH_LONG).show();

                    } else {
                        // Passing validation guarantees the text is neither empty nor exactly "0"
                        // before it is parsed.
                        int milkItemCount = Integer.parseInt(addcount.getText().toString());

                        // The short four-field model is kept only for the duplicate scan above.
                        arrModelData.add(new MilkModel(SelectedBrandId, SelectedItemQuantity, SelectedMilkTypeID,milkItemCount));
                        tv_submitMilkdata.setVisibility(View.VISIBLE);

                        // The full row carries the request, customer and owner IDs together with
                        // the names and rate, for display and for the later joins.
                        AddMilkdatatorecycler.add(new MilkModel(RequestID, CustomerID, UserID, SelectedMilkTypeID, SelectedBrandId, SelectedItemID, SelectedItemQuantity, SelecetedBrandName,SelectedMilkTypeName,SelectedItemRate,milkItemCount));

                        // A new adapter is built over the whole list on every add, and it gets the
                        // submit and update buttons so it can change them.
                        addMilkDataAdapter = new AddMilkDataAdapter(context, AddMilkdatatorecycler,tv_submitMilkdata,tv_updatemilkbrandreq);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                        rv_milk_data.setLayoutManager(mLayoutManager);
                        rv_milk_data.setItemAnimator(new DefaultItemAnimator());
                        rv_milk_data.setAdapter(addMilkDataAdapter);
                        addMilkDataAdapter.notifyDataSetChanged();


                        // Resets the cascade to its placeholders. Once the type spinner's
                        // selection changes, the type listener runs and empties the brand and item
                        // lists again.
                        spinner_Milktype.setSelection(0);
                        spinner_brand.setSelection(0);
                        spinner_qauntity.setSelection(0);
                        // Resets the count field to 1 for the next row.
                        addcount.setText("1");
                    }
                    // Also runs after a duplicate toast. Whenever at least one row exists,
                    // today_date is rebound to a one-entry list holding the Seldate string.
                    if(arrModelData.size() >0){
                        daysdate.clear();
                        daysdate.add(strdaysdate);
                        ArrayAdapter arrayAdaptertodaydate = new ArrayAdapter(context, android.R.layout.simple_list_item_1,daysdate);
                        arrayAdaptertodaydate.setDropDownViewResource(android.R.layout.simple_list_item_1);
                        today_date.setAdapter(arrayAdaptertodaydate);
                        arrayAdaptertodaydate.notifyDataSetChanged();
                    }
                }
            }
        });
        // Does the same as the add handler in "UpdateBrand" mode, but leaves the count text as it
        // is and shows the button that sends the update.
        tv_updatebrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (validation()) {
                    boolean chkdata = false;
                    for (MilkModel itemd : arrModelData) {
                        if(itemd.getBrandID().equals(SelectedBrandId) && itemd.getMilkTypeID().equals(SelectedMilkTypeID) && itemd.getMilkQuantity().equals(SelectedItemQuantity)) {
                            chkdata = true;
                        }
                    }
                    if (chkdata == true) {
                        Toast.makeText(getApplicationContext(), "Brand, item and quantity already added", Toast.LENGTH_LONG).show();

                    } else {
                        int milkItemCount = Integer.parseInt(addcount.getText().toString());
                        arrModelData.add(new MilkModel(SelectedBrandId, SelectedItemQuantity, SelectedMilkTypeID,milkItemCount));

                        AddMilkdatatorecycler.add(new MilkModel(RequestID, CustomerID, UserID, SelectedMilkTypeID, SelectedBrandId, SelectedItemID, SelectedItemQuantity, SelecetedBrandName, SelectedMilkTypeName, SelectedItemRate, milkItemCount));

                        addMilkDataAdapter = new AddMilkDataAdapter(context, AddMilkdatatorecycler, tv_submitMilkdata, tv_updatemilkbrandreq);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                        rv_milk_data.setLayoutManager(mLayoutManager);
                        rv_milk_data.setItemAnimator(new DefaultItemAnimator());
                        rv_milk_data.setAdapter(addMilkDataAdapter);
                        addMilkDataAdapter.notifyDataSetChanged();

                        spinner_Milktype.setSelection(0);
                        spinner_brand.setSelection(0);
                        spinner_qauntity.setSelection(0);

                        // The update-request button appears only after a row is added, so its
                        // handler always finds at least one row to join.
                        tv_updatemilkbrandreq.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Builds a confirmation dialog that lists every row. Confirming it sends the rows as a
        // single PUT.
        tv_updatemilkbrandreq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogg = new Dialog(AddMilkData.this);

                dialogg.setCancelable(false);
                dialogg.setContentView(R.layout.milkoptionselecteddia);
                TextView selectedTest = (TextView)dialogg.findViewById(R.id.tvSelectedTest);
                TextView ok = (TextView)dialogg.findViewById(R.id.tvOk);
                TextView cancel = (TextView)dialogg.findViewById(R.id.tvCancel);
                // Every accumulator is emptied first, so pressing the button again does not append
                // to the previous join.
                MilkTypeValue1 = "";
                MilkTypeName = "";
                MilkBrandvalue = "";
                MilkbrandName = "";
                MilkItemvalue = "";
                MilkQtyIDvalue ="";
                MilkItemRate = "";
                Milkitemcount1 = "";

                String myData = "";

                // The lists are joined in row order, so the nth entry of each comma list belongs
                // to the same row. For example, item IDs 5 and 9 become "5,9,".
                for (int i = 0; i < AddMilkdatatorecycler.size(); i++) {
                    MilkModel MilkmodelTwo = AddMilkdatatorecycler.get(i);
                    String Values_Data_TypeId = MilkmodelTwo.getMilkTypeID();
                    String MilkTypeName = MilkmodelTwo.getMilkType();
                    String Values_Data_Brand = MilkmodelTwo.getBrandID();
                    String Values_Data_BrandName = MilkmodelTwo.getBrandName();
                    String Values_Data_Quantity = MilkmodelTwo.getMilkQuantity();
                    String Values_Data_Itemid = MilkmodelTwo.getMilkItemID();
                    String Values_Data_itemRate = MilkmodelTwo.getRate();
                    String MilkItemCount1 = String.valueOf(MilkmodelTwo.getMilkcount());
                    MilkTypeValue1 = MilkTypeValue1 + Values_Data_TypeId + ",";
                    MilkBrandvalue = MilkBrandvalue + Values_Data_Brand + ",";
                    MilkItemvalue = MilkItemvalue + Values_Data_Quantity + ",";
                    MilkQtyIDvalue = MilkQtyIDvalue + Values_Data_Itemid + ",";
                    MilkItemRate = MilkItemRate + Values_Data_itemRate + ",";
                    Milkitemcount1 = Milkitemcount1 +MilkItemCount1+ ",";

                    // Each row adds one summary line such as "Type : Brand : 500 ml", using the
                    // quantity text as it came from the server.
                    myData = myData+MilkTypeName+" : "+Values_Data_BrandName+" : "+Values_Data_Quantity+ " ml \n";
                }

                // drop the trailing comma of each list
                MilkTypeValue1final = MilkTypeValue1.substring(0, MilkTypeValue1.length() - 1);
                // Removing the last character turns "5,9," into "5,9". This needs at least one
                // row, or substring would be given an end of -1.
                MilkBrandvaluefinal = MilkBrandvalue.substring(0, MilkBrandvalue.length() - 1);
                MilkItemvaluefinal = MilkItemvalue.substring(0, MilkItemvalue.length() - 1);
                MilkItemratefinanal = MilkItemRate.substring(0, MilkItemRate.length() - 1);
                milkqtyidfinal = MilkQtyIDvalue.substring(0, MilkQtyIDvalue.length() - 1);
                Milkitemcountfinal =  Milkitemcount1.substring(0, Milkitemcount1.length() - 1);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogg.dismiss();
                    }
                });

                selectedTest.setText(myData);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The PUT reads the "final" strings trimmed just above, so the dialog must
                        // be built before this runs.
                        UpdateMilkBrandNInsert();
                        dialogg.dismiss();
                    }
                });
                dialogg.show();
            }
        });

        // Visible only after the first row is added, so the joins below always have at least one
        // entry to trim.
        tv_submitMilkdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MilkTypeValue1 = "";
                MilkBrandvalue = "";
                MilkItemvalue = "";
                MilkItemRate = "";
                MilkQtyIDvalue ="";

                for (int i = 0; i < AddMilkdatatorecycler.size(); i++) {
                    MilkModel MilkmodelTwo = AddMilkdatatorecycler.get(i);
                    String Values_Data_TypeId = MilkmodelTwo.getMilkTypeID();
                    String Values_Data_Brand = MilkmodelTwo.getBrandID();
                    String Values_Data_Quantity = MilkmodelTwo.getMilkQuantity();
                    String Values_Data_itemRate = MilkmodelTwo.getRate();
                    String Values_Data_Itemid = MilkmodelTwo.getMilkItemID();
                    MilkTypeValue1 = MilkTypeValue1 + Values_Data_TypeId + ",";
                    MilkBrandvalue = MilkBrandvalue + Values_Data_Brand + ",";
                    MilkItemvalue = MilkItemvalue + Values_Data_Quantity + ",";
                    MilkItemRate = MilkItemRate + Values_Data_itemRate + ",";
                    MilkQtyIDvalue = MilkQtyIDvalue + Values_Data_Itemid + ",";
                }

                // The same trailing-comma trim as in the update dialog.
                MilkTypeValue1final = MilkTypeValue1.substring(0, MilkTypeValue1.length() - 1);
                MilkBrandvaluefinal = MilkBrandvalue.substring(0, MilkBrandvalue.length() - 1);
                MilkItemvaluefinal = MilkItemvalue.substring(0, MilkItemvalue.length() - 1);
                MilkItemratefinanal = MilkItemRate.substring(0, MilkItemRate.length() - 1);
                milkqtyidfinal = MilkQtyIDvalue.substring(0, MilkQtyIDvalue.length() - 1);

                if (NetworkUtility.isOnline(context)) {

                    // Only when online, the row list is published through the static myList, and
                    // AddmilkOptionAddon is started with the request, customer and date-position
                    // extras and Checkflag set to "AddMilkdata".
                    myList = AddMilkdatatorecycler;

                    Intent in1 = new Intent(context,AddmilkOptionAddon.class);
                    in1.putExtra("RequestID",RequestID);
                    in1.putExtra("CustomerID",CustomerID);
                    in1.putExtra("CustomerName",CustomerName);
                    in1.putExtra("Checkflag","AddMilkdata");
                    in1.putExtra("CustomerBrand",CustomerBrand);
                    in1.putExtra("datepostion",datepostion);
                    // CLEAR_TASK and CLEAR_TOP are both added to the starting intent.
                    in1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    in1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in1);


                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }

            }

        });

        tv_milk_details.setText(Alldata);
    }

    /**
     * Opens a date picker that starts at the current day and writes the chosen day into
     * tv_settodaydate.
     */
    private void selectDate(){
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DATE, dayOfMonth);
                myCalendar.set(year,monthOfYear,dayOfMonth);
                // With the pattern "yyy", SimpleDateFormat still prints a four-digit year in full,
                // because only a count of exactly two letters shortens it.
                SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd");

                String dateBefore = tv_settodaydate.getText().toString();
                tv_settodaydate.setText(sdf.format(myCalendar.getTime()));

            }
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // The upper bound is the current moment, so the picker cannot select a future day.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();

    }

    /**
     * Sends the comma-joined item IDs, quantities and counts from the update dialog as a single
     * PUT body. It can be called again after a token refresh.
     */
    private void UpdateMilkBrandNInsert() {
        try {
            final ProgressDialog progressDialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));
            // Creates a new request queue for each call, unlike the option fetch, which uses
            // VolleySingleton.
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            String url = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.UpdateMilkBrandbyOwner);

            JSONObject ModalObj = new JSONObject();

            ModalObj.put("Flag",context.getResources().getString(R.string.FlagOwner));
            ModalObj.put("OwnerId", UserID);
            // ItemId, MilkQuntity and MilkCount are parallel comma lists. The server can pair
            // entry n of each list with the same row.
            ModalObj.put("ItemId",milkqtyidfinal);
            ModalObj.put("CreatedBy", CustomerID);
            ModalObj.put("MilkQuntity", MilkItemvaluefinal);
            ModalObj.put("RequestId", RequestID);
            ModalObj.put("UpdatedBy", UserID);
            ModalObj.put("CustomerID", CustomerID);
            ModalObj.put("MilkCount", Milkitemcountfinal);

            final String mRequestBody = ModalObj.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.PUT, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // On any success response, the progress dialog is closed, the navigation
                    // screen is started, and the row list field is replaced with an empty list.
                    Dialogues.dismissProgressDialogue(progressDialog);
                    Toast.makeText(getApplicationContext(),context.getResources().getString(R.string.updateMilkBrand),Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(context, MilkmanNavigationbarActivity.class);
                    startActivity(intent);
                    AddMilkdatatorecycler = new ArrayList<>();
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                    Dialogues.dismissProgressDialogue(progressDialog);

                    // refresh the token and retry once a new one is stored
                    if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                        TokenAccess tkn = new TokenAccess();
                        tkn.getToken(context, st_token, new Runnable() {
                            @Override
                            public void run() {
                                sharedPreferences = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                st_token = sharedPreferences.getString("Token", "");
                                UpdateMilkBrandNInsert();
                            }
                        });
                    }

                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The JSON body is sent as UTF-8 bytes, matching the content type declared
                        // below.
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
                    // The status code is read, but parsing is left to StringRequest, which decodes
                    // the body with the response charset.
                    return super.parseNetworkResponse(response);
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The only header is the token, which is read when Volley asks for headers, so
                    // a retry after refresh sends the new value.
                    headers.put("Token", st_token);
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json;charset=UTF-8";
                }
            };

            // Allows a single retry with a backoff multiplier of 1. Volley then gives the retry
            // twice the first timeout, which comes from MilkmanNavigationbarActivity.Retrytime.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MilkmanNavigationbarActivity.Retrytime, 1, 1));
            queue.add(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Posts one daily-milk row. Only a response body of "true", in any case, moves on to the
     * customer list; any other body shows errormsg.
     */
    private void SetData(final String RequestID, final String CustomerID, final String brandId, final String MilkItemId, final String ItemQuntity, final String MilkTypeId, final String RateAmount) {
        final ProgressDialog progressDialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));
        JSONObject ModalObj;

        try {

            String url = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.AddDailyMilk);
            ModalObj = new JSONObject();
            ModalObj.put("RequestId", RequestID);
            ModalObj.put("CustomerId", CustomerID);
            ModalObj.put("OwnerId", UserID);
            ModalObj.put("MilkTypeId", MilkTypeId);
            ModalObj.put("BrandId", brandId);
            ModalObj.put("MilkQuntity", ItemQuntity);
            ModalObj.put("Rate", RateAmount);
            // CreatedOn is the Seldate extra read in init, not a date chosen in selectDate.
            ModalObj.put("CreatedOn", strdaysdate);
            ModalObj.put("IsActive", true);

            final String mRequestBody = ModalObj.toString();
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Dialogues.dismissProgressDialogue(progressDialog);
                    // The whole body must be "true" in any letter case; a body with a number or
                    // JSON in it counts as failure.
                    if (response.equalsIgnoreCase("true")) {
                        Toast.makeText(context, context.getResources().getString(R.string.SubmitMilkdata), Toast.LENGTH_SHORT).show();

                        // A new duplicate list is created, so rows added before the next screen
                        // are not matched against this submission.
                        arrModelData = new ArrayList<>();

                        Intent intent = new Intent(context, MilkCustomerListActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.errormsg), Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                    Dialogues.dismissProgressDialogue(progressDialog);

                    // refresh the token and retry once a new one is stored
                    if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                        TokenAccess tkn = new TokenAccess();
                        tkn.getToken(context, st_token, new Runnable() {
                            @Override
                            public void run() {
                                sharedPreferences = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                st_token = sharedPreferences.getString("Token", "");
                                arrModelData = new ArrayList<>();
                                // The retry takes brand, quantity and type from the joined "final"
                                // fields and the item from the last parsed MilkItemId. It uses
                                // this call's CustomerID and RateAmount and the RequestID field.
                                SetData(AddMilkData.this.RequestID, CustomerID, MilkBrandvaluefinal, MilkItemId, MilkItemvaluefinal, MilkTypeValue1final, RateAmount);
                            }
                        });
                    }
                }
            }) {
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
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Token", st_token);
                    // Unlike the PUT, this request sends an Authorization header next to the
                    // token.
                    headers.put("Authorization", "Basic Og==");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json;charset=UTF-8";
                }
            };
            strReq.setRetryPolicy(new DefaultRetryPolicy(MilkmanNavigationbarActivity.Retrytime, 1, 1));
            requestQueue.add(strReq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }






    /**
     * Does nothing offline, with no request and no toast here, so the type spinner stays unbound
     * until the screen is opened again.
     */
    private void initgetMilkOptions(final String OwnerID) {
        if (NetworkUtility.isOnline(context)) {
            // The type-to-brands map is rebuilt on every fetch, including the fetch issued again
            // after a token refresh.
            hashmapmilkItemmaster.clear();
            hashmapmilkItemmaster= new HashMap();
            String url = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.selectedAddedItem);
            final ProgressDialog progressDialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));
            // The owner ID is appended to the end of the configured URL.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url+OwnerID, new Response.Listener<String>() {
                @SuppressLint("LongLogTag")
                @Override
                public void onResponse(String response) {
                    // The type list is rebuilt with the "Select Milk Type" placeholder at index 0,
                    // before the response is checked.
                    ArrallMilktypedata = new ArrayList();
                    MilkModel MilkmodelOne = new MilkModel("", "Select Milk Type");
                    ArrallMilktypedata.add(MilkmodelOne);

                    Dialogues.dismissProgressDialogue(progressDialog);
                    if (response != null) {
                        try {
                            String mess_disp = "";
                            try {
                                // The option list arrives as a JSON array, so this object parse
                                // throws. The empty catch then leaves mess_disp empty, and the
                                // array branch below runs.
                                JSONObject jsonObject = new JSONObject(response);
                                mess_disp = jsonObject.getString("Message");
                                // On this message a token is fetched, and the same GET is issued
                                // again once a new one is stored. A token refused again is not
                                // retried.
                                if (mess_disp.contains("Authorization has been denied for this request.")) {
                                    TokenAccess tkn = new TokenAccess();
                                    tkn.getToken(context, st_token, new Runnable() {
                                        @Override
                                        public void run() {
                                            sharedPreferences = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                            st_token = sharedPreferences.getString("Token", "");
                                            initgetMilkOptions(OwnerID);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                            }
                            // a "Message" object means an error reply instead of the option list
                            if (mess_disp.length() <= 0) {
                                // A JSONException anywhere in this walk jumps to the outer catch,
                                // so setdata is skipped and the type spinner is never bound.
                                JSONArray objArrayList = new JSONArray(response);
                                // Starts an empty brand list that is stored for every type under
                                // hashMapbrand.
                                ArrallMilkBranddata = new ArrayList();
                                for (int i = 0; i < objArrayList.length(); i++) {
                                    JSONObject milkTypeJson = objArrayList.getJSONObject(i);
                                    String masterMilkTypeId = milkTypeJson.getString("MilkTypeID");
                                    String masterMilkTypeName = milkTypeJson.getString("MilkType");

                                    // getInt needs a numeric type ID. Type 3 gives the key "A3".
                                    String testKey = "A" + String.valueOf(milkTypeJson.getInt("MilkTypeID"));
                                    Double testAmount = 0.0;

                                    JSONArray OwnerBrandItemDTO = milkTypeJson.getJSONArray("OwnerBrandItemDTO");
                                    // Every type's brand array is stored, even an empty one,
                                    // before the length check below.
                                    hashmapmilkItemmaster.put(masterMilkTypeId,OwnerBrandItemDTO);

                                    // Only types with at least one brand go into the type spinner;
                                    // types without brands go to singleLevel instead.
                                    if(OwnerBrandItemDTO.length()>0){

                                        MilkModel MilkmodelTwo = new MilkModel(masterMilkTypeId,masterMilkTypeName);
                                        ArrallMilktypedata.add(MilkmodelTwo);
                                        Log.i("finalParent ====","==="+finalParent);

                                        for (int j = 0; j < OwnerBrandItemDTO.length(); j++) {
                                            JSONObject jsonObject = OwnerBrandItemDTO.getJSONObject(j);
                                            String BrandID = jsonObject.getString("BrandID");
                                            String MilkBrandName = jsonObject.getString("BrandName");

                                            // The brand key builds on the type key, so brand 7
                                            // under type 3 gives "A3B7".
                                            String Nextkey = testKey + "B" + String.valueOf(jsonObject.getInt("BrandID"));
                                            testAmount = 0.0;
                                            JSONArray OwnerMilkItemDTO = jsonObject.getJSONArray("OwnerMilkItemDTO");

                                            MilkBrandName brandmodel = new MilkBrandName(masterMilkTypeId, MilkBrandName,BrandID);

                                            // The brand-to-items map is filled here, so the brand
                                            // listener can find items even before the type
                                            // listener stores them again.
                                            hashmapmilkItemmaster1.put(BrandID,OwnerMilkItemDTO);

                                            if(OwnerMilkItemDTO.length()>0) {
                                                Log.i("secondLevel ====", "===" + secondLevel);

                                                // A new empty item list is made for each brand that
                                                // has items. The loop below only reads item fields
                                                // into shared fields, which end up holding the last
                                                // item's values.
                                                ArrallMilkItemsdata = new ArrayList();

                                                for (int k = 0; k < OwnerMilkItemDTO.length(); k++) {
                                                    JSONObject jsonObject1 = OwnerMilkItemDTO.getJSONObject(k);
                                                    MilkItemId = jsonObject1.getString("MilkItemID");
                                                    ItemQuntity = jsonObject1.getString("ItemQuntity");
                                                    Rate = jsonObject1.getDouble("Rate");
                                                    // Item 11 gives "C11". The id then joins testKey and
                                                    // Nextkey, which already starts with testKey, giving
                                                    // "A3A3B7C11".
                                                    String FinalKey = "C" + String.valueOf(jsonObject1.getInt("MilkItemID"));
                                                    String id = testKey + Nextkey + FinalKey;
                                                    testAmount = 0.0;
                                                    TestAmount3 = 0.0;

                                                    Log.i("thirdLevel ====","==="+thirdLevel);
                                                }

                                                // Stores the brand ID against the list just made,
                                                // replacing any earlier entry with the same brand
                                                // ID.
                                                hashmapmilkItem.put(BrandID,ArrallMilkItemsdata);

                                                // Keyed by brand name, so two brands with the same
                                                // name under one type keep only the later list.
                                                thirdLevel1.put(MilkBrandName, thirdLevel);
                                                thirdLevel = new ArrayList<>();
                                                Log.i("thirdLevel1 with key====", "===" + thirdLevel1);
                                            }else {
                                                // A brand with no items is recorded with the
                                                // "thirdnull" marker in both the second-level list
                                                // and the brand's own third-level list.
                                                secondLevel.add(new milkoptions(MilkBrandName, masterMilkTypeId, testAmount, "", "thirdnull", Nextkey));
                                                Log.i("secondLevel ====", "===" + secondLevel);

                                                thirdLevel.add(new milkoptions(MilkBrandName, BrandID, testAmount, "", "thirdnull", Nextkey));

                                                thirdLevel1.put(MilkBrandName, thirdLevel);
                                                thirdLevel = new ArrayList<>();
                                                Log.i("thirdLevel1 with key====", "===" + thirdLevel1);
                                            }

                                        }

                                        // Runs once per type that has brands, and all of these
                                        // keys point to the same brand list object.
                                        hashMapbrand.put(masterMilkTypeId,ArrallMilkBranddata);

                                        // The per-type second-level list and brand-name map are
                                        // appended, then replaced with new empty ones for the next
                                        // type.
                                        finalSecondLevel.add(secondLevel);
                                        secondLevel = new ArrayList<>();
                                        finalThirdLevel.add(thirdLevel1);
                                        thirdLevel1 = new LinkedHashMap<>();
                                        Log.i("finalThirdLevel ====", "===" + finalThirdLevel+"=="+"finalSecondLevel===" + finalSecondLevel);
                                    }
                                    else {
                                        // A type without brands is recorded with the "secondnull"
                                        // marker and also put into AddMilkOptionsActivity's static
                                        // map under its "A" key.
                                        singleLevel.add(new milkoptions(masterMilkTypeName, masterMilkTypeId, testAmount, "secondnull", testKey));
                                        AddMilkOptionsActivity.hashSelectedTestCpy.put(testKey, new milkoptions(masterMilkTypeName, masterMilkTypeId, testAmount, "secondnull", testKey));
                                    }
                                }

                                // Binds the type spinner only after every type has been parsed
                                // without error.
                                setdata();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Dialogues.dismissProgressDialogue(progressDialog);
                    Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                    Dialogues.dismissProgressDialogue(progressDialog);
                    // refresh the token and retry once a new one is stored
                    if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                        TokenAccess tkn = new TokenAccess();
                        tkn.getToken(context, st_token, new Runnable() {
                            @Override
                            public void run() {
                                sharedPreferences = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                st_token = sharedPreferences.getString("Token", "");
                                initgetMilkOptions(OwnerID);
                            }
                        });
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Token", st_token);
                    params.put("Authorization", "Basic Og==");
                    return params;
                }
            };

            // This fetch uses the shared VolleySingleton queue, while the two write requests each
            // create their own queue.
            VolleySingleton.getInstance(AddMilkData.this).addToRequestQueue(stringRequest);
        }
    }


    /**
     * Setting the adapter selects position 0, which runs the type listener on the placeholder.
     */
    public void setdata(){
        ArrayAdapter arrayAdaptermilktype = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item,ArrallMilktypedata);
        arrayAdaptermilktype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_Milktype.setAdapter(arrayAdaptermilktype);
    }

    /**
     * Checks run in order and stop at the first failure, showing one toast. For example, a missing
     * brand is reported even if the quantity is missing too.
     */
    private boolean validation() {
        if (spinner_Milktype.getSelectedItemPosition() == 0) {
            Toast.makeText(context, "Select milk type", Toast.LENGTH_SHORT).show();
            return false;
        } else if (spinner_brand.getSelectedItemPosition() == 0) {
            Toast.makeText(context, "Select milk brand", Toast.LENGTH_SHORT).show();
            return false;
        } else if (spinner_qauntity.getSelectedItemPosition() == 0) {
            Toast.makeText(context, "Select milk quantity", Toast.LENGTH_SHORT).show();
            return false;
        }else if ((addcount.getText().toString().equalsIgnoreCase("0")) || (addcount.length() == 0)) {
            Toast.makeText(context, "Please add item count greater than 0", Toast.LENGTH_SHORT).show();
            return false;
        }else {
            return true;
        }
    }

    public void init() {
        // Replaces the static duplicate list, so rows from an earlier screen never block an add
        // here.
        arrModelData = new ArrayList<>();
        sharedPreferences = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
        st_token = sharedPreferences.getString("Token", "");

        // The same SharedPreferences field is reused: it first points to the token store, then to
        // the login store that holds the owner ID.
        sharedPreferences = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        UserID = sharedPreferences.getString("Id", "");

        // Every extra is read once, here. RequestID, CustomerID and the date are then used by
        // every row and every request on this screen.
        Intent in = getIntent();
        RequestID = in.getStringExtra("RequestID");
        CustomerID = in.getStringExtra("CustomerID");
        Alldata = in.getStringExtra("Alldata");
        FlagCheck = in.getStringExtra("Checkflag");
        CustomerName = in.getStringExtra("CustomerName");
        CustomerBrand=in.getStringExtra("CustomerBrand");
        strdaysdate = in.getStringExtra("Seldate");
        datepostion = in.getStringExtra("datepostion");

        today_date = (Spinner)findViewById(R.id.today_date);
        spinner_qauntity = (Spinner) findViewById(R.id.spinner_qauntity1);
        rv_milk_data = (RecyclerView) findViewById(R.id.rv_milk_data);
        tv_milk_details = (TextView) findViewById(R.id.tv_milk_details);
        spinner_Milktype = (Spinner) findViewById(R.id.spinner_Milktype);
        spinner_brand = (Spinner) findViewById(R.id.spinner_brand1);
        addcount = (EditText) findViewById(R.id.ed_count);
        tv_submitMilkdata = (TextView) findViewById(R.id.tv_submitMilkdata);
        tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
        tv_customer_name.setText(CustomerName);
        tv_okay = (TextView) findViewById(R.id.tv_okay1);
        lineartodaydate = (LinearLayout)findViewById(R.id.lineartodaydate);
        tv_updatebrand = (TextView)findViewById(R.id.tv_updatebrand);
        tv_settodaydate = (TextView) findViewById(R.id.tv_settodaydate);
        tv_updatemilkbrandreq = (TextView)findViewById(R.id.tv_updatemilkbrandreq);
        iv_close = (ImageView)findViewById(R.id.iv_close);

        finalParent = new ArrayList<>();
        secondLevel = new ArrayList<>();
        finalSecondLevel = new ArrayList<>();
        hashMapbrand = new HashMap();
        hashmapmilkItem = new HashMap();
        thirdLevel = new ArrayList<>();
        thirdLevel1 = new LinkedHashMap<>();
        finalThirdLevel = new ArrayList<>();
        singleLevel = new ArrayList<>();
        // Replaces AddMilkOptionsActivity's static map, so only the no-brand types from this fetch
        // end up in it.
        AddMilkOptionsActivity.hashSelectedTestCpy = new HashMap<>();

        // "UpdateBrand" mode hides the date row and the add button and shows the update button.
        // Any other Checkflag value gives daily-entry mode.
        if(FlagCheck.equalsIgnoreCase("UpdateBrand")){

            setTitle("Update Customer Milk Brand");
            tv_settodaydate.setVisibility(View.GONE);
            lineartodaydate.setVisibility(View.GONE);
            tv_okay.setVisibility(View.GONE);
            tv_updatebrand.setVisibility(View.VISIBLE);

        } else {
        tv_settodaydate.setVisibility(View.VISIBLE);
        lineartodaydate.setVisibility(View.VISIBLE);
        tv_okay.setVisibility(View.VISIBLE);
        tv_updatebrand.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the screen has begun finishing, so the next screen opened starts with an
        // empty duplicate list.
        arrModelData = new ArrayList<>();
    }
}
