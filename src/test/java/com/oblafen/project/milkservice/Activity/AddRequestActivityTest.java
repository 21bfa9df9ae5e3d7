/*
 * Drives AddRequestActivity as a user who has just added a customer: the form is filled, sent to
 * the address and item pickers, reopened with the extras each picker returns, and submitted. Each
 * reopen builds a new activity from an intent alone, so the tests check which typed fields the
 * screen keeps across those rebuilds. After a submit, the stored request is read back through
 * CustomerRequestMilkActivity's list and details popup, and a second submit for the same customer
 * is refused. Other tests walk the validation messages in field order and count token fetches when
 * the server refuses tokens.
 */
package com.oblafen.project.milkservice.Activity;

import android.content.Intent;
import android.widget.EditText;

import com.oblafen.project.milkservice.AppTest;
import com.oblafen.project.milkservice.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extends AppTest for the shared context, login, polling, toast and token-refusal helpers used
 * throughout.
 */
public class AddRequestActivityTest extends AppTest {

    @Before
    public void customerJustAdded() {
        // Runs before every test. It logs in as user id 1, then seeds the TokenAccess preferences
        // with a customer id, name and mobile, which the screen reads when opened with flag true.
        loginAs("1", "Ramesh Patil", "9876543210");
        // As AddCustByOwner leaves it for the request screen (a seeded customer without a request).
        context.getSharedPreferences("TokenAccess", 0).edit().putString("AddCustomerId", "7")
                .putString("CustomerName", "Neha Gokhale").putString("CustomerMobile", "9822077777").commit();
    }

    /**
     * Returns the current text of the EditText with this id. The cast is needed because getText is
     * called directly on the lookup's result.
     */
    private static String text(AddRequestActivity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    private static void type(AddRequestActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * setup() takes the activity through create, start and resume. Each call therefore yields a
     * separate instance that knows only its intent and whatever the app stored.
     */
    private static AddRequestActivity open(Intent intent) {
        return Robolectric.buildActivity(AddRequestActivity.class, intent).setup().get();
    }

    /** Taps submit and waits for the request list it opens. */
    private void submit(AddRequestActivity screen) {
        // The click starts the request list, which may happen after a server reply, so the helper
        // waits for that start before the intent is read.
        screen.findViewById(R.id.tv_addRequest).performClick();
        LoginActivityTest.waitForStart(screen, CustomerRequestMilkActivity.class);
        // getNextStartedActivity removes the intent it returns, so a later check sees only starts
        // made after this one.
        assertEquals(CustomerRequestMilkActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void formIsKeptAcrossAddressAndItemTripsAndTheRequestIsStored() {
        // With flag true, the name field is filled from the seeded preferences rather than typed
        // in.
        AddRequestActivity screen = open(new Intent(context, AddRequestActivity.class).putExtra("flag", "true"));
        assertEquals("Neha Gokhale", text(screen, R.id.et_customer_name));
        type(screen, R.id.et_flat_no, "B-2");
        type(screen, R.id.et_society_name, "Rose Villa");
        type(screen, R.id.et_comment, "Morning only");

        screen.findViewById(R.id.et_customer_Address).performClick();
        Intent address = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChooseAddressActivity.class.getName(), address.getComponent().getClassName());
        // The cameFrom extra tells the address picker which screen to return to; the picker's own
        // test checks the value it sends back.
        assertEquals("AddReqClass", address.getStringExtra("cameFrom"));
        // What ChooseAddressActivity sends back on submit.
        screen = open(new Intent(context, AddRequestActivity.class).putExtra("cameFrom", "chooseAddressAddReq")
                .putExtra("cityID", "1").putExtra("cityName", "Pune").putExtra("address", "5, Baner Road, Pune")
                .putExtra("locality", "Baner").putExtra("Latitude", "18.559").putExtra("Longitude", "73.7868").putExtra("pincode", "411045"));
        // The field joins the extras as address + " Locality : " + locality + " City :" + city.
        // The flat number and comment also reappear although the new intent carries neither, so
        // the screen must restore them itself.
        assertEquals("5, Baner Road, Pune Locality : Baner City :Pune", text(screen, R.id.et_customer_Address));
        assertEquals("B-2", text(screen, R.id.et_flat_no));
        assertEquals("Morning only", text(screen, R.id.et_comment));

        screen.findViewById(R.id.et_milk_required).performClick();
        assertEquals(RateList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // What RateList sends back on OK: Gokul 1000 ml (item 2) and Chitale 500 ml (item 3).
        screen = open(new Intent(context, AddRequestActivity.class).putExtra("milkOptionsID", "1,1,2,,48.0:1,2,3,,30.0")
                .putExtra("milkOptions", "Cow Milk:Gokul : 1000 ml : 48.0 Rs.\nCow Milk:Chitale : 500 ml : 30.0 Rs.\n"));
        // Each milkOptions line "type:brand : qty : rate Rs." is reformatted: spaces go around the
        // first colon, the other separators widen, and the colon before the rate becomes "=".
        assertEquals("Cow Milk : Gokul  :  1000 ml  =  48.0 Rs.\nCow Milk : Chitale  :  500 ml  =  30.0 Rs.\n", text(screen, R.id.et_milk_required));
        // All fields set before both picker trips are still present after the second rebuild,
        // including the pincode that came only from the address extras.
        assertEquals("5, Baner Road, Pune Locality : Baner City :Pune", text(screen, R.id.et_customer_Address));
        assertEquals("411045", text(screen, R.id.et_pincode));
        assertEquals("Rose Villa", text(screen, R.id.et_society_name));
        assertEquals("Morning only", text(screen, R.id.et_comment));
        submit(screen);
        waitForToast("Request sent successfully");

        CustomerRequestMilkActivity requests = Robolectric.buildActivity(CustomerRequestMilkActivity.class).setup().get();
        android.support.v7.widget.RecyclerView list = requests.findViewById(R.id.rv_milk_customer_request_list);
        // The new list fills from the server asynchronously, so the test polls until the
        // customer's row is present.
        waitFor(() -> Rows.texts(list, R.id.tv_milk_customer_name).contains("Neha Gokhale"));
        Rows.withText(list, R.id.tv_milk_customer_name, "Neha Gokhale").findViewById(R.id.iv_see_details).performClick();
        android.view.View popup = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The popup lists each item with its count, 1 for both items here, instead of the rate the
        // form showed.
        assertEquals("Cow Milk : Gokul : 1000 ml =1 Items\nCow Milk : Chitale : 500 ml =1 Items\n", Rows.text(popup, R.id.tv_milk_details));
        assertEquals("Morning only", Rows.text(popup, R.id.tv_comment));
        assertEquals("Pune", Rows.text(popup, R.id.tv_cityy));

        // A second request for the same customer uses typed fields and a single item, and gets the
        // "already present" toast instead of being stored.
        AddRequestActivity again = open(new Intent(context, AddRequestActivity.class).putExtra("milkOptionsID", "1,1,1,,25.0")
                .putExtra("milkOptions", "Cow Milk:Gokul : 500 ml : 25.0 Rs.\n"));
        type(again, R.id.et_customer_Address, "5, Baner Road, Pune");
        type(again, R.id.et_pincode, "411045");
        type(again, R.id.et_locality, "Baner");
        type(again, R.id.et_flat_no, "B-2");
        type(again, R.id.et_society_name, "Rose Villa");
        submit(again);
        waitForToast("Request already present");
    }

    @Test
    public void eachMissingFieldShowsItsMessage() {
        // Clearing the preferences removes the seeded customer, so the name field opens empty and
        // the first step fails on it.
        context.getSharedPreferences("TokenAccess", 0).edit().clear().commit();
        AddRequestActivity screen = open(new Intent(context, AddRequestActivity.class));
        // Each step holds the expected error, the field id as a string, and a value that makes the
        // field pass. Because the checks run in this order, a step's error can show only after
        // every earlier field is valid.
        String[][] steps = {
                {"Enter name", String.valueOf(R.id.et_customer_name), "Neha Gokhale"},
                {"Enter 10 digit mobile number", String.valueOf(R.id.et_customer_mobile), "9822077777"},
                {"Select address", String.valueOf(R.id.et_customer_Address), "5, Baner Road, Pune"},
                {"Enter 6 digit pincode", String.valueOf(R.id.et_pincode), "411045"},
                {"Enter locality", String.valueOf(R.id.et_locality), "Baner"},
                {"Enter flat number", String.valueOf(R.id.et_flat_no), "B-2"},
                {"Enter society name", String.valueOf(R.id.et_society_name), "Rose Villa"},
                {"Enter milk required", String.valueOf(R.id.et_milk_required), null}};
        for (String[] step : steps) {
            EditText field = screen.findViewById(Integer.parseInt(step[1]));
            // Mobile and pincode first get five digits, so their errors come from the length rule
            // rather than from an empty field.
            if (step[0].startsWith("Enter 10") || step[0].startsWith("Enter 6")) {
                field.setText("12345");
            }
            screen.findViewById(R.id.tv_addRequest).performClick();
            // String.valueOf turns the CharSequence error into a comparable string, and a missing
            // error into "null".
            assertEquals(step[0], String.valueOf(field.getError()));
            // The last step has no value because no later check needs this field to pass.
            if (step[2] != null) {
                field.setText(step[2]);
            }
        }
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWithTheNewToken() throws Exception {
        // The returned counter records token fetches made while the server refuses tokens.
        AtomicInteger fetches = refuseTokens();
        AddRequestActivity screen = open(new Intent(context, AddRequestActivity.class).putExtra("milkOptionsID", "1,1,1,,25.0")
                .putExtra("milkOptions", "Cow Milk:Gokul : 500 ml : 25.0 Rs.\n"));
        type(screen, R.id.et_customer_Address, "5, Baner Road, Pune");
        type(screen, R.id.et_pincode, "411045");
        type(screen, R.id.et_locality, "Baner");
        type(screen, R.id.et_flat_no, "B-2");
        type(screen, R.id.et_society_name, "Rose Villa");
        screen.findViewById(R.id.tv_addRequest).performClick();
        // onCreate's own fetch + the one retry fetch
        assertRetriesStop(fetches, 2);
    }
}
