/*
 * Robolectric tests for the owner's rate list as it is reached from a new request. The setup logs
 * in an owner and stores the chosen customer in the "TokenAccess" preferences. It then opens the
 * request form, taps its milk field and builds RateList from the intent that tap starts. The tests
 * check the token retry count, that ticked items and edited rates return to a rebuilt request
 * form, and the toasts that block a tick or a preview.
 */
package com.oblafen.project.milkservice.Activity;

import android.content.Intent;
import android.widget.EditText;

import com.oblafen.project.milkservice.AppTest;
import com.oblafen.project.milkservice.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import static com.oblafen.project.milkservice.MilkLists.item;
import static com.oblafen.project.milkservice.MilkLists.open;
import static com.oblafen.project.milkservice.MilkLists.price;
import static com.oblafen.project.milkservice.MilkLists.waitForLoads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owner's rate list, opened from a new request's milk field; the choice goes back into the request form. */
public class RateListTest extends AppTest {

    /**
     * Kept so the intent its milk-field tap starts can be read back.
     */
    private AddRequestActivity request;
    private RateList screen;

    @Before
    public void openFromTheRequestForm() {
        loginAs("1", "Ramesh Patil", "9876543210");
        // commit() writes synchronously, so the form built next already sees this customer.
        context.getSharedPreferences("TokenAccess", 0).edit().putString("AddCustomerId", "7")
                .putString("CustomerName", "Neha Gokhale").putString("CustomerMobile", "9822077777").commit();
        request = Robolectric.buildActivity(AddRequestActivity.class).setup().get();
        waitForLoads();
        request.findViewById(R.id.et_milk_required).performClick();
        // The tap only records the start; the test builds RateList itself from that intent so its
        // extras reach the screen.
        Intent toRates = shadowOf(request).getNextStartedActivity();
        assertEquals(RateList.class.getName(), toRates.getComponent().getClassName());
        screen = Robolectric.buildActivity(RateList.class, toRates).setup().get();
        waitForLoads();
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWhenTheRatesLoad() throws Exception {
        AtomicInteger fetches = refuseTokens();
        // Built without the request form's intent; the expected count of 1 differs from the 2 that
        // the ratings and register screens expect.
        Robolectric.buildActivity(RateList.class).setup();
        assertRetriesStop(fetches, 1);
    }

    @Test
    public void chosenItemsAndRatesComeBackToTheRequestForm() {
        open(screen, 0, 0);
        // The 500 ml row starts with its default rate, 25.0, before any edit.
        assertEquals("25.0", price(screen, "500").getText().toString());
        item(screen, "500").performClick();
        open(screen, 0, 1);
        // The edited 32 replaces the default, which is why the returned line and id string show
        // 32.0.
        price(screen, "500").setText("32");
        screen.findViewById(R.id.btn_preview).performClick();
        // Preview opens a dialog, and only its OK starts the activity that carries the choices
        // back.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();

        Intent back = shadowOf(screen).getNextStartedActivity();
        AddRequestActivity form = Robolectric.buildActivity(AddRequestActivity.class, back).setup().get();
        String milk = ((EditText) form.findViewById(R.id.et_milk_required)).getText().toString();
        // Two lines, one for each chosen item, joined by newlines in the milk field.
        assertEquals(2, milk.split("\n").length);
        assertTrue(milk.contains("Cow Milk : Gokul  :  500 ml  =  25.0 Rs."));
        assertTrue(milk.contains("Cow Milk : Chitale  :  500 ml  =  32.0 Rs."));
        // milkOptionsID is one string holding a comma-separated entry per choice, each ending in
        // the rate; checked with contains so the entry order doesn't matter.
        assertTrue(back.getStringExtra("milkOptionsID").contains("1,1,1,,25.0"));
        assertTrue(back.getStringExtra("milkOptionsID").contains("1,2,3,,32.0"));
    }

    @Test
    public void aTickNeedsAPriceAndThePreviewAChoice() {
        // Pressed before anything is ticked.
        screen.findViewById(R.id.btn_preview).performClick();
        assertEquals("Select milk option", ShadowToast.getTextOfLatestToast());
        open(screen, 0, 0);
        // An empty price stops the tick, which shows a toast and leaves the box unchecked.
        price(screen, "1000").setText("");
        item(screen, "1000").performClick();
        assertEquals("Please enter the price", ShadowToast.getTextOfLatestToast());
        assertFalse(item(screen, "1000").isChecked());
        // A lone "." is not a usable price either; only the unchecked box is asserted here,
        // because the latest toast would read the same either way.
        price(screen, "1000").setText(".");
        item(screen, "1000").performClick();
        assertFalse(item(screen, "1000").isChecked());
    }
}
