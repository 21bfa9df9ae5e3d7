/*
 * Loads the signed-in owner's milk options from a server as a three-level tree (milk type, then
 * brand, then item), shows them in an expandable list, and lets the user preview, update or delete
 * the selected items. onCreate reads the token and user ID, resets the static collections and
 * starts initgetMilkOptionsOwner, whose GET response is parsed into the parallel lists
 * finalParent, finalSecondLevel and finalThirdLevel before setData binds them to the list. The
 * selection lives in the static maps hashSelectedTest1 and hashSelectedID1, which the code here
 * reads and resets after a successful change. The preview, update and delete paths join those maps
 * into strings, confirm them in a dialog and then send a PUT (delete) or a POST (update). Each
 * request that meets an authorization failure asks TokenAccess for a new token and sends itself
 * again. Nearly all state is static, so it is shared by every instance, by the static methods and
 * by the anonymous callbacks.
 */
package com.oblafen.project.milkservice.CatUpdateDel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblafen.project.milkservice.Activity.AddMilkOptionsActivity;
import com.oblafen.project.milkservice.Authentication.TokenAccess;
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

public class CatUpdateDelete extends Activity {

    /**
     * The views are held in static fields so that the static methods initgetMilkOptionsOwner and
     * setData can reach them. Each onCreate points them at the newest instance's layout.
     */
    static ExpandableListView expandableListView;
    static TopAdapter levelThreeAdapter;
    public static List<String> selectedTest1, selectedTestID1;

    public static List<String> selectedSingleTest1, selectedSingleTestID1;
    /**
     * Holds the selected rows under string keys. The preview and popup code walk its key set and
     * treat the key at the end of that set's array as the last one, so no separator follows it. A
     * successful update or delete replaces the map with an empty one.
     */
    public static HashMap<String, milkoptions> hashSelectedTest1;
    /**
     * Each value is a comma-separated record that the OK handlers split. Field 2 is read as the
     * item ID, field 3 as the quantity for delete and field 4 as the rate for update. The values
     * are joined with ":" into strFinalSelId.
     */
    public static HashMap<String, String> hashSelectedID1;
    static LinearLayout layUpdate, layAdd, layDelete;

    static SharedPreferences sharedPreferences, sharedToken, sharedData;
    public static Double cat3Amount1 = 0.0;
    /**
     * These are set by the group click listener in setData from the clicked milk-type row.
     */
    public static int cat1ID1, cat2ID1, cat3ID1;
    public static String cat1Name1, cat1IsNull1, cat2Name1, cat2IsNull1, cat3Name1, cat3IsNull1, cat3UnID1;

    public static HashMap<String, milkoptions> hashSelectedTestCpy = new HashMap<>();
    public static List<ArrayList<milkoptions>> mergedList;

    /**
     * Keyed by the finalParent list object itself. setData puts the newest group list and brand
     * maps here on every load.
     */
    public static HashMap<ArrayList<milkoptions>, List<LinkedHashMap<String, ArrayList<milkoptions>>>> alllistdata = new HashMap<>();
    static Context mContext;
    static RecyclerView lvSingleVal;
    static TextView tv_selected_test_data;
    static Button buttonPreview;
    Dialog dialog;
    /**
     * These hold the summary strings built by previewData or by the preview button, and the popups
     * read them afterward. They are static, so the values carry over between calls until they are
     * reset at the start of the next preview.
     */
    static String strSelectedTest = "", strSelectedTestID = "", strSelectedTestAmt = "";
    static String strSinSelTest = "", strSinTestID = "", strFinalTest = "", strFinalTestID = "";

    /**
     * These are overwritten for each parsed item, so after a load they hold the values of the last
     * item in the response.
     */
    static String MilkItemId, MilkItemIDoriginal, ItemQuntity;
    static Double Rate, TestAmount3;
    static String strFinalSelId = "";
    static String UserID;
    static String st_token;
    /**
     * The comma-joined item IDs and quantities or rates built by the OK handlers. Delete appends
     * the IDs to its URL, and update sends both fields in its JSON body.
     */
    static String itemidValue1final, itemquantityValue1final;

    /**
     * Milk types that have no brands are collected here rather than in finalParent, so they are
     * not passed to the list adapter.
     */
    static ArrayList<milkoptions> singleLevel;
    /**
     * Tree-building buffers. finalParent holds one row per milk type that has brands. For each
     * such type, finalSecondLevel gets its brand list and finalThirdLevel gets its map from brand
     * name to items. All three lists gain one element in the same pass, so index i refers to the
     * same group in each.
     */
    static ArrayList<milkoptions> finalParent;
    static ArrayList<milkoptions> secondLevel;
    static List<ArrayList<milkoptions>> finalSecondLevel;
    static ArrayList<milkoptions> thirdLevel;
    static LinkedHashMap<String,ArrayList<milkoptions>> thirdLevel1;
    static List<LinkedHashMap<String,ArrayList<milkoptions>>> finalThirdLevel;

    public static ArrayList<milkoptions> checkedDT1;


    /**
     * The order matters: init must run before the fetch, because the fetch uses UserID and
     * st_token and the views that init looks up. setListener runs even when offline, so the
     * buttons stay usable without data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_update_delete);

        mContext = this;
        setTitle(mContext.getResources().getString(R.string.app_name));

        init();
        // initialize also runs inside init, so this second call replaces the empty collections
        // with new empty ones before the fetch fills them.
        initialize();
        // This check only chooses the toast. initgetMilkOptionsOwner checks connectivity again on
        // its own and does nothing when offline.
        if (NetworkUtility.isOnline(mContext)) {
            initgetMilkOptionsOwner(UserID);
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
        setListener();
    }

    /**
     * Because the fields are static, each new instance creates fresh empty collections here so
     * that it does not show leftovers from an earlier instance. The copy map in
     * AddMilkOptionsActivity is reset too, since the fetch fills it.
     */
    private void initialize() {
        singleLevel = new ArrayList<>();
        selectedTest1 = new ArrayList<String>();
        selectedTestID1 = new ArrayList<String>();
        checkedDT1 = new ArrayList<milkoptions>();
        selectedSingleTest1 = new ArrayList<String>();
        selectedSingleTestID1 = new ArrayList<String>();

        hashSelectedTest1 = new HashMap();
        hashSelectedID1 = new HashMap<String, String>();

        AddMilkOptionsActivity.hashSelectedTestCpy = new HashMap();
        finalParent = new ArrayList<>();
        secondLevel = new ArrayList<>();
        finalSecondLevel = new ArrayList<>();
        thirdLevel = new ArrayList<>();
        thirdLevel1 = new LinkedHashMap();
        finalThirdLevel = new ArrayList<>();
    }

    /**
     * Missing preferences give empty strings. An empty token is then sent as the Token header, and
     * an empty user ID is appended to the fetch URL unchanged.
     */
    private void init() {
        st_token = getApplicationContext().getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE).getString("Token", "");
        sharedPreferences = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        UserID = sharedPreferences.getString("Id", "");

        initialize();
        expandableListView = (ExpandableListView) findViewById(R.id.expandible_listview);

        buttonPreview = (Button) findViewById(R.id.btn_preview);

        tv_selected_test_data = (TextView) findViewById(R.id.tv_selected_test_data);
        lvSingleVal = (RecyclerView) findViewById(R.id.lvSingleVal);

        layUpdate = (LinearLayout) findViewById(R.id.layUpdate);
        layAdd = (LinearLayout) findViewById(R.id.layAdd);
        layDelete = (LinearLayout) findViewById(R.id.layDelete);
    }


    /**
     * This method is static so that the response handlers and the update and delete paths can
     * reload the list through it. The buffers are cleared first so that a reload does not add to
     * the previous load's groups. When offline it returns without a request or a toast.
     */
    public static void initgetMilkOptionsOwner(final String OwnerID) {
        if (NetworkUtility.isOnline(mContext)) {
            finalParent.clear();
            secondLevel.clear();
            thirdLevel.clear();

            finalSecondLevel.clear();
            finalThirdLevel.clear();

            String url = mContext.getResources().getString(R.string.rootURL) + mContext.getResources().getString(R.string.selectedAddedItem);
            // The progress dialog is dismissed in both the success listener and the error
            // listener, so it closes whatever the outcome.
            final ProgressDialog progressDialog = Dialogues.showProgressDialog(mContext, mContext.getResources().getString(R.string.loading));

            // GET request whose path ends with the owner ID, for example rootURL +
            // selectedAddedItem + "42".
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url + OwnerID, new Response.Listener<String>() {
                @SuppressLint("LongLogTag")
                @Override
                public void onResponse(String response) {
                    Dialogues.dismissProgressDialogue(progressDialog);

                    if (response != null) {
                        try {
                            //Error Handle
                            String msg = "";
                            // A normal response is a JSON array, so new JSONObject throws and msg
                            // stays "". That empty msg is what lets the array parse below run.
                            // Only an object carrying "Message" makes msg non-empty.
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                msg = jsonObject.getString("Message");

                                // A denial message fetches a token and, once a new one is
                                // stored, re-runs the whole fetch for the same owner. A token
                                // refused again is not retried. Because msg is then non-empty,
                                // this response's body is not parsed below.
                                if (msg.contains("Authorization has been denied for this request.")) {
                                    new TokenAccess().getToken(mContext, st_token, new Runnable() {
                                        @Override
                                        public void run() {
                                            sharedPreferences = mContext.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                            st_token = sharedPreferences.getString("Token", "");
                                            initgetMilkOptionsOwner(OwnerID);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                msg = "";
                            }

                            // The buffers are replaced with new lists even when msg is non-empty,
                            // but setData runs only after a full parse. So a denial leaves the
                            // list showing the earlier adapter's data.
                            finalParent = new ArrayList<milkoptions>();
                            finalThirdLevel = new ArrayList<>();
                            finalSecondLevel = new ArrayList<>();
                            thirdLevel = new ArrayList<milkoptions>();
                            secondLevel = new ArrayList<milkoptions>();
                            AddMilkOptionsActivity.hashSelectedTestCpy = new HashMap();

                            if (msg.length() <= 0)//Error Handling
                            {
                                // Each array element is one milk type with MilkTypeID, MilkType
                                // and an OwnerBrandItemDTO array of brands. A JSONException from
                                // any missing field stops the parse midway, skips setData and is
                                // only printed.
                                JSONArray jsonMainArr = new JSONArray(response);
                                for (int k = 0; k < jsonMainArr.length(); k++) {
                                    JSONObject paremtDetails = jsonMainArr.getJSONObject(k);
                                    String milkTypeID = paremtDetails.getString("MilkTypeID");
                                    String milkType = paremtDetails.getString("MilkType");
                                    // The group key is "A" plus the numeric type ID, for example
                                    // MilkTypeID 3 gives "A3".
                                    String typeKey = "A" + String.valueOf(paremtDetails.getInt("MilkTypeID"));
                                    Double TestAmount = 0.0;

                                    JSONArray jsonParentArrr = paremtDetails.getJSONArray("OwnerBrandItemDTO");
                                    // A type with at least one brand becomes an expandable group
                                    // marked "secondnotnull". A type with none goes to singleLevel
                                    // and the copy map, marked "secondnull".
                                    if (jsonParentArrr.length() > 0) {
                                        milkoptions typeOption = new milkoptions(milkTypeID, milkType, TestAmount,"secondnotnull",typeKey);
                                        finalParent.add(typeOption);
                                        Log.i("finalParent ====", "===" + finalParent);
                                        for (int j = 0; j < jsonParentArrr.length(); j++) {
                                            JSONObject childJsonObject = jsonParentArrr.getJSONObject(j);

                                            String BrandID = childJsonObject.getString("BrandID");
                                            String BrandName = childJsonObject.getString("BrandName");
                                            // Brand keys extend the type key, for example type 3
                                            // and BrandID 7 give "A3B7".
                                            String brandPart = "B" + String.valueOf(childJsonObject.getInt("BrandID"));
                                            String brandKey = typeKey + brandPart;

                                            Double TestAmount1 = 0.0;
                                            JSONArray jsonChildArray = childJsonObject.getJSONArray("OwnerMilkItemDTO");

                                            // A brand with items becomes a second-level row marked
                                            // "thirdnotnull", and its items become the third
                                            // level.
                                            if (jsonChildArray.length() > 0) {
                                                milkoptions brandOption = new milkoptions(BrandID, BrandName, TestAmount1,"","thirdnotnull",brandKey);
                                                secondLevel.add(brandOption);
                                                Log.i("secondLevel ====", "===" + secondLevel);
                                                for (int l = 0; l < jsonChildArray.length(); l++) {
                                                    JSONObject jsonObject1 = jsonChildArray.getJSONObject(l);
                                                    MilkItemId = jsonObject1.getString("ItemID");
                                                    MilkItemIDoriginal = jsonObject1.getString("MilkItemID");
                                                    ItemQuntity = jsonObject1.getString("ItemQuntity");
                                                    Rate = jsonObject1.getDouble("Rate");

                                                    String itemPart = "C" + String.valueOf(jsonObject1.getInt("MilkItemID"));
                                                    // brandKey already begins with typeKey, so the type
                                                    // part appears twice: type 3, brand 7 and MilkItemID
                                                    // 12 give "A3" + "A3B7" + "C12" = "A3A3B7C12". The
                                                    // key uses MilkItemID, while the row's ID is ItemID.
                                                    String itemKey = typeKey + brandKey + itemPart;

                                                    TestAmount3 = 0.0;
                                                    // The leaf row carries ItemID as its ID, ItemQuntity
                                                    // in the text slot, an amount of 0.0 and the
                                                    // server's Rate.
                                                    milkoptions itemOption = new milkoptions(MilkItemId, ItemQuntity, TestAmount3, Rate,"","","thirdnotnull",itemKey);
                                                    thirdLevel.add(itemOption);
                                                    // Every leaf row is also stored by its composite key
                                                    // in AddMilkOptionsActivity.hashSelectedTestCpy.
                                                    AddMilkOptionsActivity.hashSelectedTestCpy.put(itemKey, itemOption);
                                                    Log.i("thirdLevel ====", "===" + thirdLevel);
                                                }
                                                // Items are stored under the brand name in a
                                                // LinkedHashMap, which keeps brand order. A second
                                                // brand with the same name within one type replaces
                                                // the earlier entry.
                                                thirdLevel1.put(BrandName, thirdLevel);

                                                // A new list is started so that the next brand does
                                                // not add its items to the list just stored in the
                                                // map.
                                                thirdLevel = new ArrayList<milkoptions>();
                                                Log.i("thirdLevel1 with key====", "===" + thirdLevel1);

                                            } else {
                                                // A brand without items still gets a second-level
                                                // row and a single placeholder child with the
                                                // brand's own name, both marked "thirdnull". It is
                                                // also added to the copy map under the brand key.
                                                milkoptions brandOption = new milkoptions(BrandName, milkTypeID, TestAmount1,"","thirdnull",brandKey);
                                                secondLevel.add(brandOption);
                                                Log.i("secondLevel ====", "===" + secondLevel);

                                                milkoptions brandAsItem = new milkoptions(BrandName,BrandID, TestAmount1,"","thirdnull",brandKey);
                                                thirdLevel.add(brandAsItem);

                                                thirdLevel1.put(BrandName, thirdLevel);
                                                AddMilkOptionsActivity.hashSelectedTestCpy.put(brandKey, new milkoptions(BrandName, BrandID, TestAmount1,"","thirdnull",brandKey));

                                                thirdLevel = new ArrayList<milkoptions>();
                                                Log.i("thirdLevel1 with key====", "===" + thirdLevel1);
                                            }
                                        }
                                        // The brand list and brand map are appended only for types
                                        // that have brands, so group position i in the adapter
                                        // matches index i in all three lists, not index k of the
                                        // JSON array.
                                        finalSecondLevel.add(secondLevel);
                                        secondLevel = new ArrayList<milkoptions>();

                                        finalThirdLevel.add(thirdLevel1);
                                        // New containers are started so that the next type's
                                        // brands do not mix into the ones just stored.
                                        thirdLevel1 = new LinkedHashMap<>();
                                        Log.i("finalThirdLevel ====", "===" +finalThirdLevel+"=="+"finalSecondLevel===" +finalSecondLevel);
                                    }
                                    else
                                    {
                                        singleLevel.add(new milkoptions(milkType,milkTypeID,TestAmount,"secondnull",typeKey));
                                        AddMilkOptionsActivity.hashSelectedTestCpy.put(typeKey,new milkoptions(milkType,milkTypeID,TestAmount,"secondnull",typeKey));
                                    }
                                }
                                // setData runs only when the whole array parsed without a
                                // JSONException.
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
                    // The error toast shows for every failure, including an authorization failure
                    // that is then retried.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                    Dialogues.dismissProgressDialogue(progressDialog);
                    // An auth failure is recognised by the error's string form, which carries the
                    // Volley class name. Once getToken has stored a new token, it is re-read from
                    // preferences and the fetch is sent again. A token refused again is not
                    // retried.
                    if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                        new TokenAccess().getToken(mContext, st_token, new Runnable() {
                            @Override
                            public void run() {
                                sharedPreferences = mContext.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                st_token = sharedPreferences.getString("Token", "");

                                initgetMilkOptionsOwner(OwnerID);
                            }
                        });
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return new HashMap<String, String>();
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headersSys = new HashMap<String, String>();
                    headersSys.put("Token", st_token);
                    headersSys.put("Authorization", "Basic Og==");
                    return headersSys;
                }
            };
            // This request goes to the app-wide queue from VolleySingleton, whereas the update
            // path creates its own queue.
            VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
        }
    }

    /**
     * A new adapter is built from the three parallel lists on every load, and both listeners are
     * registered again each time. It must run after the parse has filled finalParent,
     * finalSecondLevel and finalThirdLevel.
     */
    public static void setData() {
        levelThreeAdapter = new TopAdapter(mContext, finalParent,finalSecondLevel,finalThirdLevel);
        alllistdata.put(finalParent,finalThirdLevel);
        expandableListView.setAdapter(levelThreeAdapter);

        // keep only one group expanded at a time
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // -1 stands for "no group expanded yet". Each expansion collapses the previously
            // expanded group if it is a different one.
            int previousGroup = -1;
            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup) {
                    expandableListView.collapseGroup(previousGroup);
                }
                previousGroup = groupPosition;
            }
        });


        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                milkoptions group = secondLevel.get(i);
                return false;
            }
        });

        // This is the group-click listener left on the view. It records the clicked type's ID,
        // name and null flag in the cat1 fields. The type ID is parsed as an int, so a non-numeric
        // MilkTypeId throws here. Returning false lets the list still expand or collapse the group
        // as usual.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                List<milkoptions> group = finalSecondLevel.get(i);
                cat1ID1 = Integer.parseInt(finalParent.get(i).getMilkTypeId());
                cat1Name1 = finalParent.get(i).getMilkType();
                cat1IsNull1 = finalParent.get(i).getThirdnull();

                return false;
            }
        });



    }

    /**
     * Update and Delete both go through previewData, which builds the summary strings before the
     * matching popup opens. Add opens AddMilkOptionsActivity with the clear-task and clear-top
     * flags.
     */
    private void setListener() {
        layUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewData("Update");
            }
        });
        layAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AddMilkOptionsActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

            }
        });
        layDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewData("Delete");
            }
        });
        buttonPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The strings are static, so they are cleared here to stop a previous preview's
                // text from leaking into this one.
                strSelectedTestID = "";
                strSinSelTest = "";
                strSelectedTest = "";
                strSinTestID = "";
                strFinalSelId = "";

                if (hashSelectedTest1.size() > 0) {
                    strSelectedTestID = "";
                    strSelectedTest = "";
                    strSelectedTestAmt = "";
                    strFinalTest = "";
                    Set<String> set = hashSelectedTest1.keySet();
                    // The last key is taken from the same key set the loop walks, so the ==
                    // reference test in the loop matches exactly that entry. For example, keys k1
                    // and k2 with IDs 5 and 9 give strSelectedTestID "5,9".
                    Object lastKey = set.toArray()[hashSelectedTest1.size() - 1];

                    for (String s : set) {
                        milkoptions cat = hashSelectedTest1.get(s);
                        // A single entry, or the last one, gets no trailing comma, so the IDs and
                        // amounts form plain comma-separated lists.
                        if (hashSelectedTest1.size() == 1 || lastKey == s) {
                            strSelectedTestID = strSelectedTestID + cat.getId();
                            strSelectedTest = strSelectedTest + cat.getMilkType() + " : " + cat.getAmount() + "\n";
                            strSelectedTestAmt = strSelectedTestAmt + cat.getAmount();
                            strFinalTest = strFinalTest + cat.getMilkType();
                        } else {
                            strSelectedTestID = strSelectedTestID + cat.getId() + ",";
                            strSelectedTest = strSelectedTest + cat.getMilkType() + " : " + cat.getAmount() + "\n";
                            strSelectedTestAmt = strSelectedTestAmt + cat.getAmount() + ",";
                            strFinalTest = strFinalTest + cat.getBrandName() + ",";
                        }
                    }
                }

                if (hashSelectedTest1.size() > 0) {
                    final Dialog dialog = new Dialog(CatUpdateDelete.this);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.milkoptionselecteddia);
                    TextView tvSelectedTest = (TextView) dialog.findViewById(R.id.tvSelectedTest);
                    TextView tvOK = (TextView) dialog.findViewById(R.id.tvOk);
                    TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

                    // This assumes hashSelectedID1 has an entry whenever hashSelectedTest1 does.
                    // With an empty map the index is -1, and the array access throws.
                    Set<String> setSelectedOptinsID = hashSelectedID1.keySet();
                    Object lastOptinsID = setSelectedOptinsID.toArray()[hashSelectedID1.size() - 1];
                    strFinalSelId = new String();
                    // The records are joined with ":", for example values "a,b,15,500" and
                    // "c,d,16,1000" give "a,b,15,500:c,d,16,1000".
                    for (String opID : setSelectedOptinsID) {
                        if (hashSelectedID1.size() == 1 || lastOptinsID == opID) {
                            strFinalSelId = strFinalSelId + hashSelectedID1.get(opID);
                        } else {
                            strFinalSelId = strFinalSelId + hashSelectedID1.get(opID) + ":";
                        }
                    }

                    strFinalTestID = strSelectedTestID;
                    tvSelectedTest.setText("Selected milk option : " + strSelectedTest + "       " + strFinalSelId);
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // In this preview dialog both OK and Cancel only close it. Nothing is sent.
                    tvOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    Toast.makeText(getApplicationContext(), "Select milk option", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * This rebuilds the summary in the form "type : brand : quantity ml = amount Rs." for each
     * selected row, with IDs and amounts comma-joined in the same way as the preview button. Only
     * "Update" and "Delete" open a popup. Any other value only rebuilds the strings.
     */
    private void previewData(String Operation) {
        strSelectedTestID = "";
        strSinSelTest = "";
        strSelectedTest = "";
        strSinTestID = "";
        strFinalSelId = "";

        if (hashSelectedTest1.size() > 0) {
            strSelectedTestID = "";
            strSelectedTest = "";
            strSelectedTestAmt = "";
            strFinalTest = "";
            Set<String> set = hashSelectedTest1.keySet();
            Object lastKey = set.toArray()[hashSelectedTest1.size() - 1];

            for (String s : set) {
               milkoptions cat = hashSelectedTest1.get(s);
                if (hashSelectedTest1.size() == 1 || lastKey == s) {
                    strSelectedTestID = strSelectedTestID + cat.getId();
                    strSelectedTest = strSelectedTest + cat.getMilkType() + " : " +cat.getBrandName() + " : " + cat.getItemQuntity() +" ml = "+cat.getAmount()+" Rs.\n";
                    strSelectedTestAmt = strSelectedTestAmt + cat.getAmount();
                    strFinalTest = strFinalTest + cat.getMilkType();
                } else {
                    strSelectedTestID = strSelectedTestID + cat.getId() + ",";
                    strSelectedTest = strSelectedTest + cat.getMilkType() + " : " +cat.getBrandName() + " : " + cat.getItemQuntity() +" ml = "+cat.getAmount()+" Rs.\n";
                    strSelectedTestAmt = strSelectedTestAmt + cat.getAmount() + ",";
                    strFinalTest = strFinalTest + cat.getBrandName() + ",";
                }
            }
        }

        if (Operation.equals("Update")) {
            popupforUpdate();
        } else if (Operation.equals("Delete")) {
            popupforDelete();
        }
    }

    /**
     * The dialog is kept in the instance field, not a local, so that the delete response handler
     * can dismiss it after a success.
     */
    private void popupforDelete() {
        if (hashSelectedTest1.size() > 0) {
            dialog = new Dialog(CatUpdateDelete.this);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.layupdelcattest);
            TextView tvSelectedTest = (TextView) dialog.findViewById(R.id.tvSelectedTest);
            TextView tvOK = (TextView) dialog.findViewById(R.id.tvOkdelete);
            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCanceldelete);

            // This builds strFinalSelId the same way as the preview button, and it has the same
            // requirement that hashSelectedID1 is not empty.
            Set<String> setSelectedOptinsID = hashSelectedID1.keySet();
            Object lastOptinsID = setSelectedOptinsID.toArray()[hashSelectedID1.size() - 1];
            strFinalSelId = new String();
            for (String opID : setSelectedOptinsID) {
                if (hashSelectedID1.size() == 1 || lastOptinsID == opID) {
                    strFinalSelId = strFinalSelId + hashSelectedID1.get(opID);
                } else {
                    strFinalSelId = strFinalSelId + hashSelectedID1.get(opID) + ":";
                }
            }
            strFinalTestID = strSelectedTestID;
            tvSelectedTest.setText(strSelectedTest);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            tvOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each ":"-separated record must have at least four comma fields, or the array
                    // access throws. Field 2 is the item ID and field 3 the quantity. For example,
                    // "a,b,15,500:c,d,16,1000" gives itemidValue1final "15,16" and
                    // itemquantityValue1final "500,1000".
                    String[] catSecSplit = null, singleCatSec = null;
                    catSecSplit = strFinalSelId.split(":");
                    String itemidValue1 = "";
                    itemidValue1final = "";
                    String itemquantityValue1 = "";
                    itemquantityValue1final = "";
                    for (int v = 0; v < catSecSplit.length; v++) {
                        singleCatSec = catSecSplit[v].split(",");
                        String strSelID = singleCatSec[0];
                        String strSingleSelTest = singleCatSec[1];
                        itemidValue1 = singleCatSec[2];
                        itemidValue1final = itemidValue1final + "," + itemidValue1;
                        itemquantityValue1 = singleCatSec[3];
                        itemquantityValue1final = itemquantityValue1final + "," + itemquantityValue1;
                    }
                    // Every value was added with a leading comma, so the first character is
                    // dropped. A non-empty strFinalSelId always yields at least one record, so the
                    // string is never empty here.
                    itemidValue1final = itemidValue1final.substring(1);
                    itemquantityValue1final = itemquantityValue1final.substring(1);

                    // The dialog closes only when the request is sent. When offline it stays open,
                    // so the user can tap OK again.
                    if (NetworkUtility.isOnline(mContext)) {
                        DeleteSelectedmilkoptions(strFinalSelId);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog.show();
        } else {
            Toast.makeText(getApplicationContext(), "Select milk option for delete", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * PUT request whose URL ends with the comma-joined item IDs in itemidValue1final, so that
     * field must be set before the call. The strFinalSelId parameter is only handed on to resends
     * after a token refresh.
     */
    private void DeleteSelectedmilkoptions(final String strFinalSelId) {
        final ProgressDialog progressDialog = Dialogues.showProgressDialog(mContext, mContext.getResources().getString(R.string.loading));
        String url = mContext.getResources().getString(R.string.rootURL) + mContext.getResources().getString(R.string.Deleteseletedmilkoptions);
        StringRequest stringRequest = new StringRequest(Request.Method.PUT, url + itemidValue1final, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Dialogues.dismissProgressDialogue(progressDialog);
                // A JSON object with "Message" counts as an error or a denial. Any other body
                // leaves msg as "", and only then is the body checked for success.
                String msg = "";

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    msg = jsonObject.getString("Message");

                    // On a denial message the delete is sent again once a new token is stored
                    // (a token refused again is not retried), the list is reloaded, and
                    // AddMilkOptionsActivity is opened.
                    if (msg.contains("Authorization has been denied for this request.")) {
                        new TokenAccess().getToken(mContext, st_token, new Runnable() {
                            @Override
                            public void run() {
                                sharedPreferences = mContext.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                st_token = sharedPreferences.getString("Token", "");
                                DeleteSelectedmilkoptions(strFinalSelId);
                            }
                        });
                        CatUpdateDelete.initgetMilkOptionsOwner(UserID);

                        startActivity(new Intent(mContext, AddMilkOptionsActivity.class));
                    }
                } catch (Exception e) {
                    msg = "";
                }

                if (msg.length() <= 0)//Error Handling
                {
                    // Success requires the body to be exactly the text true. A quoted "true" or
                    // any other text only hides the progress dialog.
                    if (response.equals("true")) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.catDelete), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        // Selections are cleared before the reload so that the rebuilt list starts
                        // with nothing selected. This resets the same static maps that the popups
                        // read.
                        hashSelectedTest1 = new HashMap();
                        hashSelectedID1 = new HashMap<>();
                        CatUpdateDelete.initgetMilkOptionsOwner(UserID);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                Dialogues.dismissProgressDialogue(progressDialog);
                // An authorization failure refreshes the token and resends the delete with the
                // same argument. Other errors only show the toast.
                if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                    new TokenAccess().getToken(mContext, st_token, new Runnable() {
                        @Override
                        public void run() {
                            sharedPreferences = mContext.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                            st_token = sharedPreferences.getString("Token", "");

                            DeleteSelectedmilkoptions(strFinalSelId);
                        }
                    });
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headersSys = new HashMap<String, String>();
                headersSys.put("Token", st_token);
                return headersSys;
            }
        };
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

    }

    /**
     * This works like popupforDelete but uses a local dialog. It reads field 4 of each record as
     * the value sent as MilkRate, so each record must have at least five comma fields.
     */
    private void popupforUpdate() {
        if (hashSelectedTest1.size() > 0) {
            final Dialog dialog = new Dialog(CatUpdateDelete.this);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.milkoptionselecteddia);
            TextView tvSelectedTest = (TextView) dialog.findViewById(R.id.tvSelectedTest);
            TextView tvOK = (TextView) dialog.findViewById(R.id.tvOk);
            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
            Set<String> setSelectedOptinsID = hashSelectedID1.keySet();
            Object lastOptinsID = setSelectedOptinsID.toArray()[hashSelectedID1.size() - 1];
            strFinalSelId = new String();
            for (String opID : setSelectedOptinsID) {
                if (hashSelectedID1.size() == 1 || lastOptinsID == opID) {
                    strFinalSelId = strFinalSelId + hashSelectedID1.get(opID);
                } else {
                    strFinalSelId = strFinalSelId + hashSelectedID1.get(opID) + ":";
                }
            }

            strFinalTestID = strSelectedTestID;
            tvSelectedTest.setText(strSelectedTest);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            tvOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes before the connectivity check, so when offline it is
                    // closed and only the toast remains.
                    dialog.dismiss();
                    String[] catSecSplit = null, singleCatSec = null;
                    catSecSplit = strFinalSelId.split(":");
                    String itemidValue = "";
                    itemidValue1final = "";
                    String itemquantityValue = "";
                    itemquantityValue1final = "";
                    for (int v = 0; v < catSecSplit.length; v++) {
                        singleCatSec = catSecSplit[v].split(",");
                        String strSelID = singleCatSec[0];
                        String strSingleSelTest = singleCatSec[1];
                        itemidValue = singleCatSec[2];
                        itemidValue1final = itemidValue1final + "," + itemidValue;

                        // For example, "a,b,15,x,20:c,d,16,y,25" gives IDs "15,16" and rates
                        // "20,25".
                        itemquantityValue = singleCatSec[4];
                        itemquantityValue1final = itemquantityValue1final + "," + itemquantityValue;
                    }

                    itemidValue1final = itemidValue1final.substring(1);
                    itemquantityValue1final = itemquantityValue1final.substring(1);
                    if (NetworkUtility.isOnline(mContext)) {
                        UpdateSelectedmilkOption(strFinalSelId);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog.show();
        } else {
            Toast.makeText(getApplicationContext(), "Select milk options for update", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * POST request with a JSON body such as {"ItemId":"15,16","OwnerId":"42","MilkRate":"20,25"},
     * built from the fields set by the OK handler. The milkoption argument is only handed on to
     * resends. Each call creates its own Volley request queue.
     */
    private void UpdateSelectedmilkOption(final String milkoption) {
        try {
            final ProgressDialog progressDialog = Dialogues.showProgressDialog(mContext, mContext.getResources().getString(R.string.loading));
            RequestQueue requestQueue = Volley.newRequestQueue(mContext);
            String url = mContext.getResources().getString(R.string.rootURL) + mContext.getResources().getString(R.string.UpdateMilkselectedoption);
            JSONObject jsonbody = new JSONObject();
            jsonbody.put("ItemId", itemidValue1final);
            jsonbody.put("OwnerId", UserID);
            jsonbody.put("MilkRate", itemquantityValue1final);
            final String mRequestBody = jsonbody.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Dialogues.dismissProgressDialogue(progressDialog);

                    // The list is reloaded on every response before the body is checked. A "true"
                    // body triggers a second reload below.
                    initgetMilkOptionsOwner(UserID);
                    String msg = "";
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        msg = jsonObject.getString("Message");
                        // On a denial the update is sent again once a new token is stored. A token
                        // refused again is not retried.
                        if (msg.contains("Authorization has been denied for this request.")) {
                            new TokenAccess().getToken(mContext, st_token, new Runnable() {
                                @Override
                                public void run() {
                                    sharedPreferences = mContext.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                    st_token = sharedPreferences.getString("Token", "");
                                    UpdateSelectedmilkOption(milkoption);
                                }
                            });
                        }
                    } catch (Exception e) {
                        msg = "";
                    }

                    if (msg.length() <= 0)//Error Handling
                    {
                        // As with delete, success means the exact body true. It shows a toast,
                        // clears both selection maps and reloads.
                        if (response.equals("true")) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.catUpdate), Toast.LENGTH_LONG).show();
                            hashSelectedTest1 = new HashMap();
                            hashSelectedID1 = new HashMap<>();
                            CatUpdateDelete.initgetMilkOptionsOwner(UserID);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Dialogues.dismissProgressDialogue(progressDialog);
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                    Log.e("LOG_VOLLEY", error.toString());

                    // An authorization failure refreshes the token and resends the same update.
                    // Other errors are logged and shown as a toast.
                    if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                        new TokenAccess().getToken(mContext, st_token, new Runnable() {
                            @Override
                            public void run() {
                                sharedPreferences = mContext.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
                                st_token = sharedPreferences.getString("Token", "");
                                UpdateSelectedmilkOption(milkoption);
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
                    Map<String, String> headersSys = new HashMap<String, String>();
                    headersSys.put("Token", st_token);
                    headersSys.put("Authorization", "Basic Og==");
                    return headersSys;
                }
            };
            requestQueue.add(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
