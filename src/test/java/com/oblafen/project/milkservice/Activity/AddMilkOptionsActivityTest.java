/*
 * Robolectric tests for adding milk options, reached as the app does: the owner's list opens
 * first, and its Add tap records an intent that starts this screen. MilkLists helpers open
 * sections of the list, look up an item's checkbox and price field by quantity label, read dialog
 * text and wait for loads. The tests cover token retries on load and on save, previewing a typed
 * price and finding it saved in the owner's list, owned items being locked, prices that are
 * refused, and items turning owned after a save.
 */
package com.oblafen.project.milkservice.Activity;

import android.content.Intent;
import android.widget.CheckBox;

import com.oblafen.project.milkservice.AppTest;
import com.oblafen.project.milkservice.CatUpdateDel.CatUpdateDelete;
import com.oblafen.project.milkservice.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import milkserver.MilkServer;

import static com.oblafen.project.milkservice.MilkLists.dialogText;
import static com.oblafen.project.milkservice.MilkLists.item;
import static com.oblafen.project.milkservice.MilkLists.open;
import static com.oblafen.project.milkservice.MilkLists.price;
import static com.oblafen.project.milkservice.MilkLists.waitForLoads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding milk options from the catalogue, reached as the app does: the owner's list, then Add. */
public class AddMilkOptionsActivityTest extends AppTest {

    private AddMilkOptionsActivity screen;

    @Before
    public void openFromTheOwnersList() {
        loginAs("1", "Ramesh Patil", "9876543210");
        CatUpdateDelete list = Robolectric.buildActivity(CatUpdateDelete.class).setup().get();
        waitForLoads();
        list.findViewById(R.id.layAdd).performClick();
        // Starts the screen with the intent the list recorded, so it gets the same extras as in
        // the app.
        screen = Robolectric.buildActivity(AddMilkOptionsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        waitForLoads();
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWhenTheCatalogueLoads() throws Exception {
        AtomicInteger fetches = refuseTokens();
        Robolectric.buildActivity(AddMilkOptionsActivity.class).setup();
        // The single fetch is the refused catalogue load's only retry.
        assertRetriesStop(fetches, 1);
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWhenTheChoiceIsSaved() throws Exception {
        open(screen, 2, 0);
        price(screen, "250").setText("20");
        screen.findViewById(R.id.btn_preview).performClick();
        AtomicInteger fetches = refuseTokens();
        // Makes the server forget issued tokens, so the save made next is refused.
        MilkServer.start(MilkServer.PORT).store.forgetTokens();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        assertRetriesStop(fetches, 2);
    }

    @Test
    public void typedPriceIsPreviewedStoredAndListedAsTheOwnersOption() {
        open(screen, 0, 1);
        price(screen, "1000").setText("58");
        // Typing a price ticks the item by itself.
        assertTrue(item(screen, "1000").isChecked());
        screen.findViewById(R.id.btn_preview).performClick();
        // The preview shows the price as a decimal number with ".0".
        assertEquals("1000 ml : 58.0 Rs.\n", dialogText(R.id.tvSelectedTest));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        waitForToast("Milk options added");

        screen.findViewById(R.id.btn_Delete).performClick();
        Intent toList = shadowOf(screen).getNextStartedActivity();
        CatUpdateDelete list = Robolectric.buildActivity(CatUpdateDelete.class, toList).setup().get();
        waitForLoads();
        open(list, 0, 1);
        // The owner's list shows the saved price with two decimals.
        assertEquals("58.00", price(list, "1000").getText().toString());
    }

    @Test
    public void ownedItemsAreLockedWithTheirRateAndATickNeedsAPrice() {
        open(screen, 0, 1);
        CheckBox owned = item(screen, "500");
        owned.performClick();
        assertTrue(owned.isChecked());
        // An owned item's price cannot be edited and shows its stored rate.
        assertFalse(price(screen, "500").isFocusable());
        assertEquals("30.0", price(screen, "500").getText().toString());

        open(screen, 1, 0);
        item(screen, "500").performClick();
        // Ticking without a price shows the toast and leaves the item unticked; a lone "." is
        // refused the same way.
        assertEquals("Please enter the price", ShadowToast.getTextOfLatestToast());
        assertFalse(item(screen, "500").isChecked());
        price(screen, "500").setText(".");
        item(screen, "500").performClick();
        assertFalse(item(screen, "500").isChecked());
        screen.findViewById(R.id.btn_preview).performClick();
        assertEquals("Select milk options", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedItemsTurnOwnedAndARefusedSaveShowsItsMessage() {
        open(screen, 1, 0);
        price(screen, "500").setText("0");
        item(screen, "500").performClick();
        screen.findViewById(R.id.btn_preview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        // A price of 0 is accepted locally, but the save is refused with this message.
        waitForToast("Could not save, please try again");

        // Unticks the refused item, so that only the new price is sent.
        item(screen, "500").performClick();
        price(screen, "1000").setText("40");
        screen.findViewById(R.id.btn_preview).performClick();
        assertEquals("1000 ml : 40.0 Rs.\n", dialogText(R.id.tvSelectedTest));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        waitForToast("Milk options added");
        waitForLoads();
        // After the reload, the saved item is owned with its rate, while the refused item stays
        // unowned.
        open(screen, 1, 1);
        open(screen, 1, 0);
        item(screen, "1000").performClick();
        assertTrue(item(screen, "1000").isChecked());
        assertEquals("40.0", price(screen, "1000").getText().toString());
        assertFalse(item(screen, "500").isChecked());
        screen.findViewById(R.id.btn_preview).performClick();
        assertEquals("Select milk options", ShadowToast.getTextOfLatestToast());
    }
}
