/*
 * Checks the owner's current-month billing screen for a logged-in owner. It reads the header
 * totals and the day rows, and checks that the day amounts add up to the header total. It also
 * checks that a refused token leads to exactly one retry. An owner with no milk this month gets a
 * "No data found" toast and a zero total.
 */
package com.oblafen.project.milkservice.Activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblafen.project.milkservice.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

public class CurrentmonthBillingHistoryActivityTest extends OwnerScreens {

    @Test
    public void showsTheMonthsTotalsAndItsDaysWhichAddUpToThem() {
        loginAs("1", "Ramesh Patil", "9876543210");
        CurrentmonthBillingHistoryActivity screen = Robolectric.buildActivity(CurrentmonthBillingHistoryActivity.class).setup().get();
        RecyclerView days = rows(screen, R.id.rv_current_month_biiling_history_list, 5);
        View card = screen.getWindow().getDecorView();
        // The header fills only after the fetch returns, so the test waits for a non-empty month
        // name before reading any total.
        waitFor(() -> !shows(card, R.id.tv_monthName).isEmpty());
        // The expected string is the texts of the listed views in order, joined by |, with the
        // month name in full month-and-year form.
        assertEquals(day(0, 1, "MMMM yyyy") + "|820.00 Rs.|15500 ml|3|300 Rs.", shows(card, R.id.tv_monthName, R.id.tv_total_delivered,
                R.id.tv_total_quantity, R.id.tv_total_customers, R.id.tv_deliveredcharges));
        int[] ids = {R.id.tv_monthName, R.id.tv_total_delivered, R.id.tv_total_quantity, R.id.tv_total_customers};
        // Day rows reuse the header's view ids but show bare numbers without the Rs. and ml
        // suffixes, with dates in short "MMM dd" form.
        assertEquals(day(0, 1, "MMM dd") + "|128|2500|2", shows(row(days, 0), ids));
        assertEquals(day(0, 15, "MMM dd") + "|188|3500|3", shows(row(days, 4), ids));
        double amount = 0;
        // Day amounts here carry no suffix, so they parse as they are, and the five rows from 128
        // to 188 must sum to the header's 820.
        for (int i = 0; i < 5; i++) {
            amount += Double.parseDouble(shows(row(days, i), R.id.tv_total_delivered));
        }
        assertEquals(820, amount, 0.001);
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWithTheNewToken() throws Exception {
        loginAs("1", "Ramesh Patil", "9876543210");
        AtomicInteger fetches = refuseTokens();
        Robolectric.buildActivity(CurrentmonthBillingHistoryActivity.class).setup();
        // one fetch for each of the two refused requests
        assertRetriesStop(fetches, 2);
    }

    @Test
    public void anOwnerWithoutMilkThisMonthGetsNoData() {
        loginAs("2", "Suresh Jadhav", "9123456780");
        CurrentmonthBillingHistoryActivity screen = Robolectric.buildActivity(CurrentmonthBillingHistoryActivity.class).setup().get();
        waitForToast("No data found");
        // The total becomes "0.00 Rs." rather than staying empty, so the no-data case still fills
        // the header.
        waitFor(() -> shows(screen.getWindow().getDecorView(), R.id.tv_total_delivered).equals("0.00 Rs."));
    }
}
