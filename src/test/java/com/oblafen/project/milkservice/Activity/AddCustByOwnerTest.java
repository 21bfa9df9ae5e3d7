/*
 * Robolectric tests for the add-customer screen, run against a MilkServer started on its fixed
 * port, whose routes the tests can replace. They check that adding stores the customer's id, name
 * and mobile in TokenAccess preferences and opens the request screen, and that a known number
 * brings back the stored customer. They also check each field's validation message and how a
 * refused or failed customer-token fetch is handled. customerTokens swaps the customer token
 * route, and the @After hook restores it with the first valid token it saw.
 */
package com.oblafen.project.milkservice.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.oblafen.project.milkservice.AppTest;
import com.oblafen.project.milkservice.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;

import milkserver.MilkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AddCustByOwnerTest extends AppTest {

    private AddCustByOwner screen;
    private MilkServer server;
    private String valid;

    @Before
    public void open() throws Exception {
        server = MilkServer.start(MilkServer.PORT);
        loginAs("1", "Ramesh Patil", "9876543210");
        screen = Robolectric.buildActivity(AddCustByOwner.class).setup().get();
    }

    private EditText field(int id, String text) {
        EditText et = screen.findViewById(id);
        et.setText(text);
        return et;
    }

    /** Taps add and waits for the request screen it opens. */
    private void addAndOpenRequest() {
        screen.findViewById(R.id.tv_add_cust).performClick();
        // peek leaves the recorded start in place while waiting; getNextStartedActivity then takes
        // it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddRequestActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void newCustomerIsStoredAndAKnownNumberSaysSo() {
        field(R.id.et_cust_name, "Asha Rao");
        field(R.id.et_phone, "9822099999");
        field(R.id.et_email, "asha.rao@example.com");
        addAndOpenRequest();
        waitForToast("Customer added successfully");
        SharedPreferences added = context.getSharedPreferences("TokenAccess", 0);
        assertEquals("9", added.getString("AddCustomerId", ""));
        assertEquals("Asha Rao", added.getString("CustomerName", ""));
        assertEquals("9822099999", added.getString("CustomerMobile", ""));

        field(R.id.et_cust_name, "Sunita K");
        field(R.id.et_phone, "9822011111");
        addAndOpenRequest();
        // The leading space is part of the message.
        waitForToast(" Phone no. exist.Create request");
        // The existing customer's values overwrite those stored by the previous add.
        assertEquals("1", added.getString("AddCustomerId", ""));
        assertEquals("Sunita Kulkarni", added.getString("CustomerName", ""));
    }

    @Test
    public void anEmailOutsideDotComIsAccepted() {
        field(R.id.et_cust_name, "Sunita K");
        field(R.id.et_phone, "9822011111");
        // A domain with several parts that does not end in .com passes the email check.
        field(R.id.et_email, "sunita.k@mail.kulkarni-family.in");
        addAndOpenRequest();
        waitForToast(" Phone no. exist.Create request");
    }

    /** Once the start's customer token is stored, its fetches get this answer; returns the count of fetches. */
    private AtomicInteger customerTokens(int status, String token) {
        SharedPreferences tokens = context.getSharedPreferences("TokenAccessCustomer", 0);
        // Waits until the screen's own startup fetch has stored a token, so that valid captures a
        // working one.
        waitFor(() -> !tokens.getString("TokenCustomer", "").isEmpty());
        // Only the first token seen is kept, so a later call cannot record "expired" as the valid
        // token.
        valid = valid == null ? tokens.getString("TokenCustomer", "") : valid;
        AtomicInteger fetches = new AtomicInteger();
        server.route("customer/AUTHURL_CUSTOMER", false, r -> {
            fetches.incrementAndGet();
            // Each reply is a JSON array holding one object with Token; a null token means the
            // valid one captured above.
            return new MilkServer.Reply(status, "[{\"Token\":\"" + (token == null ? valid : token) + "\"}]");
        });
        return fetches;
    }

    @After
    public void validCustomerTokens() {
        // Restores the route only when a test replaced it.
        if (valid != null) {
            customerTokens(200, null);
        }
    }

    @Test
    public void aRefusedCustomerTokenIsRetriedOnceWithTheNewToken() {
        AtomicInteger fetches = customerTokens(200, "expired");
        // Stored before the new screen opens, so its add request is refused.
        context.getSharedPreferences("TokenAccessCustomer", 0).edit().putString("TokenCustomer", "expired").commit();
        screen = Robolectric.buildActivity(AddCustByOwner.class).setup().get();
        field(R.id.et_cust_name, "Asha Rao");
        field(R.id.et_phone, "9811077778");
        screen.findViewById(R.id.tv_add_cust).performClick();
        // Expects one fetch when the screen opens and one after the refused add; the retried add
        // is refused again and no further fetch follows.
        assertRetriesStop(fetches, 2);
    }

    @Test
    public void aFailedCustomerTokenFetchIsShown() {
        // A 500 reply to the token fetch made while the screen opens must surface as the error
        // toast.
        customerTokens(500, null);
        Robolectric.buildActivity(AddCustByOwner.class).setup();
        waitForToast(context.getString(R.string.errordisplay));
    }

    @Test
    public void eachInvalidFieldShowsItsMessage() {
        String invalidMobile = context.getString(R.string.mobileNoVald);
        EditText name = field(R.id.et_cust_name, "");
        screen.findViewById(R.id.tv_add_cust).performClick();
        assertEquals("Enter name", String.valueOf(name.getError()));

        name.setText("Asha Rao");
        EditText phone = field(R.id.et_phone, "98220");
        screen.findViewById(R.id.tv_add_cust).performClick();
        // Fewer than 10 digits gives the length message, before the pattern is checked.
        assertEquals("Enter 10 digit mobile number", String.valueOf(phone.getError()));
        phone.setText("5822099999");
        screen.findViewById(R.id.tv_add_cust).performClick();
        // Ten digits that start with 5 pass the length check but fail the pattern.
        assertEquals(invalidMobile, String.valueOf(phone.getError()));

        phone.setText("9822099999");
        EditText alternate = field(R.id.et_alt_phone, "98220");
        screen.findViewById(R.id.tv_add_cust).performClick();
        assertEquals("Enter 10 digit alternate mobile number", String.valueOf(alternate.getError()));
        alternate.setText("1822099999");
        screen.findViewById(R.id.tv_add_cust).performClick();
        assertEquals(invalidMobile, String.valueOf(alternate.getError()));

        // This alternate value has to pass, so that the email check is reached.
        alternate.setText("+91-9822099998");
        EditText email = field(R.id.et_email, "asha@example");
        screen.findViewById(R.id.tv_add_cust).performClick();
        assertEquals("Enter proper email id", String.valueOf(email.getError()));

        // Runs the main looper so that any start would be recorded; none may be.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
