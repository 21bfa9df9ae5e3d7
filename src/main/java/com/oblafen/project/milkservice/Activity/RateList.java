/*
 * Shows the owner's milk types, brands and item rates as a three-level expandable list and lets
 * the user preview the chosen options before opening AddRequestActivity. onCreate reads the token
 * and owner id from shared preferences, binds the views, creates fresh collections and sends one
 * GET request. Its response is parsed into finalParent, finalSecondLevel and finalThirdLevel,
 * which setData hands to TopAdapterForRateList. Each parsed entry is also stored under a composite
 * key in AddMilkOptionsActivity.hashSelectedTestCpy, and the public static selection fields are
 * shared with other classes. A denied or auth-failed request fetches a new token through
 * TokenAccess and repeats itself. The preview button builds text and id strings from
 * hashSelectedTest1 and hashSelectedID1, confirms them in a dialog and passes them on as intent
 * extras.
 */
package com.oblafen.project.milkservice.Activity;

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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.oblafen.project.milkservice.AdaptersMilk.TopAdapterForRateList;
import com.oblafen.project.milkservice.Authentication.TokenAccess;
import com.oblafen.project.milkservice.Common.Dialogues;
import com.oblafen.project.milkservice.Common.NetworkUtility;
import com.oblafen.project.milkservice.Models.milkoptions;
import com.oblafen.project.milkservice.NetworkDT.VolleySingleton;
import com.oblafen.project.milkservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateList extends Activity {



    //stored expendableListView
    public static Double cat3Amount1 = 0.0;
    /**
     * Set from the tapped group in setData's group click listener: the parsed type id, the type
     * name and the group's getThirdnull value.
     */
    public static int cat1ID1;
    public static String cat1Name1, cat1IsNull1;
    public static int cat2ID1;
    public static String cat2Name1, cat2IsNull1;
    public static int cat3ID1;
    public static String cat3UnID1, cat3Name1, cat3IsNull1;
    public static List<String> selectedTest1;
    public static List<String> selectedTestID1;
    public static List<String> selectedSingleTest1;
    public static List<String> selectedSingleTestID1;
    public static ArrayList<milkoptions> checkedDT1;
    /**
     * Selected options read by the preview button in the map's own iteration order. Whether it is
     * empty decides between the confirmation dialog and the "Select milk option" toast.
     */
    public static HashMap<String, milkoptions> hashSelectedTest1;
    /**
     * Its values are joined with ':' into the milkOptionsID extra sent to AddRequestActivity.
     */
    public static HashMap<String, String> hashSelectedID1;

    /**
     * Rebuilt from the selection maps on each preview click. strSelectedTest is shown in the
     * dialog and, with strFinalSelId, goes into the AddRequestActivity intent.
     */
    String strSelectedTest = "",  strSelectedTestID = "",strSelectedTestAmt = "";
    String  strSinSelTest = "",  strSinTestID = "";
   String strFinalTest= "";
    String strFinalTestID= "";
  String strFinalSelId= "";

    /**
     * Holds one entry per milk type that has at least one brand. finalSecondLevel holds that
     * type's brand list and finalThirdLevel its brand-to-items map, both at the same index. The
     * three lists grow together, and the adapter and group click listener rely on them staying
     * index-aligned.
     */
    ArrayList<milkoptions> finalParent;
    List<ArrayList<milkoptions>> finalSecondLevel;
    /**
     * secondLevel and thirdLevel collect entries for the current type or brand. Each is replaced
     * by a new list once handed over, so a stored list is never appended to again. singleLevel
     * keeps the types that came with no brands.
     */
    ArrayList<milkoptions> singleLevel, secondLevel, thirdLevel;

    RecyclerView lvSingleVal;
    ExpandableListView expandableListView;
    TopAdapterForRateList levelThreeAdapter;
    List<LinkedHashMap<String, ArrayList<milkoptions>>> finalThirdLevel;
    /**
     * Brand name to item list for the milk type being parsed. It is added to finalThirdLevel and
     * replaced after each type.
     */
    LinkedHashMap<String, ArrayList<milkoptions>> thirdLevel1;
    Button buttonPreview;
    TextView tv_selected_test_data;
    LinearLayout  layUpdate, layAdd, layDelete;
    /**
     * sharedPreferences starts as the login preferences. A token retry reassigns it to the token
     * preferences; UserID has already been read by then.
     */
    SharedPreferences sharedPreferences, sharedData,sharedToken;
    String UserID,st_token;
    Dialog dialog;
    Context mContext;
    /*bundle for milk item*/
    String MilkItemId;
    String ItemQuntity;
    Double Rate;
    Double TestAmount3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ratelist);
        mContext=this;
        setTitle("Rate List");
        // init must run first so views and the owner id exist. initialize then creates the
        // collections the response handler appends to; without it finalParent and the others would
        // be null when parsing starts.
        init();
        initialize();
        initgetMilkOptions(UserID);
        setListener();
    }



    /**
     * Creates fresh empty collections, the static selection lists and maps and
     * AddMilkOptionsActivity.hashSelectedTestCpy included. Any selection left by an earlier
     * instance is dropped.
     */
    private void initialize() {
        singleLevel = new ArrayList<>();
        selectedTest1 = new ArrayList<>();
        selectedTestID1 = new ArrayList<>();
        checkedDT1 = new ArrayList<>();
        selectedSingleTest1 = new ArrayList<>();
        selectedSingleTestID1 = new ArrayList<>();
        hashSelectedTest1 = new HashMap();
        hashSelectedID1 = new HashMap();
        AddMilkOptionsActivity.hashSelectedTestCpy = new HashMap();
        finalParent = new ArrayList<>();
        secondLevel = new ArrayList<>();
        finalSecondLevel = new ArrayList<>();
        thirdLevel = new ArrayList<>();
        thirdLevel1 = new LinkedHashMap<>();
        finalThirdLevel = new ArrayList<>();
    }

    private void init() {
        // Missing preferences give an empty token and an empty owner id, which is then appended to
        // the request URL as is.
        st_token = getApplicationContext().getSharedPreferences("TokenAccessPref", MODE_PRIVATE).getString("Token", "");
        sharedPreferences = getSharedPreferences("LoginDetails", MODE_PRIVATE);
        UserID = sharedPreferences.getString("Id", "");
        initialize();
        expandableListView=findViewById(R.id.expandible_listview);
        buttonPreview=findViewById(R.id.btn_preview);
        tv_selected_test_data=findViewById(R.id.tv_selected_test_data);
        lvSingleVal=findViewById(R.id.lvSingleVal);
        layUpdate=findViewById(R.id.layUpdate);
        layAdd=findViewById(R.id.layAdd);
        layDelete=findViewById(R.id.layDelete);
    }






    /**
     * Loads the owner's added milk items and builds the list data. Offline, nothing is sent and
     * nothing is shown.
     */
    private void initgetMilkOptions(String OwnerID) {
        String requestString="";
        if (NetworkUtility.isOnline(mContext)) {
            requestString = mContext.getResources().getString(R.string.rootURL) + mContext.getResources().getString(R.string.selectedAddedItem);
            final ProgressDialog progressDialog = Dialogues.showProgressDialog(mContext, mContext.getResources().getString(R.string.loading));
            // The owner id is appended directly after the selectedAddedItem path, so the path
            // string must end where an id can follow.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, requestString + OwnerID,
                    new Response.Listener<String>() {
                        @SuppressLint("LongLogTag")
                        @Override
                        public void onResponse(String response) {

                            // The progress dialog is dismissed before parsing, so a parse failure
                            // cannot leave it on screen.
                            Dialogues.dismissProgressDialogue(progressDialog);
                            if (response != null) {


                                try {

                                    String strMessage = "";
                                    // A JSON array body fails here and ends in the catch with an
                                    // empty message, which routes it to the array parser below. An
                                    // object body without "Message" also ends with an empty
                                    // message, but the array parse then throws and is only logged.
                                    try {
                                        JSONObject objMessage = new JSONObject(response);
                                        strMessage = objMessage.getString("Message");
                                        // On this exact denial text a token is fetched and, once a
                                        // new one is stored, the same request is sent again for the
                                        // same owner id. A token refused again is not retried.
                                        if (strMessage.contains("Authorization has been denied for this request.")) {
                                            TokenAccess tokenAccess = new TokenAccess();
                                            tokenAccess.getToken(mContext, st_token, new Runnable() {
                                                @Override
                                                public void run() {
                                                    sharedPreferences = mContext.getSharedPreferences("TokenAccessPref", MODE_PRIVATE);
                                                    st_token = sharedPreferences.getString("Token", "");
                                                    initgetMilkOptions(OwnerID);
                                                }
                                            });
                                        }

                                    } catch (Exception e1) {
                                        strMessage = "";
                                    }
                                    // Any non-empty message stops parsing. Only the denial text
                                    // also starts a token retry; every other message leaves the
                                    // list empty without a notice.
                                    if (strMessage.length() > 0) {

                                    } else {
                                        JSONArray array_requestDT = new JSONArray(response);
                                        for (int i = 0; i < array_requestDT.length(); i++) {
                                            JSONObject myObj = array_requestDT.getJSONObject(i);
                                            String MilkTypeID1 = myObj.getString("MilkTypeID");
                                            String MilkType1 = myObj.getString("MilkType");
                                            // The same field is read both as a string and as an
                                            // int, so it must be numeric, or getInt throws and the
                                            // parse ends. For MilkTypeID 3 the key is "A3".
                                            String typeKey="A"+String.valueOf(myObj.getInt("MilkTypeID"));
                                            Double firstLevelAmount= 0.0;

                                            JSONArray OwnerBrandItemDTO = myObj.getJSONArray("OwnerBrandItemDTO");
                                            // Types with brands go into the three-level lists.
                                            // Types without any go to singleLevel instead.
                                            if (OwnerBrandItemDTO.length() > 0) {
                                                finalParent.add(new milkoptions(MilkTypeID1, MilkType1,firstLevelAmount,"secondnotnull",typeKey));
                                                Log.i("finalParent ====", "===" + finalParent);
                                                for (int j = 0; j <OwnerBrandItemDTO.length() ; j++) {
                                                    JSONObject myObj2 = OwnerBrandItemDTO.getJSONObject(j);
                                                    String BrandID2 = myObj2.getString("BrandID");
                                                    String BrandName2 = myObj2.getString("BrandName");
                                                    String brandKey="B"+String.valueOf(myObj2.getInt("BrandID"));
                                                    String accumulateId=typeKey+""+brandKey;
                                                    Double secondLevelAmount=0.0;

                                                    JSONArray OwnerMilkItemDTO = myObj2.getJSONArray("OwnerMilkItemDTO");
                                                    // Brands with items add themselves to the second
                                                    // level and their items to the third. Brands without
                                                    // items get a single placeholder child instead.
                                                    if (OwnerMilkItemDTO.length() > 0) {
                                                        secondLevel.add(new milkoptions(BrandID2,BrandName2,secondLevelAmount,"","thirdnotnull",accumulateId));
                                                        Log.i("secondLevel ====", "===" + secondLevel);

                                                        for (int k = 0; k <OwnerMilkItemDTO.length() ; k++) {
                                                            JSONObject myObj3 = OwnerMilkItemDTO.getJSONObject(k);
                                                            MilkItemId = myObj3.getString("MilkItemID");
                                                            ItemQuntity = myObj3.getString("ItemQuntity");
                                                            Rate = myObj3.getDouble("Rate");
                                                            String itemKey="C"+String.valueOf(myObj3.getInt("MilkItemID"));
                                                            // item key: milk type key, then type + brand key, then item key
                                                            String thirdLevelId=typeKey+accumulateId+itemKey;
                                                            TestAmount3= 0.0;
                                                            // For type 3, brand 5 and item 9: typeKey "A3",
                                                            // accumulateId "A3B5", thirdLevelId "A3A3B5C9". The
                                                            // amount starts at 0.0 while Rate carries the parsed
                                                            // price.
                                                            milkoptions thirdItem=new milkoptions(MilkItemId,ItemQuntity,TestAmount3,Rate,"","","thirdnotnull",thirdLevelId);
                                                            thirdLevel.add(thirdItem);
                                                            // An item whose key already exists replaces the
                                                            // earlier entry in the copy map.
                                                            AddMilkOptionsActivity.hashSelectedTestCpy.put(thirdLevelId,thirdItem);
                                                            Log.i("thirdLevel ====", "===" + thirdLevel);

                                                        }
                                                        // The map is keyed by brand name. A later brand with
                                                        // the same name under one type replaces the earlier
                                                        // list, while secondLevel still keeps both brand
                                                        // entries.
                                                        thirdLevel1.put(BrandName2, thirdLevel);
                                                        thirdLevel = new ArrayList<>();
                                                        Log.i("thirdLevel1 with key====", "===" + thirdLevel1);

                                                    } else {
                                                        // Here the brand name comes first and the type id
                                                        // second, the reverse of the order used above, and
                                                        // "thirdnull" marks a brand with no items.
                                                        secondLevel.add(new milkoptions(BrandName2,MilkTypeID1,secondLevelAmount,"","thirdnull",accumulateId));
                                                        Log.i("secondLevel ====", "===" + secondLevel);
                                                        // The placeholder child repeats the brand so the
                                                        // adapter finds a non-empty list for every brand.
                                                        thirdLevel.add(new milkoptions(BrandName2,BrandID2,secondLevelAmount,"","thirdnull",accumulateId));
                                                        thirdLevel1.put(BrandName2, thirdLevel);
                                                        AddMilkOptionsActivity.hashSelectedTestCpy.put(accumulateId,new milkoptions(BrandName2,BrandID2,secondLevelAmount,"","thirdnull",accumulateId));
                                                        thirdLevel = new ArrayList<>();
                                                        Log.i("thirdLevel1 with key====", "===" + thirdLevel1);
                                                    }
                                                }
                                                // Hand-off and reset happen once per type, after all
                                                // its brands, so index i in all three final lists
                                                // refers to the same type.
                                                finalSecondLevel.add(secondLevel);
                                                secondLevel = new ArrayList<>();
                                                finalThirdLevel.add(thirdLevel1);
                                                thirdLevel1 = new LinkedHashMap<>();
                                                Log.i("finalThirdLevel ====","===" + finalThirdLevel + "==finalSecondLevel===" + finalSecondLevel);
                                            } else {
                                                // The name-then-id order and the "secondnull" marker
                                                // differ from finalParent entries. The entry is
                                                // stored in the copy map under the plain type key,
                                                // e.g. "A3".
                                                singleLevel.add(new milkoptions(MilkType1, MilkTypeID1,firstLevelAmount,"secondnull",typeKey));
                                                AddMilkOptionsActivity.hashSelectedTestCpy.put(typeKey,new milkoptions(MilkType1, MilkTypeID1,firstLevelAmount,"secondnull",typeKey));
                                            }


                                        }
                                        // Runs once after the whole array is parsed and builds a
                                        // new adapter each time, so a repeated request after a
                                        // token refresh does so again.
                                        setData();

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Dialogues.dismissProgressDialogue(progressDialog);
                            // Every error shows the generic toast first; only an auth failure also
                            // triggers a new token.
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();

                            Dialogues.dismissProgressDialogue(progressDialog);
                            // An auth failure is recognised by the error's string form. A token is
                            // requested and, once a new one is stored, it is read again into
                            // st_token and the request is repeated. A token refused again is not
                            // retried.
                            if (String.valueOf(error).contains("com.android.volley.AuthFailureError")) {
                                TokenAccess tokenAccess = new TokenAccess();
                                tokenAccess.getToken(mContext, st_token, new Runnable() {
                                    @Override
                                    public void run() {
                                        sharedPreferences = mContext.getSharedPreferences("TokenAccessPref", MODE_PRIVATE);
                                        st_token = sharedPreferences.getString("Token", "");
                                        initgetMilkOptions(OwnerID);
                                    }
                                });
                            }
                        }

                    }) {
                // A GET sends no form body, so the empty map adds nothing.
                @Override
                protected Map<String, String> getParams() {


                    return new HashMap<>();
                }

                // Volley reads the headers when it sends the request, so after a retry they carry
                // the refreshed st_token. The Authorization value is fixed.
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Token", st_token);
                    headers.put("Authorization", "Basic Og==");
                    return headers;
                }
            };
            VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
        }
    }

    /**
     * The adapter gets only the three-level lists; singleLevel is not passed to it.
     */
    private void setData() {
        levelThreeAdapter = new TopAdapterForRateList(this, finalParent, finalSecondLevel, finalThirdLevel);
        expandableListView.setAdapter(levelThreeAdapter);

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // Kept per listener instance; -1 means no group has been expanded yet.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {

                // Collapsing the previous group keeps at most one type open at a time.
                // Re-expanding the same group skips the collapse.
                if (groupPosition != previousGroup) {
                    expandableListView.collapseGroup(previousGroup);
                }
                previousGroup = groupPosition;
            }


        });


        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                secondLevel.get(groupPosition);
                return false;

            }


        });

        // A view keeps one group click listener, so this one is the one in effect.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {


                ArrayList<milkoptions> SubCategory2ArrayList1 = finalSecondLevel.get(groupPosition);

                // Integer.parseInt throws on a type id that is not numeric, and the click then
                // fails.
                cat1ID1 = Integer.parseInt(finalParent.get(groupPosition).getMilkTypeId());
                cat1Name1 = finalParent.get(groupPosition).getMilkType();
                cat1IsNull1 = finalParent.get(groupPosition).getThirdnull();

                // Returning false leaves expand and collapse to the list's default handling.
                return false;

            }


        });
    }

    private void setListener() {

        buttonPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field is cleared before each click, so text from an earlier preview is
                // never carried over.
                strSelectedTestID = "";
                strSinSelTest = "";
                strSelectedTest="";
                strSinTestID="";
                strFinalSelId="";

                    if (hashSelectedTest1.size() > 0) {
                        strSelectedTestID = "";

                        strSelectedTest="";
                        strSelectedTestAmt="";
                        strFinalTest="";

                        Set hmKeys = hashSelectedTest1.keySet();
                        Object[] keyArray = hmKeys.toArray();
                        // The last key is taken from the same key set that is iterated, so the
                        // reference comparison below can find it. Both follow the HashMap's own
                        // order, not the order of selection.
                        Object lastKey = keyArray[keyArray.length - 1];
                        for (Object key : hmKeys) {
                            milkoptions selectedOption = hashSelectedTest1.get(key);


                            // Every entry but the last adds a trailing separator. With ids 4 and 7
                            // and 7 iterated last, the result is "4,7"; a single entry gives "4".
                            // Each entry adds one line of the form "type:brand : quantity ml :
                            // amount Rs.".
                            if (hashSelectedTest1.size() != 1 && lastKey != key) {

                                strSelectedTestID = strSelectedTestID + selectedOption.getId() + ",";
                                strSelectedTest = strSelectedTest + selectedOption.getMilkType()+":"+selectedOption.getBrandName()+" : "+selectedOption.getItemQuntity()+" ml : "+selectedOption.getAmount() + " Rs."+"\n";
                                strSelectedTestAmt = strSelectedTestAmt + selectedOption.getAmount() + ",";
                                strFinalTest= strFinalTest  + selectedOption.getBrandName()+ ",";

                            } else {
                                strSelectedTestID = strSelectedTestID + selectedOption.getId();
                                strSelectedTest =   strSelectedTest + selectedOption.getMilkType()+":"+selectedOption.getBrandName()+" : "+selectedOption.getItemQuntity()+" ml : "+selectedOption.getAmount() + " Rs."+"\n";
                                strSelectedTestAmt =strSelectedTestAmt + selectedOption.getAmount();
                                strFinalTest=strFinalTest+selectedOption.getMilkType();
                            }


                        }


                    }


                // The same emptiness check decides between the confirmation dialog and the toast.
                if (hashSelectedTest1.size() > 0) {
                    final Dialog dialog = new Dialog(RateList.this);
                    // Not cancelable, so back or an outside tap does not close it; only Ok and
                    // Cancel do.
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.milkoptionselecteddia);
                    TextView tvSelectedTest = (TextView) dialog.findViewById(R.id.tvSelectedTest);
                    TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
                    TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);



                    Set<String> idKeys = hashSelectedID1.keySet();
                    Object[] idKeyArray = idKeys.toArray();
                    // Assumes hashSelectedID1 holds at least one entry whenever hashSelectedTest1
                    // does. If it is empty, the index is -1 and the lookup throws.
                    Object lastIdKey = idKeyArray[idKeyArray.length - 1];


                    strFinalSelId = new String();
                    //Joining the selected ids with ':'
                    for (String key : idKeys) {
                        if (hashSelectedID1.size() != 1 && lastIdKey != key) {
                            strFinalSelId = strFinalSelId + hashSelectedID1.get(key) + ":";
                        } else {
                            strFinalSelId = strFinalSelId + hashSelectedID1.get(key);
                        }
                    }
                    // Keeps the comma-joined option ids from the loop above; it is not passed in
                    // the intent.
                    strFinalTestID=strSelectedTestID;
                    tvSelectedTest.setText(strSelectedTest);

                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    tvOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // AddRequestActivity receives the ':'-joined ids and the same
                            // multi-line text shown in the dialog.
                            Intent intent = new Intent(mContext, AddRequestActivity.class);
                            intent.putExtra("milkOptionsID", strFinalSelId);
                            intent.putExtra("milkOptions",strSelectedTest);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Select milk option",Toast.LENGTH_LONG).show();
                }

            }
        });

    }


    @Override
    public void onBackPressed() {
        // Finishing before the default handling closes this activity even if the default back
        // behaviour is changed.
        finish();
        super.onBackPressed();
    }
}
