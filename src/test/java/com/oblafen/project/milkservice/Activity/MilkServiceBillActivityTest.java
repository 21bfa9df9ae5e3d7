/*
 * Tests the monthly bill screens using the OwnerScreens helpers. rows waits for a list's item
 * count, row binds one item, shows joins its texts with "|", and day builds dates relative to the
 * current month, so the seeded deliveries land in the same rows whenever the test runs. A month's
 * bill is reached either from SelectBillingOptionActivity's last-three-months list or directly,
 * with extras built by past. Receipts are checked by reading the PDF offered through the chooser.
 */
package com.oblafen.project.milkservice.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblafen.project.milkservice.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

public class MilkServiceBillActivityTest extends OwnerScreens {

    @Before
    public void login() {
        loginAs("1", "Ramesh Patil", "9876543210");
    }

    @Test
    public void aMonthOfTheLastThreeOpensThatCustomersDayWiseBillAfterAnotherCustomersBill() {
        // Opening Anil's billing screen first shows that the next screen displays Sunita's
        // figures, not data left over from the previous customer.
        Robolectric.buildActivity(SelectBillingOptionActivity.class, SelectBillingOptionActivityTest.ANIL).setup();
        SelectBillingOptionActivity bill = Robolectric.buildActivity(SelectBillingOptionActivity.class, SelectBillingOptionActivityTest.SUNITA).setup().get();
        bill.findViewById(R.id.tv_last_threemonth).performClick();
        // Three rows, one per month; row 0 is the most recent month and row 2 the oldest.
        RecyclerView months = rows(bill, R.id.rv_last_three_month, 3);
        int[] ids = {R.id.tv_monthName, R.id.tv_total_delivered, R.id.tv_total_quantity, R.id.tv_delivery_charges};
        assertEquals(day(3, 1, "MMMM yyyy") + "|624.00 Rs.|12000 ml|100 Rs.", shows(row(months, 2), ids));
        View latest = row(months, 0);
        assertEquals(day(1, 1, "MMMM yyyy") + "|640.00 Rs.|12000 ml|100 Rs.", shows(latest, ids));

        latest.findViewById(R.id.img_see).performClick();
        // started checks the class of the intent img_see started and builds the bill screen from
        // it, carrying the customer extras.
        MilkServiceBillActivity month = started(bill, MilkServiceBillActivity.class);
        assertEquals("Sunita Kulkarni", month.getIntent().getStringExtra("CustomerName"));
        // Eight rows, one per delivery day in that month for this customer.
        RecyclerView days = rows(month, R.id.rv_milk_service_bill, 8);
        // Day rows use the "MMM dd" date form and show only that day's amount and quantity.
        assertEquals(day(1, 2, "MMM dd") + "|80.00 Rs.|1500 ml", shows(row(days, 0), R.id.tv_monthName, R.id.tv_total_delivered, R.id.tv_total_quantity));
    }

    @Test
    public void aPastMonthsReceiptIsWrittenAndOfferedThroughTheFileProvider() throws Exception {
        MilkServiceBillActivity month = Robolectric.buildActivity(MilkServiceBillActivity.class, past("2", "Anil Deshmukh", 2)).setup().get();
        rows(month, R.id.rv_milk_service_bill, 8);
        month.findViewById(R.id.img_billreport).performClick();
        // Because spaces are collapsed, fields on one line run together, e.g. "Gokul1000 ml46.00
        // Rs."; the total of 468.00 is 8 × 46.00 = 368.00 plus the 100 Rs. delivery charge, and 8
        // × 1000 ml = 8000 ml.
        assertShows(offeredPdf(month), "Receipt", "FROM, Ramesh Patil 9876543210", "To, Anil Deshmukh 9822022222 B-4, Green Park",
                day(2, 1, "MMM yyyy"), "1 " + day(2, 2, "dd MMM yyyy") + "Cow Milk : Gokul1000 ml46.00 Rs.",
                "8 " + day(2, 28, "dd MMM yyyy") + "Cow Milk : Gokul1000 ml46.00 Rs.", "Delivery Charges100 Rs.", "Total 8000 ml468.00 Rs.");

        // Meena Shah's milk last month at 24.75 Rs. an item, billed on a device with comma decimals
        Locale.setDefault(Locale.GERMANY);
        // Adds deliveries for customer "5" on the 3rd and 4th of last month at 24.75, one day per
        // call.
        SelectBillingOptionActivityTest.deliver(5, day(1, 3, "yyyy-MM-dd"), 24.75);
        SelectBillingOptionActivityTest.deliver(5, day(1, 4, "yyyy-MM-dd"), 24.75);
        MilkServiceBillActivity meena = Robolectric.buildActivity(MilkServiceBillActivity.class, past("5", "Meena Shah", 1)).setup().get();
        rows(meena, R.id.rv_milk_service_bill, 2);
        meena.findViewById(R.id.img_billreport).performClick();
        // 2 × 24.75 = 49.50, plus the 100 Rs. charge, gives 149.50, and 2 × 500 ml = 1000 ml; the
        // expected text uses a dot even under the German default locale.
        assertShows(offeredPdf(meena), "Cow Milk : Gokul500 ml24.75 Rs.", "Delivery Charges100 Rs.", "Total 1000 ml149.50 Rs.");
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWithTheNewToken() throws Exception {
        AtomicInteger fetches = refuseTokens();
        Robolectric.buildActivity(MilkServiceBillActivity.class, past("2", "Anil Deshmukh", 2)).setup();
        assertRetriesStop(fetches, 1);
    }

    @Test
    public void aMonthWithoutMilkShowsNoData() {
        Robolectric.buildActivity(MilkServiceBillActivity.class, past("3", "Priya Joshi", 1)).setup();
        // The seed has no deliveries for Priya in the previous month, so the screen shows this
        // toast instead of rows.
        waitForToast("No data found");
    }

    /** The extras a row of the last three months gives. */
    private static Intent past(String id, String name, int monthsBack) {
        // Mirrors the extras a row of the last three months passes on: "month" is day 1 of the
        // month monthsBack months ago, written as a date with a midnight time, and the phone and
        // address are the same for every customer passed here.
        return new Intent().putExtra("CustID", id).putExtra("CustomerName", name).putExtra("CustomerPhone", "9822022222")
                .putExtra("CustomerAddress", "B-4, Green Park, Model Colony, Shivaji Nagar, Pune")
                .putExtra("month", day(monthsBack, 1, "yyyy-MM-dd'T'00:00:00")).putExtra("deliveryCharges", "100");
    }
}
