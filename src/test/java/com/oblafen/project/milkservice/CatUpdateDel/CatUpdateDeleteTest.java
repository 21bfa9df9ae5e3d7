/*
 * Tests the owner's milk-option edit screen against the local server, tapping through its
 * expandable lists with the MilkLists helpers. Each test starts from openScreen: logged in as
 * owner 1, with the screen's first load finished. The retry tests make every token read "expired"
 * and then check that token fetches settle at a fixed count. The other tests tick rows, press
 * update or delete, confirm in the dialog, and wait for the toast and the reload. A brand must be
 * opened with open before item or price can find its rows, because both only see check boxes that
 * are shown.
 */
package com.oblafen.project.milkservice.CatUpdateDel;

import android.content.Intent;
import android.widget.CheckBox;

import com.oblafen.project.milkservice.Activity.AddMilkOptionsActivity;
import com.oblafen.project.milkservice.AppTest;
import com.oblafen.project.milkservice.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import milkserver.MilkServer;

import static com.oblafen.project.milkservice.MilkLists.dialogText;
import static com.oblafen.project.milkservice.MilkLists.item;
import static com.oblafen.project.milkservice.MilkLists.open;
import static com.oblafen.project.milkservice.MilkLists.price;
import static com.oblafen.project.milkservice.MilkLists.waitForLoads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owner's own milk options (seed: Cow Milk, Gokul 500 ml at 25 and 1000 ml at 48, Chitale 500 ml at 30). */
public class CatUpdateDeleteTest extends AppTest {

    /**
     * Built fresh by openScreen for each test; the list-load retry test builds a second instance
     * and leaves this one alone.
     */
    private CatUpdateDelete screen;

    @Before
    public void openScreen() {
        loginAs("1", "Ramesh Patil", "9876543210");
        screen = Robolectric.buildActivity(CatUpdateDelete.class).setup().get();
        // Returns once no progress dialog is showing, so the lists hold the seed data before any
        // test taps them.
        waitForLoads();
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWhenTheListLoads() throws Exception {
        // From here on the stored token reads "expired" and each token fetch also hands back
        // "expired", so every request the screen sends is refused.
        AtomicInteger fetches = refuseTokens();
        // A second screen is built so that its list load starts under the refused token.
        Robolectric.buildActivity(CatUpdateDelete.class).setup();
        // Waits for one fetch, then a further second, and fails if any more fetches arrive during
        // that time.
        assertRetriesStop(fetches, 1);
    }

    @Test
    public void aRefusedTokenIsRetriedOnceForAnUpdate() throws Exception {
        open(screen, 0, 0);
        // Ticking Gokul 500 ml selects it, so the update button opens the confirm dialog instead
        // of the empty-choice toast.
        item(screen, "500").performClick();
        screen.findViewById(R.id.layUpdate).performClick();
        // Tokens are refused only once the dialog is up, so only the confirmed update meets the
        // refusal; here two fetches are expected before they stop.
        AtomicInteger fetches = refuseTokens();
        MilkServer.start(MilkServer.PORT).store.forgetTokens();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        assertRetriesStop(fetches, 2);
    }

    @Test
    public void aRefusedTokenIsRetriedOnceForADelete() throws Exception {
        open(screen, 0, 0);
        item(screen, "500").performClick();
        screen.findViewById(R.id.layDelete).performClick();
        AtomicInteger fetches = refuseTokens();
        MilkServer.start(MilkServer.PORT).store.forgetTokens();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOkdelete).performClick();
        assertRetriesStop(fetches, 2);
    }

    @Test
    public void showsEachItemWithItsRateAndUpdatesTheChosenRates() {
        open(screen, 0, 0);
        assertEquals("25.00", price(screen, "500").getText().toString());
        // Brand 1 of type 0 is Chitale, whose only seed item is 500 ml at 30.
        open(screen, 0, 1);
        // Typing a price ticks its row, as the next assert checks.
        price(screen, "500").setText("32");
        assertTrue(item(screen, "500").isChecked());
        // Switching to Gokul and back to Chitale lays the rows out again; the typed price comes
        // back as "32.0", so the edit outlives the views and is shown as a double.
        open(screen, 0, 0);
        open(screen, 0, 1);
        assertEquals("32.0", price(screen, "500").getText().toString());

        screen.findViewById(R.id.layUpdate).performClick();
        // The dialog lists each ticked row as "type : brand : quantity ml = price Rs." on its own
        // line.
        assertEquals("Cow Milk : Chitale : 500 ml = 32.0 Rs.\n", dialogText(R.id.tvSelectedTest));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        waitForToast("Milk options updated");
        waitForLoads();
        open(screen, 0, 1);
        // After the reload the server's stored 32 is shown with two decimals.
        assertEquals("32.00", price(screen, "500").getText().toString());
    }

    @Test
    public void inACommaDecimalLocaleTheRatesShowAPointAndATickTakesThem() {
        Locale before = Locale.getDefault();
        // The German locale writes decimals with a comma, so this checks that the rate is still
        // shown with a point and that ticking its row accepts that text as a price.
        Locale.setDefault(Locale.GERMANY);
        try {
            open(screen, 0, 0);
            assertEquals("25.00", price(screen, "500").getText().toString());
            item(screen, "500").performClick();
            assertTrue(item(screen, "500").isChecked());
        } finally {
            // Restoring the locale in finally keeps later tests from running under German
            // formatting.
            Locale.setDefault(before);
        }
    }

    @Test
    public void deleteRemovesTheChosenItemsAndAddOpensTheAddScreenWithoutThem() {
        open(screen, 0, 0);
        item(screen, "1000").performClick();
        screen.findViewById(R.id.layDelete).performClick();
        assertEquals("Cow Milk : Gokul : 1000 ml = 48.0 Rs.\n", dialogText(R.id.tvSelectedTest));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOkdelete).performClick();
        waitForToast("Milk options deleted");
        waitForLoads();
        open(screen, 0, 0);
        assertEquals("25.00", price(screen, "500").getText().toString());
        // item gives null when no shown check box has that quantity, so the 1000 ml row is gone
        // after the reload.
        assertNull(item(screen, "1000"));

        screen.findViewById(R.id.layAdd).performClick();
        Intent toAdd = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddMilkOptionsActivity.class.getName(), toAdd.getComponent().getClassName());
        AddMilkOptionsActivity add = Robolectric.buildActivity(AddMilkOptionsActivity.class, toAdd).setup().get();
        waitForLoads();
        open(add, 0, 0);
        CheckBox deleted = item(add, "1000");
        // The deleted option is offered again on the add screen: unticked and still clickable.
        assertFalse(deleted.isChecked());
        assertTrue(deleted.isClickable());
    }

    @Test
    public void refusesAnEmptyChoiceOrPriceAndShowsTheServersRefusal() {
        screen.findViewById(R.id.layUpdate).performClick();
        assertEquals("Select milk options for update", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.layDelete).performClick();
        assertEquals("Select milk option for delete", ShadowToast.getTextOfLatestToast());

        open(screen, 0, 0);
        price(screen, "500").setText("");
        // An empty price makes the tick fail with a toast and leaves the box unticked; "." is
        // refused the same way, though no toast text is checked for it.
        item(screen, "500").performClick();
        assertEquals("Please enter the price", ShadowToast.getTextOfLatestToast());
        assertFalse(item(screen, "500").isChecked());
        price(screen, "500").setText(".");
        item(screen, "500").performClick();
        assertFalse(item(screen, "500").isChecked());

        // A price of 0 passes the screen's own check, so the update is sent, and the error toast
        // comes from the server's refusal.
        price(screen, "500").setText("0");
        item(screen, "500").performClick();
        screen.findViewById(R.id.layUpdate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        waitForToast("Something went wrong, please try again");
    }
}
