/*
 * Shows milk types, their brands and each brand's item quantities as a three-level expandable list
 * fetched from the server, and saves the items the user has picked. onCreate runs init to read the
 * stored token and user id and bind views, then initgetMilkOptions fetches the catalogue and
 * parses it into the parallel lists finalParent, finalSecondLevel and finalThirdLevel, which
 * setData hands to the adapter. The preview button reads the selection maps hashSelectedTest and
 * hashSelectedID, shows a summary dialog and, on OK, saveSelectedmilkoptions posts the joined item
 * ids and quantities. Most state is static, so the static fetch, the list set-up and the request
 * callbacks all share it.
 */
package com.oblafen.project.milkservice.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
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
import com.oblafen.project.milkservice.AdaptersMilk.SecondLevelAdapter;
import com.oblafen.project.milkservice.AdaptersMilk.ThreeLevelListAdapter;
import com.oblafen.project.milkservice.Authentication.TokenAccess;
import com.oblafen.project.milkservice.CatUpdateDel.CatUpdateDelete;
import com.oblafen.project.milkservice.Common.CommonMethods;
import com.oblafen.project.milkservice.Common.Dialogues;
import com.oblafen.project.milkservice.Common.NetworkUtility;
import com.oblafen.project.milkservice.Models.milkoptions;
import com.oblafen.project.milkservice.NetworkDT.VolleySingleton;
import com.oblafen.project.milkservice.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMilkOptionsActivity extends AppCompatActivity {


    /**
     * Holds the entry being read during the preview loop. It is reassigned for each selected key.
     */
    milkoptions dcHierarchy;
    /**
     * Set in onCreate before any request starts. The static methods and request callbacks use it
     * for resources, toasts and preferences.
     */
    static Context context;
    /**
     * Collects milk types whose brand array is empty. These types are not added to finalParent, so
     * they never reach the adapter.
     */
    static ArrayList<milkoptions> singleLevel = new ArrayList<>();
    /**
     * One entry per milk type that has brands. Index i here matches index i in finalSecondLevel
     * and finalThirdLevel, because all three are appended together for each such type.
     */
    static ArrayList<milkoptions> finalParent = new ArrayList<>();
    static ArrayList<milkoptions> secondLevel = new ArrayList<>();
    /**
     * For each parent, the list of its brands, in server order.
     */
    static List<ArrayList<milkoptions>> finalSecondLevel = new ArrayList<>();

    static ArrayList<milkoptions> thirdLevel = new ArrayList<>();
    /**
     * Maps brand name to its item list for the milk type being parsed. It is replaced by a new map
     * after each type, so each type gets its own map.
     */
    static LinkedHashMap<String, ArrayList<milkoptions>> thirdLevel1 = new LinkedHashMap<>();
    /**
     * For each parent, the brand-name-to-items map, which the adapter takes as the third level.
     */
    static List<LinkedHashMap<String, ArrayList<milkoptions>>> finalThirdLevel = new ArrayList<>();
    /**
     * Replaced in onCreate by CatUpdateDelete.alllistdata, so the initial empty map is discarded.
     */
    public static HashMap<ArrayList<milkoptions>, List<LinkedHashMap<String, ArrayList<milkoptions>>>> alllistdataadapter = new HashMap<ArrayList<milkoptions>, List<LinkedHashMap<String, ArrayList<milkoptions>>>>();
    static ExpandableListView expandableListView;
    List<LinkedHashMap<String, String[]>> data = new ArrayList<>();
    Spinner spinner_brand;


    /**
     * Of these selected-category fields, only cat1ID, cat1Name and cat1IsNull are written here, by
     * the group click listener in setData.
     */
    public static int cat1ID;
    public static int cat2ID;
    public static int cat3ID;
    public static String cat3UnID;
    public static Double cat3Amount = 0.0;
    public static String cat1Name;
    public static String cat2Name;
    public static String cat3Name;
    public static String cat1IsNull;
    public static String cat2IsNull;
    public static String cat3IsNull;
    /**
     * Read from "TokenAccessPref" under "Token" in init. It is sent as the "Token" header and
     * re-read after each token refresh.
     */
    static String st_token;
    /**
     * The current selection, read by the preview button. It is created empty in init and replaced
     * by an empty map after a successful save.
     */
    public static HashMap<String, milkoptions> hashSelectedTest;
    /**
     * Each value must be a comma-separated string with at least four fields: brand id, milk type,
     * item id and quantity. The preview button splits it on that basis.
     */
    public static HashMap<String, String> hashSelectedID;
    /**
     * Collects every selection that has been saved successfully. After a save it holds the same
     * milkoptions objects, with their rate set to their amount.
     */
    public static HashMap<String, milkoptions> hashSelectedTestCpy = new HashMap<>();

    /**
     * Strings built by the preview button. Each preview resets them before rebuilding.
     */
    static String strFinalTest = "", strSinSelTest = "", strSinTestID = "", strFinalTestID = "",
            strSelectedTest = "", strSelectedTestAmt = "", strSelectedTestID = ""
            , strmilkType = "", strFinalSelId = "";
    public static List<String> selectedTest;
    public static List<String> selectedTestID;
    public static List<String> selectedSingleTest;
    public static List<String> selectedSingleTestID;
    static Button buttonPreview, btn_Delete;
    public static ArrayList<milkoptions> checkedDT;
    /**
     * Hold the id and quantity of the item most recently parsed in the fetch loop.
     */
    static String MilkItemId, ItemQuntity;
    static Double TestAmount3;
    /**
     * UserID comes from "LoginDetails" under "Id". The two final values are the comma-joined item
     * ids and quantities that the save request sends.
     */
    static String UserID, itemidValue1final, itemquantityValue1final;
    SecondLevelAdapter holder;
    static TextView tv_selected_milk_data;
    ArrayList<String> arrmilkType = new ArrayList<>();
    static ThreeLevelListAdapter threeLevelListAdapterAdapter;
    static SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_milk_options);
        setTitle(" Milk Options");
        // Must be set before init and the fetch, since both static request paths read context.
        context = this;

        // Runs before the fetch because the request headers read st_token and setData needs
        // expandableListView. Offline, only a toast is shown and the list stays empty.
        init();
        if (NetworkUtility.isOnline(context)) {
            initgetMilkOptions();

        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
        // Runs right after the fetch is queued, not after it completes, because the fetch is
        // asynchronous.
        alllistdataadapter = CatUpdateDelete.alllistdata;
        initListeners();

    }

    private void initListeners() {
        btn_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtility.isOnline(context)) {
                    // Opens CatUpdateDelete as the new root of the task, clearing the activities
                    // above it, and then closes this screen. Offline, only the toast appears.
                    Intent intent = new Intent(context, CatUpdateDelete.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                    finish();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }
            }

        });
        buttonPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears output from any earlier preview, so a second tap does not append to the
                // first summary.
                strSelectedTestID = "";
                strSinSelTest = "";
                strSelectedTest = "";
                strSinTestID = "";
                strFinalSelId = "";

                if (hashSelectedTest.size() > 0) {
                    strSelectedTestID = "";
                    strSelectedTest = "";
                    strSelectedTestAmt = "";
                    strFinalTest = "";

                    // The last key is taken from the same key set the loop iterates, so its entry
                    // is the one written without a trailing separator.
                    Set<?> keyset = hashSelectedTest.keySet();
                    Object[] k = keyset.toArray();
                    Object last = k[hashSelectedTest.size() - 1];

                    for (String key : (Set<String>) keyset) {
                        dcHierarchy = hashSelectedTest.get(key);
                        // With two selected entries whose ids are 5 and 9, strSelectedTestID
                        // becomes "5,9". strSelectedTest gets one line per entry, in the form
                        // "<quantity> ml : <amount> Rs.".
                        if (hashSelectedTest.size() == 1 || last == key) {

                            strSelectedTestID = strSelectedTestID + dcHierarchy.getId();
                            strSelectedTest = strSelectedTest + dcHierarchy.getItemQuntity() + " ml : " + dcHierarchy.getAmount() + " Rs.\n";
                            strSelectedTestAmt = strSelectedTestAmt + dcHierarchy.getAmount();
                            // Only the last entry adds its milk type. Earlier entries add their
                            // brand name followed by a comma.
                            strFinalTest = strFinalTest + dcHierarchy.getMilkType();

                        } else {

                            strSelectedTestID = strSelectedTestID + dcHierarchy.getId() + ",";
                            strSelectedTest = strSelectedTest + dcHierarchy.getItemQuntity() + " ml : " + dcHierarchy.getAmount() + " Rs.\n";
                            strSelectedTestAmt = strSelectedTestAmt + dcHierarchy.getAmount() + ",";

                            strFinalTest = strFinalTest + dcHierarchy.getBrandName() + ",";
                        }
                    }
                }

                if (hashSelectedTest.size() > 0) {

                    // Cannot be cancelled by back or an outside touch. It closes only through
                    // Cancel or OK.
                    final Dialog dialog = new Dialog(AddMilkOptionsActivity.this);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.milkoptionselecteddia);

                    final TextView selectedTestView = (TextView) dialog.findViewById(R.id.tvSelectedTest);
                    final TextView okView = (TextView) dialog.findViewById(R.id.tvOk);
                    final TextView deleteView = (TextView) dialog.findViewById(R.id.tvDelete);
                    final TextView cancelView = (TextView) dialog.findViewById(R.id.tvCancel);
                    final TextView alertMsgView = (TextView) dialog.findViewById(R.id.tv_alertmsg);
                    final TextView setTextView = (TextView) dialog.findViewById(R.id.tv_settext);

                    alertMsgView.setVisibility(View.VISIBLE);
                    setTextView.setVisibility(View.GONE);

                    // Assumes hashSelectedID has an entry whenever hashSelectedTest does. If it
                    // were empty, the index size() - 1 would be -1 and the array access would
                    // throw.
                    Set<?> keyset = hashSelectedID.keySet();
                    Object[] k = keyset.toArray();
                    Object last = k[hashSelectedID.size() - 1];
                    // Joins the values with ":" between them. For example, "b2,t1,7,500" and
                    // "b3,t1,8,1000" become "b2,t1,7,500:b3,t1,8,1000".
                    strFinalSelId = new String();

                    for (String key : (Set<String>) keyset) {
                        if (hashSelectedID.size() == 1 || last == key) {
                            strFinalSelId = strFinalSelId + hashSelectedID.get(key);
                        } else {
                            strFinalSelId = strFinalSelId + hashSelectedID.get(key) + ":";
                        }
                    }
                    String[] stringOrder = strFinalSelId.split(":");
                    String itemidValue = "", itemquantityValue = "";

                    // Each group is split on commas, and only the third and fourth fields are
                    // kept. Fewer than four fields would make the array index throw.
                    for (int j = 0; j < stringOrder.length; j++) {
                        String[] str = stringOrder[j].split(",");
                        String brandIdValue = str[0];
                        String milkType = str[1];
                        String itemid = str[2];
                        String itemquantity = str[3];
                        itemidValue = itemidValue + "," + itemid;
                        itemquantityValue = itemquantityValue + "," + itemquantity;
                    }
                    // Each value was added with a leading comma, so the first character is
                    // dropped. In the example above, ",7,8" becomes "7,8" and ",500,1000" becomes
                    // "500,1000".
                    itemidValue1final = itemidValue.substring(1);
                    itemquantityValue1final = itemquantityValue.substring(1);
                    strFinalTestID = strSelectedTestID;
                    selectedTestView.setText(strSelectedTest);
                    // Cancel closes the dialog and leaves the selection and the built strings as
                    // they are.
                    cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    okView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The save reads itemidValue1final and itemquantityValue1final, which
                            // were set above before this click could happen. strFinalSelId is
                            // passed on only so that a retry can reuse it.
                            dialog.dismiss();
                            saveSelectedmilkoptions(strFinalSelId);
                        }
                    });
                    dialog.show();
                } else {
                    Toast.makeText(getApplicationContext(), "Select milk options", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Static so that the token-refresh callbacks can call it again. Offline, it returns without a
     * request or message.
     */
    public static void initgetMilkOptions() {
        if (NetworkUtility.isOnline(context)) {
            String url = "";
            url = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.Milkoptions);
            // Shown before the request is queued. Both the success listener and the error listener
            // dismiss it first.
            final ProgressDialog progressDialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));
            StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @SuppressLint("LongLogTag")
                @Override
                public void onResponse(String result) {
                    Dialogues.dismissProgressDialogue(progressDialog);
                    if (result != null) {
                        int i;
                        try {
                            String Error = "";
                            try {
                                // A catalogue array cannot be parsed as an object, so the
                                // constructor throws and Error stays empty. An object that has no
                                // "Message" also leaves Error empty, and the array parse below
                                // then throws a JSONException, which is caught and logged.
                                JSONObject jsonObject = new JSONObject(result);
                                Error = jsonObject.getString("Message");
                                // On a denial a token is fetched, and the fetch is sent again once
                                // a new one is stored. A token refused again is not retried.
                                if (Error.contains("Authorization has been denied for this request.")) {
                                    TokenAccess tokenAccess = new TokenAccess();
                                    tokenAccess.getToken(context, st_token, new Runnable() {
                                        @Override
                                        public void run() {
                                            sharedPreferences = context.getSharedPreferences("TokenAccessPref",
                                                    Context.MODE_PRIVATE);
                                            st_token = sharedPreferences.getString("Token", "");
                                            initgetMilkOptions();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // no message object: the response is the data array
                            }
                            // Resets the lists the adapter reads before each parse, so a repeated
                            // fetch does not duplicate groups. After a denial the lists stay empty
                            // and setData is not called.
                            finalParent = new ArrayList<>();
                            finalThirdLevel = new ArrayList<>();
                            finalSecondLevel = new ArrayList<>();

                            thirdLevel = new ArrayList<>();
                            secondLevel = new ArrayList<>();

                            if (Error.length() <= 0) {
                                JSONArray jsonArray = new JSONArray(result);
                                for (i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObjectCategory = jsonArray.getJSONObject(i);
                                    String catID = jsonObjectCategory.getString("MilkTypeId");
                                    String catName = jsonObjectCategory.getString("MilkType");
                                    // Builds a hierarchical key from ids. For MilkTypeId 2, brand
                                    // 5 and item 11, the keys are "A2", "A2B5" and "A2A2B5C11",
                                    // because catId3 prepends catId to catId2, which already
                                    // starts with it.
                                    String catId = "A" + String.valueOf(jsonObjectCategory.getInt("MilkTypeId"));
                                    Double testAmount = 0.0;
                                    JSONArray jsonArray2 = jsonObjectCategory.getJSONArray("BrandItemDTO");
                                    if (jsonArray2.length() > 0) {

                                        // Only types with at least one brand become parents,
                                        // flagged "secondnotnull".
                                        finalParent.add(new milkoptions(catID, catName, testAmount, "secondnotnull", catId));
                                        Log.i("finalParent ====", "===" + finalParent);
                                        for (int j = 0; j < jsonArray2.length(); j++) {
                                            JSONObject jsonObjectCat2 = jsonArray2.getJSONObject(j);
                                            String brandID = jsonObjectCat2.getString("BrandId");
                                            String brandName = jsonObjectCat2.getString("BrandName");
                                            String catId2 = catId + "B" + String.valueOf(jsonObjectCat2.getInt("BrandId"));
                                            Double testAmount2 = 0.0;
                                            JSONArray jsonArray3 = jsonObjectCat2.getJSONArray("MilkItemDTO");
                                            if (jsonArray3.length() > 0) {

                                                // Brands with items are flagged "thirdnotnull", and
                                                // each of their items becomes a third-level entry.
                                                secondLevel.add(new milkoptions(brandID, brandName, testAmount2, "", "thirdnotnull", catId2));
                                                Log.i("secondLevel ====", "===" + secondLevel);

                                                for (int k = 0; k < jsonArray3.length(); k++) {
                                                    JSONObject jsonObject3 = jsonArray3.getJSONObject(k);
                                                    MilkItemId = jsonObject3.getString("MilkItemId");
                                                    ItemQuntity = jsonObject3.getString("ItemQuntity");
                                                    String catId3 = catId + catId2 + "C" + String.valueOf(jsonObject3.getInt("MilkItemId"));
                                                    TestAmount3 = 0.0;
                                                    milkoptions dcHierarchy = new milkoptions(MilkItemId, ItemQuntity, TestAmount3, "", "", "thirdnotnull", catId3);
                                                    thirdLevel.add(dcHierarchy);
                                                    Log.i("thirdLevel ====", "===" + thirdLevel);
                                                }
                                                // Keyed by brand name. A repeated brand name within
                                                // one type replaces the earlier list but keeps its
                                                // original position in the map.
                                                thirdLevel1.put(brandName, thirdLevel);
                                                // A new list is needed because the old one is now
                                                // stored in the map, and the next brand's items must
                                                // not be added to it.
                                                thirdLevel = new ArrayList<>();
                                                Log.i("thirdLevel1 with key====", "===" + thirdLevel1);
                                            } else {

                                                // A brand without items is still listed, flagged
                                                // "thirdnull". It also gets a one-entry child list
                                                // with the same values, so its third-level key
                                                // exists.
                                                secondLevel.add(new milkoptions(brandName, brandID, testAmount2, "", "thirdnull", catId2));
                                                Log.i("secondLevel ====", "===" + secondLevel);
                                                thirdLevel.add(new milkoptions(brandName, brandID, testAmount2, "", "thirdnull", catId2));
                                                thirdLevel1.put(brandName, thirdLevel);
                                                thirdLevel = new ArrayList<>();
                                                Log.i("thirdLevel1 with key====", "===" + thirdLevel1);
                                            }
                                        }

                                        // Appended together with the parent added above, which
                                        // keeps the three lists aligned by index. The fresh
                                        // instances that follow keep the next type's data
                                        // separate.
                                        finalSecondLevel.add(secondLevel);
                                        secondLevel = new ArrayList<>();
                                        finalThirdLevel.add(thirdLevel1);
                                        thirdLevel1 = new LinkedHashMap<>();

                                        Log.i("finalThirdLevel ====", "===" + finalThirdLevel + "==finalSecondLevel===" + finalSecondLevel);
                                    } else {
                                        singleLevel.add(new milkoptions(catName, catID, testAmount, "secondnull", catId));
                                    }
                                }
                                // Runs only after the whole array has parsed. A JSONException
                                // anywhere skips it, and any list already shown stays as it was.
                                setData();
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
                    Log.e("TAG", "Login Error: " + error.getMessage());

                    // On an authorization failure, a token is requested and, once a new one is
                    // stored, "Token" is re-read from "TokenAccessPref" and the same fetch is
                    // started again with it. A token refused again is not retried.
                    if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                        TokenAccess tokenAccess = new TokenAccess();
                        tokenAccess.getToken(context, st_token, new Runnable() {
                            @Override
                            public void run() {
                                sharedPreferences = context.getSharedPreferences("TokenAccessPref",
                                        Context.MODE_PRIVATE);
                                st_token = sharedPreferences.getString("Token", "");
                                initgetMilkOptions();
                            }
                        });
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Token", st_token);
                    params.put("Authorization", "Basic Og==");
                    return params;
                }
            };
            // Uses the shared queue from VolleySingleton, unlike the save request, which creates
            // its own queue.
            VolleySingleton.getInstance(context).addToRequestQueue(sr);
        }
    }

    /**
     * Must run after the three parallel lists are filled and after init has bound
     * expandableListView. A new adapter is built on each call.
     */
    public static void setData() {

        threeLevelListAdapterAdapter = new ThreeLevelListAdapter(context, finalParent, finalSecondLevel, finalThirdLevel);
        expandableListView.setAdapter(threeLevelListAdapterAdapter);

        // Keeps at most one top-level group open. If group 0 is open and group 2 is expanded,
        // group 0 is collapsed and previousGroup becomes 2. Re-expanding the same group skips the
        // collapse.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup)
                    expandableListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                milkoptions headerInfo = secondLevel.get(groupPosition);

                return false;
            }
        });
        // Records the clicked milk type in the static cat1 fields. getMilkTypeId must be numeric,
        // or parseInt throws. Returning false lets the list expand or collapse the group as usual.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {

                ArrayList<milkoptions> headerInfo = finalSecondLevel.get(groupPosition);
                cat1ID = Integer.parseInt(finalParent.get(groupPosition).getMilkTypeId());
                cat1Name = finalParent.get(groupPosition).getMilkType();
                cat1IsNull = finalParent.get(groupPosition).getThirdnull();

                return false;
            }
        });
    }

    private void init() {

        // An absent token or user id reads as an empty string.
        st_token = getApplicationContext().getSharedPreferences("TokenAccessPref", MODE_PRIVATE)
                .getString("Token", "");
        sharedPreferences = getSharedPreferences("LoginDetails", MODE_PRIVATE);
        UserID = sharedPreferences.getString("Id", "");

        // Fresh collections on every onCreate. The fields are static, so without this a new screen
        // would start with an earlier instance's selection.
        selectedTest = new ArrayList<>();
        selectedTestID = new ArrayList<>();
        checkedDT = new ArrayList<>();
        selectedSingleTest = new ArrayList<>();
        selectedSingleTestID = new ArrayList<>();
        hashSelectedTest = new HashMap<>();
        hashSelectedID = new HashMap<>();

        expandableListView = (ExpandableListView) findViewById(R.id.expandible_listview);
        buttonPreview = (Button) findViewById(R.id.btn_preview);
        tv_selected_milk_data = (TextView) findViewById(R.id.tv_selected_milk_data);
        spinner_brand = (Spinner) findViewById(R.id.spinner_brand);
        btn_Delete = (Button) findViewById(R.id.btn_Delete);
        // The brand spinner is bound but hidden. Brands are chosen through the expandable list.
        spinner_brand.setVisibility(View.GONE);
    }


    /**
     * Builds a JSON body from the static fields set by the preview. The parameter is used only for
     * the retry after a token refresh.
     */
    private void saveSelectedmilkoptions(String strFinalSelId) {
        try {
            final String mRequestBody;
            final ProgressDialog progressDialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));
            // A new request queue is created on each call, separate from the singleton used by the
            // fetch.
            RequestQueue requestQueue = Volley.newRequestQueue(context);

            String url = context.getResources().getString(R.string.rootURL) + context.getResources().getString(R.string.Addselectedmilkoption);

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("OwnerId", UserID);
            // The joined item ids are sent as MilkItemID, and the joined quantities are sent under
            // the key MilkRate.
            jsonBody.put("MilkItemID", itemidValue1final);
            jsonBody.put("MilkRate", itemquantityValue1final);
            jsonBody.put("CreatedOn", CommonMethods.getCurrentTimeStamp());
            jsonBody.put("IsActive", true);
            mRequestBody = jsonBody.toString();
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("resp", response);

                    Dialogues.dismissProgressDialogue(progressDialog);
                    // Counts as success only when the body is exactly "true". Any other body shows
                    // the error message and keeps the selection.
                    if (response.equals("true")) {
                        Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.catSubmit), Toast.LENGTH_LONG).show();
                        // The saved items join the owned ones, locked with their price as rate,
                        // and the selection starts empty again.
                        for (milkoptions saved : hashSelectedTest.values()) {
                            saved.setRate(saved.getAmount());
                        }
                        // The maps are replaced rather than cleared, so the saved entries copied
                        // into hashSelectedTestCpy stay intact.
                        hashSelectedTestCpy.putAll(hashSelectedTest);
                        hashSelectedTest = new HashMap<>();
                        hashSelectedID = new HashMap<>();
                    } else {
                        Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.errormsg), Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Dialogues.dismissProgressDialogue(progressDialog);


                    Log.e("LOG_VOLLEY", error.toString());
                    // On an authorization failure, a new token is fetched, st_token is re-read,
                    // and the save runs again. The body is rebuilt from the static item fields as
                    // they stand at that time.
                    if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                        TokenAccess tokenAccess = new TokenAccess();
                        tokenAccess.getToken(context, st_token, new Runnable() {
                            @Override
                            public void run() {
                                sharedPreferences = context.getSharedPreferences("TokenAccessPref",
                                        Context.MODE_PRIVATE);
                                st_token = sharedPreferences.getString("Token", "");
                                saveSelectedmilkoptions(strFinalSelId);
                            }
                        });
                    }
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Encodes the JSON body as UTF-8. It returns null if that encoding is
                        // unavailable.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    if (response != null) {
                        String responseString = String.valueOf(response.statusCode);
                    }
                    return super.parseNetworkResponse(response);
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // Same headers as the fetch, read when the request is sent.
                    params.put("Token", st_token);
                    params.put("Authorization", "Basic Og==");
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    // Declares the body as JSON so that the server parses the fields above.
                    return "application/json;charset=UTF-8";
                }

            };
            // The timeout comes from MilkmanNavigationbarActivity.Retrytime, with Volley's default
            // retry count and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MilkmanNavigationbarActivity.Retrytime,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
