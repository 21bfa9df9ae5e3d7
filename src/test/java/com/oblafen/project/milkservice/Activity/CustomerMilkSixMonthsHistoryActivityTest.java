/*
 * Walks a logged-in owner down the monthly history: the month list, a month's days, a day's
 * customers with search, and a month's customer-wise totals. At each level it checks that the
 * lower rows add up to the figures above them. The same screens are then checked for one retry
 * after a refused token, for Back starting the screen below with CLEAR_TOP, and for a "No data
 * found" toast when the owner has no milk. Deeper screens are opened either by clicking a row's
 * icon and taking the started activity, or directly with cameFrom and monthDate extras.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.oblafen.project.milkservice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The owner's monthly history and the screens it leads to: SubHistoryList, MilkCustomerList_DateWise, MonthCustomerWiseHistory. */
public class CustomerMilkSixMonthsHistoryActivityTest extends OwnerScreens {

    /**
     * Month-row view ids in display order, so one expected string checks a whole row: name,
     * amount, quantity, customer count and delivery charge.
     */
    private static final int[] MONTH = {R.id.tv_monthName, R.id.tv_total_delivered, R.id.tv_total_quantity, R.id.tv_total_customers, R.id.tv_delivery_charges};

    @Test
    public void aMonthOpensItsDaysWhichAddUpToItAndADayItsCustomersWithSearch() {
        loginAs("1", "Ramesh Patil", "9876543210");
        CustomerMilkSixMonthsHistoryActivity history = Robolectric.buildActivity(CustomerMilkSixMonthsHistoryActivity.class).setup().get();
        // Three month rows; row 0 carries the month of day(1, …) and row 2 that of day(3, …).
        RecyclerView months = rows(history, R.id.rv_customer_history_list, 3);
        assertEquals(day(3, 1, "MMMM yyyy") + "|1184 Rs.|24000 ml|3|300 Rs.", shows(row(months, 2), MONTH));
        View latest = row(months, 0);
        assertEquals(day(1, 1, "MMMM yyyy") + "|1024 Rs.|20000 ml|2|200 Rs.", shows(latest, MONTH));

        latest.findViewById(R.id.img_see).performClick();
        SubHistoryListActivity month = started(history, SubHistoryListActivity.class);
        // The month screen's header must repeat the clicked row's 1024 Rs., 20000 ml and 2
        // customers; its delivery-charge id is spelled tv_deliverychagres.
        assertEquals(day(1, 1, "MMMM yyyy") + "|1024 Rs.|20000 ml|2|200 Rs.", shows(month.getWindow().getDecorView(),
                R.id.tv_monthName, R.id.tv_total_delivered, R.id.tv_total_quantity, R.id.tv_total_customers, R.id.tv_deliverychagres));
        // Eight day rows, the first dated the 2nd and the last the 28th of that month, each of
        // those two at 128.00 Rs. for 2500 ml and 2 customers.
        RecyclerView days = rows(month, R.id.rv_history_sublist, 8);
        int[] ids = {R.id.tv_monthDate, R.id.tv_total_amount, R.id.tv_total_milk, R.id.tv_total_customers};
        assertEquals(day(1, 28, "dd MMM yyyy") + "|128.00 Rs.|2500 ml|2", shows(row(days, 7), ids));
        View first = row(days, 0);
        assertEquals(day(1, 2, "dd MMM yyyy") + "|128.00 Rs.|2500 ml|2", shows(first, ids));
        double amount = 0;
        for (int i = 0; i < 8; i++) {
            // On this screen day amounts end in " Rs.", which is stripped before parsing, and the
            // eight amounts must total the month's 1024.
            amount += Double.parseDouble(shows(row(days, i), R.id.tv_total_amount).replace(" Rs.", ""));
        }
        assertEquals(1024, amount, 0.001);

        first.findViewById(R.id.img_see).performClick();
        MilkCustomerList_DateWiseActivity day = started(month, MilkCustomerList_DateWiseActivity.class);
        // The day screen's header runs date, amount, customers, milk, unlike the day row's amount,
        // milk, customers.
        assertEquals(day(1, 2, "dd MMM yyyy") + "|128.00 Rs.|2|2500 ml", shows(day.getWindow().getDecorView(),
                R.id.tv_date, R.id.tv_total_amount, R.id.tv_total_customers, R.id.tv_total_milk));
        int[] customer = {R.id.tv_customerName, R.id.tv_brandName, R.id.tv_delivered_price, R.id.tv_milk_quantity};
        RecyclerView customers = rows(day, R.id.recycler_customer_list, 2);
        // The day's two customers, 80.00 Rs. for 1500 ml here and 48.00 Rs. for 1000 ml below,
        // make its 128.00 Rs. and 2500 ml; a customer with two brands lists them joined by ", ".
        assertEquals("Sunita Kulkarni|Gokul, Chitale|80.00 Rs.|1500 ml", shows(row(customers, 0), customer));
        ((EditText) day.findViewById(R.id.et_search_customer)).setText("anil");
        // Lowercase "anil" still keeps Anil Deshmukh, and the filter shrinks the adapter itself to
        // one item rather than only hiding views.
        assertEquals(1, customers.getAdapter().getItemCount());
        assertEquals("Anil Deshmukh|Gokul|48.00 Rs.|1000 ml", shows(row(customers, 0), customer));
    }

    @Test
    public void aMonthsCustomerWiseTotalsAddUpToIt() {
        loginAs("1", "Ramesh Patil", "9876543210");
        CustomerMilkSixMonthsHistoryActivity history = Robolectric.buildActivity(CustomerMilkSixMonthsHistoryActivity.class).setup().get();
        // The customer-history icon of the middle month row opens that month's customer-wise
        // screen.
        row(rows(history, R.id.rv_customer_history_list, 3), 1).findViewById(R.id.img_customer_history).performClick();
        MonthCustomerWiseHistoryActivity month = started(history, MonthCustomerWiseHistoryActivity.class);
        assertEquals(day(2, 1, "MMMM yyyy") + "|1184 Rs.|24000 ml|3", shows(month.getWindow().getDecorView(),
                R.id.tv_monthName, R.id.tv_total_amount, R.id.tv_total_quantity, R.id.tv_total_customers));
        RecyclerView customers = rows(month, R.id.rv_milk_customer_list, 3);
        int[] ids = {R.id.tv_customerName, R.id.tv_brandName, R.id.tv_delivered_price, R.id.tv_milk_quantity};
        // Customer totals add up to the header: 624 + 368 + 192 = 1184 Rs. and 12000 + 8000 + 4000
        // = 24000 ml across the 3 customers.
        assertEquals("Sunita Kulkarni|Gokul, Chitale|624 Rs.|12000 ml", shows(row(customers, 0), ids));
        assertEquals("Anil Deshmukh|Gokul|368 Rs.|8000 ml", shows(row(customers, 1), ids));
        assertEquals("Priya Joshi|Gokul|192 Rs.|4000 ml", shows(row(customers, 2), ids));
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWithTheNewTokenOnEachScreen() throws Exception {
        loginAs("1", "Ramesh Patil", "9876543210");
        // monthDate is the first of the month in yyyy-MM-dd'T'00:00:00 form, which the month
        // screens are opened with directly.
        String month = day(1, 1, "yyyy-MM-dd'T'00:00:00");
        AtomicInteger fetches = refuseTokens();
        // each screen: onCreate's own fetch + the one retry fetch
        Robolectric.buildActivity(CustomerMilkSixMonthsHistoryActivity.class).setup();
        // The fetch counter is shared by all three screens, so the expected totals run 2, 4 and 6.
        assertRetriesStop(fetches, 2);
        Robolectric.buildActivity(SubHistoryListActivity.class, new Intent()
                .putExtra("cameFrom", "customerSixMonthsHistoryAdapter").putExtra("monthDate", month)).setup();
        assertRetriesStop(fetches, 4);
        Robolectric.buildActivity(MonthCustomerWiseHistoryActivity.class, new Intent()
                .putExtra("cameFrom", "customerMonthWiaseHistoryAdapter").putExtra("monthDate", month)).setup();
        assertRetriesStop(fetches, 6);
    }

    @Test
    public void backReturnsToTheScreenBelowInsteadOfStackingAnother() {
        loginAs("1", "Ramesh Patil", "9876543210");
        String month = day(1, 1, "yyyy-MM-dd'T'00:00:00");
        // Both month screens lead Back to the six-month list, and the six-month list leads Back to
        // MilkmanNavigationbarActivity.
        assertBackClearsTop(Robolectric.buildActivity(SubHistoryListActivity.class, new Intent()
                .putExtra("cameFrom", "customerSixMonthsHistoryAdapter").putExtra("monthDate", month)).setup().get(), CustomerMilkSixMonthsHistoryActivity.class);
        assertBackClearsTop(Robolectric.buildActivity(MonthCustomerWiseHistoryActivity.class, new Intent()
                .putExtra("cameFrom", "customerMonthWiaseHistoryAdapter").putExtra("monthDate", month)).setup().get(), CustomerMilkSixMonthsHistoryActivity.class);
        assertBackClearsTop(Robolectric.buildActivity(CustomerMilkSixMonthsHistoryActivity.class).setup().get(), MilkmanNavigationbarActivity.class);
    }

    /** Back starts the screen the user came from with CLEAR_TOP, so the one already open below comes back. */
    private static void assertBackClearsTop(Activity screen, Class<?> below) {
        screen.onBackPressed();
        // Robolectric returns the intent that onBackPressed started; if none was started this is
        // null and the next line fails.
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(below.getName(), back.getComponent().getClassName());
        // Only the CLEAR_TOP bit is masked, so other flags on the intent don't affect the check.
        assertNotEquals(0, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void anOwnerWithoutMilkGetsNoDataOnEachScreen() {
        loginAs("2", "Suresh Jadhav", "9123456780");
        String month = day(1, 1, "yyyy-MM-dd'T'00:00:00");
        Robolectric.buildActivity(CustomerMilkSixMonthsHistoryActivity.class).setup();
        waitForToast("No data found");
        // Clearing the recorded toasts means each screen must raise its own "No data found".
        ShadowToast.reset();
        Robolectric.buildActivity(SubHistoryListActivity.class, new Intent()
                .putExtra("cameFrom", "customerSixMonthsHistoryAdapter").putExtra("monthDate", month)).setup();
        waitForToast("No data found");
        ShadowToast.reset();
        Robolectric.buildActivity(MonthCustomerWiseHistoryActivity.class, new Intent()
                .putExtra("cameFrom", "customerMonthWiaseHistoryAdapter").putExtra("monthDate", month)).setup();
        waitForToast("No data found");
        ShadowToast.reset();
        // The day screen gets the second of the month and the subHistoryListAdapter origin.
        Robolectric.buildActivity(MilkCustomerList_DateWiseActivity.class, new Intent()
                .putExtra("cameFrom", "subHistoryListAdapter").putExtra("monthDate", day(1, 2, "yyyy-MM-dd'T'00:00:00"))).setup();
        waitForToast("No data found");
    }

    @Test
    public void aDaysCustomerListRetriesARefusedTokenOnce() throws Exception {
        loginAs("1", "Ramesh Patil", "9876543210");
        AtomicInteger fetches = refuseTokens();
        Robolectric.buildActivity(MilkCustomerList_DateWiseActivity.class, new Intent()
                .putExtra("cameFrom", "subHistoryListAdapter").putExtra("monthDate", day(1, 2, "yyyy-MM-dd'T'00:00:00"))).setup();
        // onCreate's own fetch + the one retry fetch
        assertRetriesStop(fetches, 2);
    }
}
