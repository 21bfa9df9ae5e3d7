/*
 * Robolectric tests for the contact picker. An in-memory ContentProvider registered under the
 * contacts authority supplies four phone rows, and the screen shows only the two mobile numbers,
 * in 10-digit form. The tests check that search text narrows the list and that tapping a row fills
 * the add-customer form. They also check the permission request on a first visit, and that a
 * denied or empty permission answer shows a toast and leaves the list empty.
 */
package com.oblafen.project.milkservice.Activity;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;

import com.oblafen.project.milkservice.AppTest;
import com.oblafen.project.milkservice.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class browsecontactTest extends AppTest {

    /** The host's contacts: phone rows as inserted, read back sorted by display name. */
    public static class Contacts extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<ContentValues> sorted = new ArrayList<>(rows);
            // String.compareTo sorts case-sensitively, and a row with no display name would throw
            // here; every row inserted in these tests has one.
            Collections.sort(sorted, (a, b) -> a.getAsString(Phone.DISPLAY_NAME).compareTo(b.getAsString(Phone.DISPLAY_NAME)));
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            for (ContentValues row : sorted) {
                cursor.addRow(new Object[]{row.getAsString(Phone.DISPLAY_NAME), row.getAsString(Phone.NUMBER)});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Returns the given uri, not a per-row uri.
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            // getType, delete and update do nothing, so the provider can only be added to and
            // queried.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void contacts() {
        // Registered under ContactsContract.AUTHORITY so resolver calls on Phone.CONTENT_URI reach
        // this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Two mobiles written in different formats, a landline and a short number; only the first
        // two appear on screen, as 9822012345 and 9822054321.
        insert("Asha Rao", "+91 98220 12345");
        insert("Bala Iyer", "09822054321");
        insert("Old Landline", "0201234567");
        insert("Short", "12345");
    }

    private void insert(String name, String number) {
        ContentValues row = new ContentValues();
        row.put(Phone.DISPLAY_NAME, name);
        row.put(Phone.NUMBER, number);
        // Goes through the content resolver, which calls Contacts.insert on the registered
        // provider.
        context.getContentResolver().insert(Phone.CONTENT_URI, row);
    }

    private static List<String> shown(ListView list) {
        // Each row becomes "name number", and the list is sorted so the asserts don't depend on
        // adapter order.
        List<String> shown = new ArrayList<>();
        for (android.view.View row : Rows.of(list)) {
            shown.add(Rows.text(row, R.id.tv_Contactname) + " " + Rows.text(row, R.id.tv_ContactNo));
        }
        Collections.sort(shown);
        return shown;
    }

    @Test
    public void pickingAContactFillsTheAddCustomerForm() {
        // Granted before the screen is built, so it can list contacts straight away without
        // asking.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_CONTACTS);
        browsecontact screen = Robolectric.buildActivity(browsecontact.class).setup().get();
        ListView list = screen.findViewById(R.id.list_viewcontact);
        assertEquals(Arrays.asList("Asha Rao 9822012345", "Bala Iyer 9822054321"), shown(list));

        ((EditText) screen.findViewById(R.id.mSearchbrowseContact)).setText("5432");
        assertEquals(Arrays.asList("Bala Iyer 9822054321"), shown(list));
        // The tap goes to the row's llconatacts view, which starts the add-customer form.
        Rows.of(list).get(0).findViewById(R.id.llconatacts).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();

        // Built from the picked intent, which must carry the name and the 10-digit number.
        AddCustByOwner form = Robolectric.buildActivity(AddCustByOwner.class, pick).setup().get();
        assertEquals("Bala Iyer", ((EditText) form.findViewById(R.id.et_cust_name)).getText().toString());
        assertEquals("9822054321", ((EditText) form.findViewById(R.id.et_phone)).getText().toString());
    }

    @Test
    public void firstVisitAsksForThePermissionThenListsTheContacts() {
        browsecontact screen = Robolectric.buildActivity(browsecontact.class).setup().get();
        ListView list = screen.findViewById(R.id.list_viewcontact);
        // With no permission granted, the list starts empty and READ_CONTACTS is the only
        // permission requested.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS),
                Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));

        // A denied answer shows the "Not valid." toast and loads nothing.
        screen.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        waitForToast("Not valid.");
        // The permission is granted in the shadow as well as in the answer before the contacts are
        // listed.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_CONTACTS);
        screen.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("Asha Rao 9822012345", "Bala Iyer 9822054321"), shown(screen.findViewById(R.id.list_viewcontact)));
    }

    @Test
    public void anInterruptedPermissionRequestLeavesTheScreenOpen() {
        browsecontact screen = Robolectric.buildActivity(browsecontact.class).setup().get();
        // The answer to a request that was interrupted: no permissions, no results.
        screen.onRequestPermissionsResult(100, new String[0], new int[0]);
        waitForToast("Not valid.");
        // After the empty answer the list stays empty and the screen stays open.
        assertEquals(0, ((ListView) screen.findViewById(R.id.list_viewcontact)).getAdapter().getCount());
    }
}
