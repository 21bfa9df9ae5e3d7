/*
 * Robolectric tests for an owner's bill screen for one customer, opened with the extras that
 * bill() builds. The tests check the month header, the rows for each day and a day's item dialog.
 * They also check the month and day PDF receipts offered through the file provider, including
 * amounts written under a German default locale. Two more cases cover customers with no records,
 * and the token retry count. Deliveries for extra cases are put straight into the test server's
 * store before the screen is built.
 */
package com.oblafen.project.milkservice.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblafen.project.milkservice.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import milkserver.MilkServer;
import milkserver.Store;

import static org.junit.Assert.assertEquals;

public class SelectBillingOptionActivityTest extends OwnerScreens {

    /** The extras the customer list's bill icon gives. */
    static Intent bill(String id, String name, String mobile, String address) {
        // ownerID is always "1", matching the owner that the @Before logs in.
        return new Intent().putExtra("CustomerID", id).putExtra("CustomerName", name).putExtra("CustphnNo", mobile)
                .putExtra("CustAddress", address).putExtra("ownerID", "1").putExtra("OwnerContact", mobile);
    }

    /**
     * Shared intents for customers 1 and 2, used by several tests.
     */
    static final Intent SUNITA = bill("1", "Sunita Kulkarni", "9822011111", "A-12, Sai Residency, FC Road, Deccan, Pune");
    static final Intent ANIL = bill("2", "Anil Deshmukh", "9822022222", "B-4, Green Park, Model Colony, Shivaji Nagar, Pune");

    @Before
    public void login() {
        loginAs("1", "Ramesh Patil", "9876543210");
    }

    @Test
    public void showsTheMonthsDaysWithChargeAndTotalAndADaysItems() {
        SelectBillingOptionActivity screen = Robolectric.buildActivity(SelectBillingOptionActivity.class, SUNITA).setup().get();
        // Sunita's current month is expected to show five day rows.
        RecyclerView days = rows(screen, R.id.rv_current_month, 5);
        // Header reads 400 Rs. delivered, 7500 ml and a delivery charge of 100; the month PDF's
        // total of 500.00 is 400 plus that 100.
        assertEquals(day(0, 1, "MMM yyyy ") + "|400 Rs.|7500ml|100",
                shows(screen.getWindow().getDecorView(), R.id.tv_monthName, R.id.tv_total_delivered, R.id.tv_total_quantity, R.id.tv_deliverycharges));
        View first = row(days, 0);
        // The first day has 1000 ml Gokul at 50.00 and 500 ml Chitale at 30.00, giving 1500 ml and
        // 80.00 Rs.
        assertEquals(day(0, 1, "MMM dd") + "|80.00 Rs.|1500 ml", shows(first, R.id.tv_monthName, R.id.tv_total_delivered, R.id.tv_total_quantity));
        first.findViewById(R.id.img_see).performClick();
        // The dialog text begins with a newline and puts one item per line.
        assertEquals("\nCow Milk : Gokul : 1000 ml : 50.00 Rs.= 2 Items\nCow Milk : Chitale : 500 ml : 30.00 Rs.= 1 Items",
                shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_rate));
    }

    @Test
    public void monthAndDayReceiptsAreWrittenAndOfferedThroughTheFileProvider() throws Exception {
        SelectBillingOptionActivity screen = Robolectric.buildActivity(SelectBillingOptionActivity.class, SUNITA).setup().get();
        RecyclerView days = rows(screen, R.id.rv_current_month, 5);
        screen.findViewById(R.id.img_billreport).performClick();
        assertShows(offeredPdf(screen), "Receipt", "FROM, Ramesh Patil 9876543210", "To, Sunita Kulkarni 9822011111 A-12, Sai Residency",
                day(0, 1, "MMM yyyy"), "1 " + day(0, 1, "dd MMM yyyy") + "Cow Milk : Gokul1000 ml50.00 Rs.",
                "10 " + day(0, 15, "dd MMM yyyy") + "Cow Milk : Chitale500 ml30.00 Rs.", "Delivery Charges100 Rs.", "Total 7500 ml500.00 Rs.");
        // Row 1 is the fourth day of the month, and its receipt shows the date in ISO form, as
        // built on the next line.
        row(days, 1).findViewById(R.id.img_datewisepdf).performClick();
        String date = day(0, 4, "yyyy-MM-dd");
        assertShows(offeredPdf(screen), "FROM, Ramesh Patil 9876543210", "To, Sunita Kulkarni 9822011111", "Sr No.",
                "1 " + date + " Cow Milk : Gokul1000 ml50.00 Rs.", "2 " + date + " Cow Milk : Chitale500 ml30.00 Rs.",
                "Month Wise Delivery Charges100 Rs.", "Total 1500 ml80.00 Rs.");

        // Vikas More's milk this month at 24.75 Rs. an item, billed on a device with comma decimals
        Locale.setDefault(Locale.GERMANY);
        deliver(4, day(0, 1, "yyyy-MM-dd"), 24.75);
        deliver(4, day(0, 2, "yyyy-MM-dd"), 24.75);
        SelectBillingOptionActivity vikas = Robolectric.buildActivity(SelectBillingOptionActivity.class,
                bill("4", "Vikas More", "9822044444", "Kothrud")).setup().get();
        rows(vikas, R.id.rv_current_month, 2);
        vikas.findViewById(R.id.img_billreport).performClick();
        // Two days of one 500 ml item at 24.75 give 1000 ml and 49.50; adding the delivery charge
        // of 100 gives 149.50, still written with a dot under the comma-decimal locale.
        assertShows(offeredPdf(vikas), "Cow Milk : Gokul500 ml24.75 Rs.", "Delivery Charges100 Rs.", "Total 1000 ml149.50 Rs.");
    }

    /** A day's delivery of one 500 ml Gokul cow milk at this rate, as recorded for request and customer n. */
    static void deliver(int n, String date, double rate) throws Exception {
        // Takes the store of the test server on MilkServer.PORT so the rows are present before the
        // screen asks for them.
        Store store = MilkServer.start(MilkServer.PORT).store;
        // nextId supplies a fresh DeliveryId; customer and request ids are both n, and the item
        // count is 1.
        store.insert("deliveries", new JSONObject().put("DeliveryId", store.nextId("deliveries", "DeliveryId")).put("OwnerId", 1)
                .put("RequestId", n).put("CustomerId", n).put("Date", date).put("MilkItemId", 1).put("MilkCount", 1).put("Rate", rate));
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWithTheNewToken() throws Exception {
        AtomicInteger fetches = refuseTokens();
        Robolectric.buildActivity(SelectBillingOptionActivity.class, SUNITA).setup();
        // One fetch is expected for the bill screen.
        assertRetriesStop(fetches, 1);
    }

    @Test
    public void noRecordRepliesShowNoData() {
        // Priya Joshi had no milk this month, Kiran Pawar none before it
        Robolectric.buildActivity(SelectBillingOptionActivity.class, bill("3", "Priya Joshi", "9822033333", "Aundh")).setup();
        waitForToast("No data found");
        // Clearing the toast record means the next wait can only be satisfied by a toast from
        // Kiran's screen.
        ShadowToast.reset();
        SelectBillingOptionActivity kiran = Robolectric.buildActivity(SelectBillingOptionActivity.class,
                bill("6", "Kiran Pawar", "9822066666", "Deccan")).setup().get();
        // Kiran has three rows this month, so the toast only appears after the last-three-months
        // tap.
        rows(kiran, R.id.rv_current_month, 3);
        kiran.findViewById(R.id.tv_last_threemonth).performClick();
        waitForToast("No data found");
    }
}
