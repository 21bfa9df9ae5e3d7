/*
 * Each test logs in the seeded owner and opens the dashboard once, then waits until the all-time
 * amount card has text; text reads any card by view id. One test checks the current-month,
 * last-month and all-time figures and the drawer header. The other selects each drawer item in
 * turn, matches it to the activity it starts, and then checks the about, support and logout
 * dialogs.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblafen.project.milkservice.AppTest;
import com.oblafen.project.milkservice.CatUpdateDel.CatUpdateDelete;
import com.oblafen.project.milkservice.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard's cards and drawer for the seeded owner (his customers and past deliveries in the seed). */
public class MilkmanNavigationbarActivityDashboardTest extends AppTest {

    private MilkmanNavigationbarActivity dashboard;

    @Before
    public void openDashboard() {
        loginAs("1", "Ramesh Patil", "9876543210");
        dashboard = Robolectric.buildActivity(MilkmanNavigationbarActivity.class).setup().get();
        // The all-time amount is used as the sign that loading is done; the tests read the other
        // cards once it is set.
        waitFor(() -> text(R.id.tv_total_amount3).length() > 0);
    }

    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    @Test
    public void cardsShowTheMonthsAndAllTimeFiguresAndTheHeaderTheOwner() {
        // Cards ending in 1 hold the current month, with CurrDelCharges as that month's delivery
        // charges.
        assertEquals("3", text(R.id.tv_total_customer1));
        assertEquals("1", text(R.id.tv_newly_added_customer1));
        assertEquals("15500 ml", text(R.id.tv_total_milk_delivered1));
        assertEquals("820.00 Rs.", text(R.id.tv_total_amount1));
        assertEquals("300 Rs.", text(R.id.tv_CurrDelCharges));

        // Cards ending in 2 hold last month, with LastDelCharges as its charges.
        assertEquals("2", text(R.id.tv_total_customer2));
        assertEquals("0", text(R.id.tv_newly_added_customer2));
        assertEquals("20000 ml", text(R.id.tv_total_milk_delivered2));
        assertEquals("1024.00 Rs.", text(R.id.tv_total_amount2));
        assertEquals("200 Rs.", text(R.id.tv_LastDelCharges));

        // The third card covers all time, with 4 customers as in the customer list, and it has no
        // newly-added or charges field.
        assertEquals("4", text(R.id.tv_total_customer3));
        assertEquals("83500 ml", text(R.id.tv_total_milk_delivered3));
        assertEquals("4212.00 Rs.", text(R.id.tv_total_amount3));

        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        // Exactly one header, so the drawer header is not added twice.
        assertEquals(1, drawer.getHeaderCount());
        assertEquals("Ramesh Patil", ((TextView) drawer.getHeaderView(0).findViewById(R.id.textViewName)).getText().toString());
        assertEquals("9876543210", ((TextView) drawer.getHeaderView(0).findViewById(R.id.textViewMobile)).getText().toString());
    }

    @Test
    public void drawerItemsOpenTheirScreensOrDialogs() {
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        // items and screens are parallel arrays: item i must start screens[i], so any new drawer
        // item needs an entry in both at the same index.
        int[] items = {R.id.nav_owner_home, R.id.nav_owner_profile, R.id.nav_add_milkoptions, R.id.nav_customer_request,
                R.id.nav_add_customer, R.id.nav_six_month, R.id.nav_current_month_billing_history, R.id.nav_customerlist,
                R.id.nav_customerlistActiveAndDeactive, R.id.nav_review_rating};
        Class<?>[] screens = {MilkmanNavigationbarActivity.class, ProfileActivity.class, CatUpdateDelete.class,
                CustomerRequestMilkActivity.class, AddCustByOwner.class, CustomerMilkSixMonthsHistoryActivity.class,
                CurrentmonthBillingHistoryActivity.class, MilkCustomerListActivity.class, ActiveAndDeactiveCustomerList.class,
                RatingsAndReviewsMilkActivity.class};
        // Drains the intents the dashboard started during setup, so that each
        // getNextStartedActivity in the loop returns the drawer's intent.
        while (shadowOf(dashboard).getNextStartedActivity() != null) {
            // the permission requests of the start
        }
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the item's selection handler as a tap would.
            drawer.getMenu().performIdentifierAction(items[i], 0);
            Intent started = shadowOf(dashboard).getNextStartedActivity();
            // nav_owner_home starts the dashboard itself again rather than staying put.
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }

        drawer.getMenu().performIdentifierAction(R.id.nav_aboutus, 0);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The about dialog's content holds a group whose first child is the title text.
        ViewGroup aboutText = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("About us", ((TextView) aboutText.getChildAt(0)).getText().toString());
        drawer.getMenu().performIdentifierAction(R.id.nav_support, 0);
        // ShadowAlertDialog.getLatestDialog returns the most recent alert, here the support alert
        // just opened.
        AlertDialog support = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Support", shadowOf(support).getTitle().toString());
        assertEquals(context.getString(R.string.support), shadowOf(support).getMessage().toString());
        drawer.getMenu().performIdentifierAction(R.id.nav_owner_logout, 0);
        AlertDialog logout = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Are you sure you want to logout?", shadowOf(logout).getMessage().toString());
        // Opening the logout confirmation starts nothing by itself; logging out waits for the
        // positive button.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }
}
