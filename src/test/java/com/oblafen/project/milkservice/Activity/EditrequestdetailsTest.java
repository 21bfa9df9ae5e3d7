/*
 * Tests the customer edit screen reached from the details popup of the customer list. The edit
 * screen is filled from the intent the popup's edit icon starts, and a chosen address is read back
 * from the RequestDetails preferences. An update then shows up again in the popup. The tests also
 * step through each field's validation message in order and check that a refused token on update
 * is retried once. popup() keeps the list screen in customers so a test can take the intent
 * started from it.
 */
package com.oblafen.project.milkservice.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.oblafen.project.milkservice.AppTest;
import com.oblafen.project.milkservice.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EditrequestdetailsTest extends AppTest {

    @Before
    public void login() {
        loginAs("1", "Ramesh Patil", "9876543210");
    }

    /**
     * Written by popup() so a test can read the intent that the edit icon started on that list
     * screen.
     */
    private MilkCustomerListActivity customers;

    /** The customer list's details popup of the customer found by search. */
    private View popup(String search) {
        MilkCustomerListActivity screen = customers = Robolectric.buildActivity(MilkCustomerListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_milk_customer_list);
        // The search is typed only after the first load has rows, so row 0 afterwards is the
        // searched customer.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        ((EditText) screen.findViewById(R.id.et_search_customer)).setText(search);
        Rows.of(list).get(0).findViewById(R.id.iv_see_details).performClick();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String text(Editrequestdetails screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void editedDetailsAreStoredWithTheNewAddressAndCity() {
        View popup = popup("Anil");
        popup.findViewById(R.id.iv_reqedit).performClick();
        Intent edit = shadowOf(customers).getNextStartedActivity();
        // The screen is built from the exact intent the edit icon started, so its fields come from
        // that intent.
        Editrequestdetails screen = Robolectric.buildActivity(Editrequestdetails.class, edit).setup().get();
        assertEquals("Anil Deshmukh", text(screen, R.id.et_customer_name));
        assertEquals("Green Park", text(screen, R.id.et_cust_society_name));
        ((EditText) screen.findViewById(R.id.et_cust_flat_no)).setText("B-5");

        screen.findViewById(R.id.et_cust_full_address).performClick();
        Intent address = shadowOf(screen).getNextStartedActivity();
        // The address field starts another screen with cameFrom "EditRequest" rather than being
        // typed into.
        assertEquals("EditRequest", address.getStringExtra("cameFrom"));
        // What ChooseAddressActivity stores and starts on submit.
        context.getSharedPreferences("RequestDetails", 0).edit().putString("Address", "7, Hill Road, Bandra West, Mumbai")
                .putString("Locality", "Bandra West").putString("Pincode", "400050").putString("cityID", "2")
                .putString("cityName", "Mumbai").commit();
        // The rebuilt screen's intent has no extras, yet it must keep the typed flat number B-5
        // and take the full address from the preferences written above.
        screen = Robolectric.buildActivity(Editrequestdetails.class, new Intent(context, Editrequestdetails.class)).setup().get();
        assertEquals("B-5", text(screen, R.id.et_cust_flat_no));
        assertEquals("7, Hill Road, Bandra West, Mumbai", text(screen, R.id.et_cust_full_address));
        screen.findViewById(R.id.btn_update).performClick();
        waitForToast("Updated successfully ");
        // A successful update returns to the customer list.
        assertEquals(MilkCustomerListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A fresh list and popup show that the customer now has the new address, locality, city
        // and flat number.
        popup = popup("Anil");
        assertEquals("7, Hill Road, Bandra West, Mumbai", Rows.text(popup, R.id.tv_address));
        assertEquals("Bandra West", Rows.text(popup, R.id.tv_locality));
        assertEquals("Mumbai", Rows.text(popup, R.id.tv_cityy));
        assertEquals("B-5", Rows.text(popup, R.id.tv_flatno));
    }

    @Test
    public void eachInvalidFieldShowsItsMessage() {
        Editrequestdetails screen = Robolectric.buildActivity(Editrequestdetails.class).setup().get();
        // Each step is a field id, a bad value, the expected error and a value that fixes it.
        Object[][] steps = {
                {R.id.et_customer_name, "", "Enter customer name", "Anil Deshmukh"},
                {R.id.et_cust_mobile, "98220", "Enter 10 digit mobile number", "4822022222"},
                {R.id.et_cust_mobile, "4822022222", "Mobile number starting from 6/7/8/9", "9822022222"},
                {R.id.et_cust_flat_no, "", "Enter flat no.", "B-4"},
                {R.id.et_cust_society_name, "", "Enter society name", "Green Park"},
                {R.id.et_locality, "", "Select locality from full address", "Shivaji Nagar"},
                {R.id.et_pincode, "4110", "Enter 6 digit pincode", "411005"},
                {R.id.et_cust_full_address, "", "Select address", null}};
        // Steps follow the order in which the screen checks fields, and each fix lets the next
        // click get past that field; the mobile field comes twice, first for length and then as
        // ten digits starting with 4.
        for (Object[] step : steps) {
            EditText field = screen.findViewById((Integer) step[0]);
            field.setText((String) step[1]);
            screen.findViewById(R.id.btn_update).performClick();
            assertEquals(step[2], String.valueOf(field.getError()));
            // The last step, the address, gets no fix because nothing follows it.
            if (step[3] != null) {
                field.setText((String) step[3]);
            }
        }
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWithTheNewToken() throws Exception {
        popup("Anil").findViewById(R.id.iv_reqedit).performClick();
        Intent edit = shadowOf(customers).getNextStartedActivity();
        // Lets the customer list's own token fetch come back.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        AtomicInteger fetches = refuseTokens();
        // The screen is built after refuseTokens, so its own token fetch is the first one counted.
        Editrequestdetails screen = Robolectric.buildActivity(Editrequestdetails.class, edit).setup().get();
        screen.findViewById(R.id.btn_update).performClick();
        // onCreate's own fetch + the one retry fetch
        assertRetriesStop(fetches, 2);
    }
}
