/*
 * Robolectric tests for the customer list with Active and Deactive tabs, run as a logged-in owner.
 * Setup opens the screen and waits for a known row of the first list. Helpers tap a tab and wait
 * for an expected row, or toggle a row through its confirm dialog and check the toast and that the
 * row leaves the list. The tests cover moving customers between tabs, reloading the requested tab
 * after a refused token, a single retry with a fresh token, and scrolling during a tab switch.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblafen.project.milkservice.AppTest;
import com.oblafen.project.milkservice.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ActiveAndDeactiveCustomerListTest extends AppTest {

    private ActiveAndDeactiveCustomerList screen;
    private RecyclerView list;

    @Before
    public void open() {
        loginAs("1", "Ramesh Patil", "9876543210");
        screen = Robolectric.buildActivity(ActiveAndDeactiveCustomerList.class).setup().get();
        list = screen.findViewById(R.id.rv_milk_customer_request_AD);
        waitFor(() -> Rows.texts(list, R.id.tv_milk_customer_name).contains("Sunita Kulkarni"));
    }

    /** Taps a tab and waits until its list has a row for name. */
    private List<String> tab(int tabId, String name) {
        screen.findViewById(tabId).performClick();
        waitFor(() -> Rows.texts(list, R.id.tv_milk_customer_name).contains(name));
        return Rows.texts(list, R.id.tv_milk_customer_name);
    }

    /** Lets the token fetches still under way (each list answer's adapter starts one) come back. */
    private static void settle() {
        // Polls until one second has passed, so pending responses can arrive through waitFor.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private void toggle(String name, String label) {
        // The label shows the action on offer: "Active" on a deactivated row and "DeActive" on an
        // active one.
        assertEquals(label, Rows.text(Rows.withText(list, R.id.tv_milk_customer_name, name), R.id.tv_activedeactivestatus));
        Rows.withText(list, R.id.tv_milk_customer_name, name).findViewById(R.id.tv_activedeactivestatus).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The toast count is read before the tap, so the wait notices a new toast even if its text
        // repeats an earlier one.
        int shown = ShadowToast.shownToastCount();
        ask.findViewById(R.id.tvOkdeactive).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("Request status updated successfully", ShadowToast.getTextOfLatestToast());
        // The toggled row must leave the current tab as soon as the toast shows.
        assertFalse(Rows.texts(list, R.id.tv_milk_customer_name).contains(name));
    }

    @Test
    public void switchingServiceOffOrOnMovesTheCustomerToTheOtherTab() {
        List<String> active = Rows.texts(list, R.id.tv_milk_customer_name);
        assertTrue(active.contains("Anil Deshmukh") && active.contains("Kiran Pawar") && !active.contains("Priya Joshi"));

        assertFalse(tab(R.id.tv_deactive_req, "Priya Joshi").contains("Sunita Kulkarni"));
        Rows.withText(list, R.id.tv_milk_customer_name, "Priya Joshi").findViewById(R.id.tv_activedeactivestatus).performClick();
        // This first tap only checks the confirm message and then dismisses the dialog; toggle
        // opens its own dialog.
        assertEquals("Are you sure you want to activate service?", Rows.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message));
        ShadowDialog.getLatestDialog().dismiss();
        toggle("Priya Joshi", "Active");
        tab(R.id.tv_active_req, "Priya Joshi");

        toggle("Anil Deshmukh", "DeActive");
        tab(R.id.tv_deactive_req, "Anil Deshmukh");
    }

    @Test
    public void aRefusedTokenReloadsTheTabThatWasAskedFor() {
        // A refused value in the static token field makes the next list request fail its auth.
        ActiveAndDeactiveCustomerList.st_token = "expired";
        screen.findViewById(R.id.tv_deactive_req).performClick();
        // The refused request shows the error toast first, and the list only fills after that.
        waitForToast(context.getString(R.string.errordisplay));
        // The retry must fill the Deactive tab: rows offering "Active".
        waitFor(() -> {
            List<View> rows = Rows.of(list);
            for (View row : rows) {
                if (!Rows.text(row, R.id.tv_activedeactivestatus).equals("Active")) {
                    return false;
                }
            }
            // An empty list does not count as the Deactive tab having loaded.
            return !rows.isEmpty();
        });
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWithTheNewToken() throws Exception {
        // Lets earlier token fetches finish, so they are not counted by refuseTokens.
        settle();
        AtomicInteger fetches = refuseTokens();
        // The screen's token still works; the new rows' adapter fetches one (1) and holds the refused one.
        tab(R.id.tv_active_req, "Kiran Pawar");
        Rows.withText(list, R.id.tv_milk_customer_name, "Kiran Pawar").findViewById(R.id.tv_activedeactivestatus).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOkdeactive).performClick();
        // The second fetch belongs to the status request refused with the held token; its one
        // retry is also refused and no further fetch follows.
        assertRetriesStop(fetches, 2);

        ActiveAndDeactiveCustomerList.st_token = "expired";
        screen.findViewById(R.id.tv_deactive_req).performClick();
        // One more fetch for the tab reload, after which the retry stops.
        assertRetriesStop(fetches, 3);
    }

    @Test
    public void scrollingRightAfterATabTapBindsNoRowOfTheEmptiedList() {
        // Back to the screen's own height, which shows only some of the rows.
        list.requestLayout();
        // Waits for the layout pass, so the child count reflects the screen's real height.
        waitFor(() -> !list.isLayoutRequested());
        // Some rows must lie off-screen, so that scrolling has to bind new ones.
        assertTrue(list.getChildCount() < list.getAdapter().getItemCount());
        RecyclerView.Adapter<?> active = list.getAdapter();
        screen.findViewById(R.id.tv_deactive_req).performClick();
        // Scrolls before the new list arrives; the test passes when this does not fail and the
        // adapter is then replaced.
        list.scrollBy(0, 1000);
        waitFor(() -> list.getAdapter() != active);
    }
}
