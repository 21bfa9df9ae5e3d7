/*
 * Exercises the owner's customer-request screen. Its three tabs list new, confirmed and rejected
 * requests, and a new request can be confirmed or rejected, with a reason required for rejection.
 * The details popup shows the items and opens a map or a chat. A refused token triggers a single
 * retry, and a scroll right after a tab switch binds no stale row. open() logs in and builds a
 * fresh screen before each test, but the stored requests carry over from test to test.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.oblafen.project.milkservice.AppTest;
import com.oblafen.project.milkservice.R;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// By name: the refused confirm needs the new requests that the last test confirms and rejects.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CustomerRequestMilkActivityTest extends AppTest {

    /**
     * Set by open() before each test; list is the one RecyclerView that every tab fills.
     */
    private CustomerRequestMilkActivity screen;
    private RecyclerView list;

    @Before
    public void open() {
        loginAs("1", "Ramesh Patil", "9876543210");
        screen = Robolectric.buildActivity(CustomerRequestMilkActivity.class).setup().get();
        list = screen.findViewById(R.id.rv_milk_customer_request_list);
    }

    /**
     * Clicks a tab, waits until the adapter holds exactly the given number of rows, then returns
     * the rows' customer names; the exact count keeps an earlier tab's rows from being read.
     */
    private List<String> tab(int tabId, int rows) {
        screen.findViewById(tabId).performClick();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return Rows.texts(list, R.id.tv_milk_customer_name);
    }

    @Test
    public void tabsListTheStoredRequestsAndANewOneIsConfirmedOrRejected() {
        // The screen's own first load ends before a tab is tapped, so its rows don't join the tab's list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Vikas More", "Rahul Shinde"), tab(R.id.tv_new_req, 2));
        assertEquals(Arrays.asList("Sunita Kulkarni", "Anil Deshmukh", "Kiran Pawar"), tab(R.id.tv_confirm_req, 3));
        assertEquals(Arrays.asList("Meena Shah"), tab(R.id.tv_reject_req, 1));

        // The new tab is reopened so the list again holds the two new requests before one is
        // confirmed.
        tab(R.id.tv_new_req, 2);
        Rows.withText(list, R.id.tv_milk_customer_name, "Rahul Shinde").findViewById(R.id.tv_confirm_req).performClick();
        waitForToast("Request confirmed successfully ");
        // The confirmed row leaves the new list right away, with no tab reload.
        assertEquals(Arrays.asList("Vikas More"), Rows.texts(list, R.id.tv_milk_customer_name));

        Rows.withText(list, R.id.tv_milk_customer_name, "Vikas More").findViewById(R.id.tv_reject_req).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        EditText et = reason.findViewById(R.id.et_reason);
        // Submitting with an empty reason sets an error on the field instead of rejecting.
        reason.findViewById(R.id.tv_submit).performClick();
        assertEquals("Enter reason", String.valueOf(et.getError()));
        et.setText("Not in our area");
        reason.findViewById(R.id.tv_submit).performClick();
        waitForToast("Request rejected successfully");

        // The confirmed tab grows from 3 to 4 with Rahul Shinde, and the rejected tab from 1 to 2
        // with Vikas More.
        assertTrue(tab(R.id.tv_confirm_req, 4).contains("Rahul Shinde"));
        assertTrue(tab(R.id.tv_reject_req, 2).contains("Vikas More"));
        Rows.withText(list, R.id.tv_milk_customer_name, "Vikas More").findViewById(R.id.iv_see_details).performClick();
        // The reason typed at rejection comes back in the rejected request's details popup.
        assertEquals("Not in our area", Rows.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_rejcomment));
    }

    @Test
    public void detailsPopupShowsTheItemsAndLinksToMapAndChat() {
        screen.findViewById(R.id.tv_confirm_req).performClick();
        waitFor(() -> Rows.texts(list, R.id.tv_milk_customer_name).contains("Sunita Kulkarni"));
        Rows.withText(list, R.id.tv_milk_customer_name, "Sunita Kulkarni").findViewById(R.id.iv_see_details).performClick();
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("REQ0001", Rows.text(popup, R.id.tv_ReqID));
        // Each item line reads type : brand : size =count Items and ends with a newline, the last
        // one included.
        assertEquals("Cow Milk : Gokul : 500 ml =2 Items\nCow Milk : Chitale : 500 ml =1 Items\n", Rows.text(popup, R.id.tv_milk_details));
        assertEquals("Sai Residency", Rows.text(popup, R.id.tv_society_name));
        assertEquals("Pune", Rows.text(popup, R.id.tv_cityy));

        popup.findViewById(R.id.tv_map).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map link has an empty start address and the customer's coordinates as its
        // destination.
        assertEquals("http://maps.google.com/maps?saddr=&daddr=18.5167,73.8414", map.getDataString());

        popup.findViewById(R.id.tv_chat).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent opened from the confirmed tab carries the customer id and a StatusID of
        // "3".
        assertEquals("1", chat.getStringExtra("CustId"));
        assertEquals("3", chat.getStringExtra("StatusID"));
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWithTheNewToken() throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Lets the token fetch of the answer's adapter come back.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        AtomicInteger fetches = refuseTokens();
        // The screen's token still works; the new rows' adapter fetches one (1) and holds the refused one.
        tab(R.id.tv_new_req, 2);
        Rows.withText(list, R.id.tv_milk_customer_name, "Rahul Shinde").findViewById(R.id.tv_confirm_req).performClick();
        assertRetriesStop(fetches, 2);

        // A refused screen token makes the next tab load fetch one more token, taking the count
        // from 2 to 3.
        screen.st_token = "expired";
        screen.findViewById(R.id.tv_confirm_req).performClick();
        assertRetriesStop(fetches, 3);
    }

    @Test
    public void scrollingRightAfterATabTapBindsNoRowOfTheEmptiedList() {
        waitFor(() -> list.getAdapter() != null);
        screen.findViewById(R.id.tv_confirm_req).performClick();
        waitFor(() -> list.getAdapter().getItemCount() >= 3 && list.getChildCount() > 0);
        // With more requests than visible rows, the scroll below has unbound rows it could bind.
        assertTrue(list.getChildCount() < list.getAdapter().getItemCount());
        RecyclerView.Adapter<?> confirmed = list.getAdapter();
        screen.findViewById(R.id.tv_reject_req).performClick();
        // Scrolling happens before the rejected tab's fetch returns; the test passes only if this
        // binds no row of the emptied list and throws nothing.
        list.scrollBy(0, 1000);
        // A new adapter arriving shows that the rejected tab's load still completes after the
        // scroll.
        waitFor(() -> list.getAdapter() != confirmed);
    }
}
