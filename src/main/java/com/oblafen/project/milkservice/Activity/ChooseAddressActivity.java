/*
 * Screen for picking a delivery address, which hands the result back to whichever screen opened
 * it. onCreate sets up the views and the map, asks for location permission and reads the stored
 * token. It then tries a one-time reverse geocode of the last known location and loads the city
 * list from the server into a spinner. Typed text is geocoded by searchData, which overwrites the
 * shared coordinate and address fields and moves the map. On submit, validation checks those
 * fields and the city picked in the spinner, and the "cameFrom" intent extra decides which screen
 * gets them, as extras or as stored preferences.
 */
package com.oblafen.project.milkservice.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.oblafen.project.milkservice.Authentication.TokenAccess;
import com.oblafen.project.milkservice.Common.Dialogues;
import com.oblafen.project.milkservice.Common.NetworkUtility;
import com.oblafen.project.milkservice.Models.CityData;
import com.oblafen.project.milkservice.NetworkDT.VolleySingleton;
import com.oblafen.project.milkservice.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationListener only so that it can be passed to requestLocationUpdates. All four
 * callbacks are empty, so the coordinates come only from the last known location read at startup
 * or from a search.
 */
public class ChooseAddressActivity extends AppCompatActivity implements LocationListener {

    /**
     * Fixes from the requested updates arrive here and are dropped, so latitude and longitude
     * never change after startup except through searchData.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    MapView mMapView;
    Context mcontext;
    Button btnSearch;
    TextView tvSubmit;
    EditText etSearch;
    EditText etLocality;
    EditText etPincode;
    ScrollView scrlItems;
    Spinner sp_city;
    SharedPreferences sharedPreferences;

    /**
     * Set from the "cameFrom" extra in getIntentData and compared on submit to pick the target
     * screen. The submit handler calls equalsIgnoreCase on it, so callers are expected to supply
     * the extra.
     */
    String st_cameFrom = "";
    /**
     * These two are written only when the spinner selects a real city. Picking the placeholder
     * afterwards keeps the earlier choice.
     */
    String st_cityID = "";
    String st_cityName = "";
    /**
     * Assigned only by a successful searchData. validation rejects submit while it is empty, so
     * the user must search at least once.
     */
    String st_address = "";
    String countrycode = "";
    String postalcode = "";
    String locality = "";
    String countryname = "";
    String st_sublocality = "";

    /**
     * Index 0 is always the "Select City" placeholder, so a spinner position maps straight to an
     * index in this list.
     */
    ArrayList<CityData> arrayCityList = new ArrayList<>();
    TextView tv_address;


    //For Location
    double latitude;
    /**
     * These stay 0.0 until a last known location or a search result sets them.
     */
    double longitude;
    LocationManager locationManager;
    String bestProvider;
    Criteria criteria;
    /**
     * Request code passed to requestPermissions; this class does not override the result callback.
     */
    public static final int RequestPermissionCode = 1;
    /**
     * Result of the startup reverse geocode, asked for at most one address.
     */
    List<Address> addresses;


    //For Volley
    String url;
    /**
     * Read from the "TokenAccessPref" preferences under "Token" and sent as the "token" header;
     * empty if nothing is stored.
     */
    String st_token;
    SharedPreferences sharedPreferencesToken;

    //For Editrequestdetails
    SharedPreferences sharedpreRequetupdata;
    /**
     * Used only by the "EditRequest" submit branch, which writes to the "RequestDetails"
     * preferences instead of passing extras.
     */
    SharedPreferences.Editor editorrequpda;

    /**
     * The order matters here: init must find the views before getCurrentAddress and setListener
     * use them. getTokenData must fill st_token before getCityData builds its header.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address);
        mcontext = this;
        setTitle("Address");
        // Initialises the Maps SDK before mMapView is created and used in init.
        MapsInitializer.initialize(mcontext);
        init(savedInstanceState);
        // The permission request is asynchronous. On a first launch, getCurrentAddress runs before
        // the user answers, and its permission check may return early.
        EnableRuntimePermission();
        getTokenData();
        if (NetworkUtility.isOnline(mcontext)){
            getCurrentAddress();
        }else {
            Toast.makeText(mcontext, mcontext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
        setListener();
        getIntentData();
        getCityData();
    }

    @Override
    protected void onDestroy() {
        // The updates requested in getCurrentAddress end with the screen.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    /**
     * Asks TokenAccess for a token, then reads whatever value the "TokenAccessPref" preferences
     * hold at that moment.
     */
    private void getTokenData() {
        TokenAccess tokenAccess=new TokenAccess();
        tokenAccess.getToken(mcontext);
        sharedPreferencesToken=getApplicationContext().getSharedPreferences("TokenAccessPref",MODE_PRIVATE);
        st_token=sharedPreferencesToken.getString("Token","");
    }

    /**
     * Written by CheckGpsStatus; getCurrentAddress does nothing but show a toast while it is
     * false.
     */
    boolean GpsStatus = false ;

    /**
     * Runs once from onCreate and only when online. The coordinates come from the provider's last
     * known location, and the map is centred there. Only the sub-locality and postal code are
     * taken from the reverse-geocoded address; it does not set st_address or fill the text fields.
     */
    private void getCurrentAddress() {

        locationManager = (LocationManager) mcontext.getSystemService(LOCATION_SERVICE);
        criteria = new Criteria();
        // With enabledOnly false, the chosen provider may be disabled. The GPS-enabled check below
        // is separate from this choice.
        bestProvider = locationManager.getBestProvider(criteria, false);
        CheckGpsStatus();

        if(GpsStatus)
        {
            if(bestProvider != null)
            {
                // Returns silently unless at least one of fine or coarse location is granted.
                if (ActivityCompat.checkSelfPermission(ChooseAddressActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ChooseAddressActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                Location location = locationManager.getLastKnownLocation(bestProvider);

                // Updates come at most every 12000 ms and after 7 m of movement. They go to the
                // empty onLocationChanged.
                locationManager.requestLocationUpdates(bestProvider, 12000, 7, (LocationListener) this);
                if (location != null) {
                    Log.e("TAG", "GPS is on");
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                } else {
                    // With no cached fix, it also asks GPS for updates every 1000 ms with no
                    // distance limit. latitude and longitude then keep their earlier values, 0.0
                    // on first run, for the geocode below.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, (LocationListener) this);
                }
                Log.i("Latitude " + latitude, " Longitufr " + longitude);



                // Locale.ENGLISH makes the address text come back in English whatever the device
                // locale is.
                Geocoder geocoder = new Geocoder(ChooseAddressActivity.this , Locale.ENGLISH);
                try {
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);

                    if (addresses != null && addresses.size() > 0){
                        st_sublocality= addresses.get(0).getSubLocality();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The map loads asynchronously. The callback reads latitude and longitude when it
                // runs, and st_address as the title is empty unless a search has already happened.
                mMapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {

                        LatLng latLng = new LatLng(latitude, longitude);
                        MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(st_address);
                        googleMap.addMarker(markerOptions);
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        googleMap.getUiSettings().setZoomControlsEnabled(true);
                        // Zooms to level 15 over 2000 ms after jumping to the point.
                        googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);

                    }
                });
                // At this point st_address is still empty, so the label is cleared unless a search
                // has run before.
                tv_address.setText(st_address);

                // If addresses is null or empty, the read throws and postalcode keeps its old
                // value. A null postal code is still stored before length() throws, and every
                // exception is swallowed.
                try {
                    postalcode = addresses.get(0).getPostalCode();
                    postalcode.length();
                }catch (Exception e){

                }

            }
        }else {

            Toast.makeText(this, mcontext.getResources().getString(R.string.enablegps), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Loads the city list and fills the spinner. Each path that runs to completion dismisses the
     * progress dialog: success, Volley error or offline. The request is a GET to rootURL plus
     * city_list_url, with the token header.
     */
    private void getCityData() {
        final ProgressDialog progressDialog = Dialogues.showProgressDialog(mcontext, mcontext.getResources().getString(R.string.loading));
        url = mcontext.getResources().getString(R.string.rootURL)+mcontext.getResources().getString(R.string.city_list_url);
        if (NetworkUtility.isOnline(mcontext)){
            try {
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Dialogues.dismissProgressDialogue(progressDialog);
                        try {

                            // Expects a JSON array of objects with string keys CityId, Name,
                            // CreatedOn and UpdatedOn. A missing key throws JSONException, so the
                            // spinner is not filled at all.
                            JSONArray jsonArray = new JSONArray(response);
                            arrayCityList = new ArrayList<>();
                            // Example: the response [{"CityId":"3","Name":"Pune",...}] gives the
                            // list ["Select City", "Pune"], and spinner position 1 gives city id
                            // "3".
                            CityData cityDataTemp = new CityData("0","Select City");
                            arrayCityList.add(cityDataTemp);
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String st_cityId = jsonObject.getString("CityId");
                                String st_name = jsonObject.getString("Name");
                                String st_createdOn = jsonObject.getString("CreatedOn");
                                String st_updatedOn = jsonObject.getString("UpdatedOn");

                                CityData cityData = new CityData(st_cityId,st_name);
                                arrayCityList.add(cityData);
                            }
                            ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), R.layout.spinner_item, arrayCityList);
                            adapter.setDropDownViewResource(R.layout.spinner_item);
                            // Setting the adapter selects position 0, and that selection hits the
                            // placeholder check in onItemSelected.
                            sp_city.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(mcontext, mcontext.getResources().getString(R.string.errordisplay),
                                Toast.LENGTH_LONG).show();
                        Dialogues.dismissProgressDialogue(progressDialog);
                        // Matches on the error's string form. An auth failure fetches a token and,
                        // once a new one is stored, sends the whole request again; a token refused
                        // again is not retried.
                        if (String.valueOf(error).contains("com.android.volley.AuthFailureError")){
                            new TokenAccess().getToken(mcontext, st_token, new Runnable() {
                                @Override
                                public void run() {
                                    sharedPreferencesToken=mcontext.getSharedPreferences("TokenAccessPref",MODE_PRIVATE);
                                    st_token=sharedPreferencesToken.getString("Token","");
                                    getCityData();
                                }
                            });
                        }
                    }
                }) {
                    // The token goes as a request header named "token", read from st_token
                    // whenever Volley builds the headers. After a refresh, the retried request
                    // carries the new value.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("token", st_token);
                        return params;
                    }
                    // Volley uses getParams only for POST and PUT bodies, so this empty map has no
                    // effect on the GET.
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String,String> params = new HashMap<String, String>();
                        return params;
                    }
                };
                VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
            }catch (Exception e){

            }
        }else{
            Dialogues.dismissProgressDialogue(progressDialog);
            Toast.makeText(mcontext, mcontext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * getStringExtra returns null when the caller set no "cameFrom" extra.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        st_cameFrom = intent.getStringExtra("cameFrom");
    }

    private void setListener() {
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty search field only shows a toast, so searchData always gets non-empty
                // text from here.
                if (etSearch.getText().toString().length() > 0){
                    searchData();
                }

                    else
                {
                    Toast.makeText(getApplicationContext(), mcontext.getResources().getString(R.string.enterAddress), Toast.LENGTH_LONG).show();
                }
            }
        });

        sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes arrayCityList directly because the adapter is backed by
                // that same list.
                CityData cityDataTemp = arrayCityList.get(position);
                if (!cityDataTemp.getName().equalsIgnoreCase("Select City")){
                    st_cityID = cityDataTemp.getCityId();
                    st_cityName = cityDataTemp.getName();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After validation passes, the case-insensitive value of st_cameFrom chooses the
                // target. A value that matches no branch leaves the screen open and does nothing.
                if (validation()){

                    if (st_cameFrom.equalsIgnoreCase("RegisterClass")){
                        // Every value goes as a String extra; for example, latitude 12.97 becomes
                        // "12.97". Only the register branch also sends "Sublocality".
                        startActivity(new Intent(getApplicationContext(), RegisterActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .putExtra("cameFrom", "chooseAddressRegister")
                                .putExtra("cityID",st_cityID)
                                .putExtra("cityName",st_cityName)
                                .putExtra("address",st_address)
                                .putExtra("locality",etLocality.getText().toString())
                                .putExtra("Latitude",String.valueOf(latitude))
                                .putExtra("Longitude",String.valueOf(longitude))
                                .putExtra("pincode",etPincode.getText().toString())
                                .putExtra("Sublocality",st_sublocality));
                        finish();
                    }else if (st_cameFrom.equalsIgnoreCase("AddReqClass")){
                        startActivity(new Intent(getApplicationContext(), AddRequestActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .putExtra("cameFrom", "chooseAddressAddReq")
                                .putExtra("cityID",st_cityID)
                                .putExtra("cityName",st_cityName)
                                .putExtra("address",st_address)
                                .putExtra("locality",etLocality.getText().toString())
                                .putExtra("Latitude",String.valueOf(latitude))
                                .putExtra("Longitude",String.valueOf(longitude))
                                .putExtra("pincode",etPincode.getText().toString()));
                        finish();
                    }else if (st_cameFrom.equalsIgnoreCase("ProfileClass")){
                        startActivity(new Intent(getApplicationContext(), ProfileActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .putExtra("cameFrom", "chooseAddressProfile")
                                .putExtra("cityID",st_cityID)
                                .putExtra("cityName",st_cityName)
                                .putExtra("address",st_address)
                                .putExtra("locality",etLocality.getText().toString())
                                .putExtra("Latitude",String.valueOf(latitude))
                                .putExtra("Longitude",String.valueOf(longitude))
                                .putExtra("pincode",etPincode.getText().toString()));
                        finish();
                    }else if (st_cameFrom.equalsIgnoreCase("EditRequest")){
                        startActivity(new Intent(getApplicationContext(), Editrequestdetails.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK));

                        // This branch passes nothing in the intent. commit writes the fields
                        // synchronously to "RequestDetails" before finish(), for the edit screen
                        // to read.
                        sharedpreRequetupdata=mcontext.getSharedPreferences("RequestDetails", Context.MODE_PRIVATE);
                        editorrequpda = sharedpreRequetupdata.edit();
                        editorrequpda.putString("Address", st_address);
                        editorrequpda.putString("Locality",etLocality.getText().toString());
                        editorrequpda.putString("Pincode",etPincode.getText().toString());
                        editorrequpda.putString("cityID", st_cityID);
                        editorrequpda.putString("cityName", st_cityName);
                        editorrequpda.commit();
                        finish();
                    }
                }
            }

            // Checks run in order, and the first failure shows its toast, scrolls to the top and
            // stops. The city test compares the selected item's toString with "Select City". The
            // pincode must have at least 6 characters: "56001" fails and "560001" passes.
            private boolean validation() {
                String st_city = sp_city.getSelectedItem() == null ? "" : sp_city.getSelectedItem().toString();
                if (st_city.equals("Select City") || st_city.length() == 0){
                    Toast.makeText(mcontext, mcontext.getResources().getString(R.string.selectcity), Toast.LENGTH_LONG).show();
                    scrlItems.fullScroll(ScrollView.FOCUS_UP);
                    return false;
                }else if (st_address.length() == 0){
                    Toast.makeText(mcontext,mcontext.getResources().getString(R.string.chooseaddress), Toast.LENGTH_LONG).show();
                    scrlItems.fullScroll(ScrollView.FOCUS_UP);
                    return false;
                }
                else if (etLocality.getText().toString().length() == 0){
                    Toast.makeText(mcontext,mcontext.getResources().getString(R.string.locality), Toast.LENGTH_LONG).show();
                    scrlItems.fullScroll(ScrollView.FOCUS_UP);
                    return false;
                }else if (etPincode.getText().toString().length() < 6 || etPincode.getText().toString().length() == 0){
                    Toast.makeText(mcontext,mcontext.getResources().getString(R.string.enter_pincode), Toast.LENGTH_LONG).show();
                    scrlItems.fullScroll(ScrollView.FOCUS_UP);
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Forward-geocodes the typed text and keeps only the first match. It overwrites every shared
     * location field that submit later reads, shows the address and re-centres the map. The text
     * is never null here because it comes from toString.
     */
    private void searchData() {

        String location=etSearch.getText().toString();
        List<Address> addressList = null;
        if (location==null){
            Toast.makeText(getApplicationContext(),"Search Location",Toast.LENGTH_SHORT).show();
        }else if (!(location.length()==0)){
            Geocoder geocoder = new Geocoder(ChooseAddressActivity.this);
            try {
                // If this throws IOException, addressList stays null. isEmpty below then throws,
                // and the outer catch prints it, so the user sees no toast.
                addressList = geocoder.getFromLocationName(location,1);

            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (!addressList.isEmpty()) {
                    Address address = addressList.get(0);
                    LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
                    latitude = address.getLatitude();
                    longitude = address.getLongitude();
                    st_address = address.getAddressLine(0);
                    countrycode = address.getCountryCode();
                    postalcode = address.getPostalCode();
                    locality = address.getLocality();
                    st_sublocality = address.getSubLocality();

                    countryname = address.getCountryName();

                    tv_address.setText(st_address);

                    try {
                        // The pincode field is filled only when the postal code has exactly 6
                        // characters. A null postal code throws and is ignored, which leaves the
                        // field as the user typed it.
                        if (postalcode.length() == 6){
                            etPincode.setText(postalcode);
                        }
                    }catch (Exception e){

                    }

                    try {
                        etLocality.setText(locality);
                    }catch (Exception e){

                    }


                    // Adds a marker titled with the search text. Earlier markers are not removed.
                    mMapView.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {

                            LatLng latLng = new LatLng(latitude, longitude);
                            MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(etSearch.getText().toString());
                            googleMap.addMarker(markerOptions);
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                            googleMap.getUiSettings().setZoomControlsEnabled(true);
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);

                        }
                    });
                }
                else {
                    Toast.makeText(getApplicationContext(),mcontext.getResources().getString(R.string.no_results),Toast.LENGTH_SHORT).show();
                }

            }catch (Exception e){
                e.printStackTrace();

            }

        }
    }

    /**
     * Looks only at the GPS provider, so a device with only network location enabled counts as
     * off.
     */
    private void CheckGpsStatus() {
        locationManager = (LocationManager) mcontext.getSystemService( LOCATION_SERVICE );
        GpsStatus = locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
    }

    /**
     * Must run before anything touches the views. The MapView gets onCreate and onResume only,
     * both here, and none of its other lifecycle calls.
     */
    private void init(Bundle savedInstanceState) {

        scrlItems = findViewById(R.id.scrlItems);
        btnSearch = findViewById(R.id.btnSearch);
        mMapView = findViewById(R.id.mapView);
        tvSubmit = findViewById(R.id.tvSubmit);
        etSearch = findViewById(R.id.etSearch);
        etLocality = findViewById(R.id.etLocality);
        etPincode = findViewById(R.id.etPincode);
        tv_address = findViewById(R.id.tv_Address1);
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        sp_city = findViewById(R.id.sp_city);
    }

    /**
     * If the system says to show a rationale because the user has refused before, only a toast is
     * shown and no request is made. Otherwise fine location alone is requested, even though
     * getCurrentAddress accepts coarse as well.
     */
    private void EnableRuntimePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(ChooseAddressActivity.this, Manifest.permission.ACCESS_FINE_LOCATION))
        {

            Toast.makeText(this, mcontext.getResources().getString(R.string.locationpermission), Toast.LENGTH_LONG).show();

        }
        else
        {

            ActivityCompat.requestPermissions(ChooseAddressActivity.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, RequestPermissionCode);

        }
    }
}
