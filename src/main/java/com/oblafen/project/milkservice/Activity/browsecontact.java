/*
 * Lists the device's phone contacts, narrowed to ten-character numbers, in a ListView that filters
 * as the user types. Reading contacts needs READ_CONTACTS. When it is already granted, onCreate
 * loads the contacts at once. Otherwise it requests the permission, and onRequestPermissionsResult
 * loads them and attaches a new adapter. showcontact walks the phone rows and trims prefixes.
 * addContact stores the accepted numbers in a map keyed by number, and the map's values become the
 * adapter's list.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.oblafen.project.milkservice.AdaptersMilk.contactadapter;
import com.oblafen.project.milkservice.Common.Dialogues;
import com.oblafen.project.milkservice.Models.Contactmodel;
import com.oblafen.project.milkservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class browsecontact extends AppCompatActivity {
    ListView listView;
    Cursor c;
    ArrayList<Contactmodel> arrayList = new ArrayList<>();
    /**
     * Keyed by the ten-character number, so a number seen twice keeps the later contact. Copying
     * values() loses the name order of the query, since HashMap order is unspecified.
     */
    HashMap<String, Contactmodel> hashMap = new HashMap<String, Contactmodel>();
    EditText mSearchbrowseContact;
    private ProgressDialog progressDialog;
    String user_id;
    ArrayList<String> contacts;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    private static final int permissionrequest_read_contact = 100;

    private contactadapter adapter;

    private List<Contactmodel> NameNumberlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browsecontact);

        loginPreferences = getApplicationContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        user_id = loginPreferences.getString("response", "");

        listView = (ListView) findViewById(R.id.list_viewcontact);
        mSearchbrowseContact=(EditText)findViewById(R.id.mSearchbrowseContact);
        mSearchbrowseContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // The adapter is assigned at the end of onCreate, before any typing can fire this
                // callback. Filtering always goes through the current adapter field.
                adapter.filter(mSearchbrowseContact.getText().toString());
            }
        });


        if (ContextCompat.checkSelfPermission(browsecontact.this, android.Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            showcontact();

            // Replaces the initial empty list with the accepted contacts.
            arrayList = new ArrayList<Contactmodel>(hashMap.values());
        } else {
            // Without the permission, the adapter below is built on the empty list. The list is
            // filled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                    browsecontact.this,
                    new String[]{android.Manifest.permission.READ_CONTACTS},
                    permissionrequest_read_contact
            );
        }


        // In the granted path this wraps the loaded contacts.
        adapter = new contactadapter(browsecontact.this, arrayList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        // Only the code sent with the READ_CONTACTS request is handled; other codes are ignored.
        switch (requestCode) {
            case permissionrequest_read_contact:

                // An interrupted request delivers empty arrays.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showcontact();
                    // A new adapter is built and attached; the search watcher reads the field, so
                    // it filters this one.
                    arrayList = new ArrayList<Contactmodel>(hashMap.values());
                    adapter = new contactadapter(browsecontact.this, arrayList);
                    listView.setAdapter(adapter);

                } else {
                    // When the permission is denied, the list stays empty.
                    Toast.makeText(getApplicationContext(), "Not valid.", Toast.LENGTH_SHORT).show();
                }
        }
    }

    private void showcontact() {

        // The dialog is shown and dismissed on the main thread around a synchronous loop.
        progressDialog = Dialogues.showProgressDialog(browsecontact.this, "Loading please wait");
        // Returns one row per phone number sorted by display name, so a contact with several
        // numbers yields several rows.
        c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        contacts = new ArrayList<String>();


        while (c.moveToNext()) {

            String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phonenumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Only spaces are removed, so dashes or brackets count toward the length; e.g.
            // "98765-43210" has eleven characters, starts with neither prefix and is skipped.
            phonenumber = phonenumber.replaceAll(" ", "");

            // Ten characters are kept as they are. Longer numbers keep only a "+91" or "0" prefix
            // stripped, and all others are skipped. addContact rechecks for exactly ten
            // characters, so "+91" followed by ten digits passes but longer remainders are
            // dropped.
            if (phonenumber.length() >= 10) {
                if (phonenumber.length() == 10) {

                    addContact(name, phonenumber);

                } else if (phonenumber.startsWith("+91")) {
                    String number = phonenumber.substring(3);
                    addContact(name, number);

                } else if (phonenumber.startsWith("0")) {
                    String number = phonenumber.substring(1);
                    addContact(name, number);
                }
            }
        }
        Dialogues.dismissProgressDialogue(progressDialog);
        // The cursor is closed once every row has been read.
        c.close();
    }


    private void addContact(String name, String phonenumber) {
        phonenumber = phonenumber.replaceAll(" ", "");
        phonenumber = phonenumber.replaceAll(" +", "");
        // The regex matches ten digits starting with 0 to 5, and a match is rejected. For example,
        // "9876543210" is kept, "0123456789" is dropped, and a ten-character string holding a
        // non-digit never matches, so it is kept.
        String regex = "^[012345]\\d{9}$";
        if (phonenumber.length() == 10) {
            if (!phonenumber.matches(regex)) {
                Contactmodel model = new Contactmodel(name, phonenumber);
                // An earlier entry with the same number is replaced.
                hashMap.put(phonenumber, model);
                NameNumberlist.add(model);
            }
        }

    }

}
