/*
 * Tests ChooseAddressActivity with Geocoder replaced by SearchGeocoder, so a name search returns
 * whatever the test placed in answer and a reverse lookup finds nothing. The screen loads its city
 * list from the server, fills address, locality and pincode from the found address, and on submit
 * starts the screen named by the cameFrom extra and finishes. Other tests walk the submit checks
 * in order, then cover the offline path, the token retry, and the removal of location listeners
 * when the screen is destroyed.
 */
package com.oblafen.project.milkservice.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.oblafen.project.milkservice.AppTest;
import com.oblafen.project.milkservice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs SearchGeocoder for every test in this class.
 */
@Config(shadows = ChooseAddressActivityTest.SearchGeocoder.class)
public class ChooseAddressActivityTest extends AppTest {

    /** The device's geocoder: a search by name finds what the test put in answer. */
    @Implements(Geocoder.class)
    public static class SearchGeocoder {
        /**
         * Static and never reset, so each test that searches sets it first.
         */
        static List<Address> answer = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            return answer;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Reverse lookups by coordinates always return an empty list.
            return Collections.emptyList();
        }
    }

    /**
     * Every built address has the same coordinates, which return to the caller as the strings
     * "19.1136" and "72.8697".
     */
    static Address address(String line, String locality, String postalCode) {
        Address address = new Address(Locale.ENGLISH);
        address.setAddressLine(0, line);
        address.setLocality(locality);
        address.setPostalCode(postalCode);
        address.setLatitude(19.1136);
        address.setLongitude(72.8697);
        return address;
    }

    private static String text(ChooseAddressActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the screen as a caller does and waits for the stand-in's cities. */
    private ChooseAddressActivity open(String cameFrom) {
        ChooseAddressActivity screen = Robolectric.buildActivity(ChooseAddressActivity.class,
                new Intent().putExtra("cameFrom", cameFrom)).setup().get();
        Spinner city = screen.findViewById(R.id.sp_city);
        // Four entries: the "Select City" prompt at position 0 plus three cities. The list comes
        // from the server, so the test polls for it.
        waitFor(() -> city.getCount() == 4);
        return screen;
    }

    private static void search(ChooseAddressActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.etSearch)).setText(text);
        screen.findViewById(R.id.btnSearch).performClick();
    }

    @Test
    public void eachCallerGetsTheChosenAddressBack() {
        // A token is fetched up front, so the city load is not refused.
        fetchToken();
        SearchGeocoder.answer = Collections.singletonList(address("5, Link Road, Andheri East, Mumbai", "Andheri East", "400069"));
        // Each row gives the cameFrom value sent, the class expected to start, and the cameFrom
        // expected back. A null in the last column marks the caller that gets no extras and reads
        // the RequestDetails preferences instead.
        String[][] callers = {{"RegisterClass", RegisterActivity.class.getName(), "chooseAddressRegister"},
                {"AddReqClass", AddRequestActivity.class.getName(), "chooseAddressAddReq"},
                {"ProfileClass", ProfileActivity.class.getName(), "chooseAddressProfile"},
                {"EditRequest", Editrequestdetails.class.getName(), null}};
        for (String[] caller : callers) {
            ChooseAddressActivity screen = open(caller[0]);
            Spinner city = screen.findViewById(R.id.sp_city);
            assertEquals("Select City|Pune|Mumbai|Nashik", city.getItemAtPosition(0) + "|" + city.getItemAtPosition(1)
                    + "|" + city.getItemAtPosition(2) + "|" + city.getItemAtPosition(3));
            // Position 2 is the second city, which returns with city id 2.
            city.setSelection(2);
            search(screen, "Link Road Andheri");
            assertEquals("5, Link Road, Andheri East, Mumbai", text(screen, R.id.tv_Address1));
            assertEquals("Andheri East|400069", text(screen, R.id.etLocality) + "|" + text(screen, R.id.etPincode));
            screen.findViewById(R.id.tvSubmit).performClick();

            Intent back = shadowOf(screen).getNextStartedActivity();
            assertEquals(caller[1], back.getComponent().getClassName());
            // Submit both starts the caller and finishes this screen, so the caller receives a
            // fresh intent rather than a result.
            assertTrue(screen.isFinishing());
            if (caller[2] != null) {
                assertEquals(caller[2], back.getStringExtra("cameFrom"));
                // The coordinates go back as strings rather than doubles.
                assertEquals("2|Mumbai|5, Link Road, Andheri East, Mumbai|Andheri East|400069|19.1136|72.8697",
                        back.getStringExtra("cityID") + "|" + back.getStringExtra("cityName") + "|" + back.getStringExtra("address")
                                + "|" + back.getStringExtra("locality") + "|" + back.getStringExtra("pincode")
                                + "|" + back.getStringExtra("Latitude") + "|" + back.getStringExtra("Longitude"));
            } else {
                SharedPreferences request = context.getSharedPreferences("RequestDetails", Context.MODE_PRIVATE);
                assertEquals("5, Link Road, Andheri East, Mumbai|Andheri East|400069", request.getString("Address", "")
                        + "|" + request.getString("Locality", "") + "|" + request.getString("Pincode", ""));
            }
        }
    }

    @Test
    public void submitShowsEachMissingPartInTurn() {
        fetchToken();
        ChooseAddressActivity screen = open("ProfileClass");
        screen.findViewById(R.id.tvSubmit).performClick();
        // Submit checks run in a fixed order: city, then address, then locality, then pincode.
        // Each step fixes one part and expects the next message.
        assertEquals(context.getString(R.string.selectcity), ShadowToast.getTextOfLatestToast());

        ((Spinner) screen.findViewById(R.id.sp_city)).setSelection(1);
        screen.findViewById(R.id.tvSubmit).performClick();
        assertEquals(context.getString(R.string.chooseaddress), ShadowToast.getTextOfLatestToast());

        // An empty search text is rejected before the geocoder is asked.
        search(screen, "");
        assertEquals(context.getString(R.string.enterAddress), ShadowToast.getTextOfLatestToast());
        SearchGeocoder.answer = Collections.emptyList();
        search(screen, "Nowhere Lane");
        assertEquals(context.getString(R.string.no_results), ShadowToast.getTextOfLatestToast());

        // This address has no locality and a five-digit pincode, so it fails at locality first
        // and, once one is typed, at the pincode length.
        SearchGeocoder.answer = Collections.singletonList(address("Deccan Gymkhana, Pune", null, "41100"));
        search(screen, "Deccan");
        assertEquals("Deccan Gymkhana, Pune", text(screen, R.id.tv_Address1));
        screen.findViewById(R.id.tvSubmit).performClick();
        assertEquals(context.getString(R.string.locality), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.etLocality)).setText("Deccan");
        ((EditText) screen.findViewById(R.id.etPincode)).setText("41100");
        screen.findViewById(R.id.tvSubmit).performClick();
        assertEquals(context.getString(R.string.enter_pincode), ShadowToast.getTextOfLatestToast());
        // No failed check closes the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void offlineSaysSoAndLeavesTheScreenUsable() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ChooseAddressActivity screen = Robolectric.buildActivity(ChooseAddressActivity.class,
                new Intent().putExtra("cameFrom", "ProfileClass")).setup().get();
        // The offline toast is shown while the activity is being created.
        assertTrue(ShadowToast.showedToast(context.getString(R.string.internet_error)));
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog must be dismissed offline, or it would block the form that is still
        // checked below.
        assertFalse(loading.isShowing());
        screen.findViewById(R.id.tvSubmit).performClick();
        assertEquals(context.getString(R.string.selectcity), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWithTheNewToken() throws Exception {
        AtomicInteger fetches = refuseTokens();
        Robolectric.buildActivity(ChooseAddressActivity.class, new Intent().putExtra("cameFrom", "ProfileClass")).setup();
        // Opening the screen alone accounts for both fetches, with no user action.
        assertRetriesStop(fetches, 2);
    }

    @Test
    public void leavingTheScreenEndsItsLocationUpdates() {
        fetchToken();
        // With fine location granted, the screen registers for location updates as soon as it is
        // set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<ChooseAddressActivity> screen = Robolectric.buildActivity(ChooseAddressActivity.class,
                new Intent().putExtra("cameFrom", "ProfileClass")).setup();
        LocationManager locations = (LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        screen.pause().stop().destroy();
        // Pausing, stopping and destroying must remove every listener it registered.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }
}
