/*
 * Tests the daily milk entry flow between AddmilkOptionAddon, which lists a customer's items for a
 * chosen day and submits them, and AddMilkData, where extra items are picked through dependent
 * type, brand and quantity spinners. AddMilkData keeps items in the static AddMilkData.myList.
 * That list is reset before each test and again before any screen that must start with no added
 * items. Tests read back what the embedded MilkServer stored. They also check spinner contents
 * after going offline, counts in a reused list row, the order of validation toasts, refusal of
 * duplicates, and one retry per refused token.
 */
package com.oblafen.project.milkservice.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import com.oblafen.project.milkservice.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import milkserver.MilkServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Recording a day's milk: AddmilkOptionAddon and AddMilkData. */
public class AddmilkOptionAddonTest extends OwnerScreens {

    /**
     * One item as the customer list passes it in CustomerBrand: item 2, type 1, brand 1, quantity
     * "1000", rate 48, count 1.
     */
    private static final String ANILS_ITEMS = "[{\"MilkItemId\":2,\"MilkTypeId\":1,\"MilkType\":\"Cow Milk\",\"BrandId\":1,"
            + "\"BrandName\":\"Gokul\",\"MilkQuntity\":\"1000\",\"Rate\":48,\"MilkCount\":1}]";

    /**
     * Builds a second item (item 3, brand 2, quantity "500", rate 30) by splicing its object in
     * before the closing bracket.
     */
    private static final String ANILS_TWO_ITEMS = ANILS_ITEMS.replace("}]", "},{\"MilkItemId\":3,\"MilkTypeId\":1,\"MilkType\":\"Cow Milk\","
            + "\"BrandId\":2,\"BrandName\":\"Chitale\",\"MilkQuntity\":\"500\",\"Rate\":30,\"MilkCount\":1}]");

    @Before
    public void login() {
        loginAs("1", "Ramesh Patil", "9876543210");
        // myList is static and outlives each activity, so items added in one test would otherwise
        // show up in the next.
        AddMilkData.myList = new ArrayList<>();
    }

    /** The extras the customer list's add-milk icon gives. */
    private static Intent addMilk(String request, String customer, String items) {
        // Builds the customer name from the id, so "2" gives "Customer 2". The same intent serves
        // both screens.
        return new Intent().putExtra("RequestID", request).putExtra("CustomerID", customer).putExtra("CustomerName", "Customer " + customer)
                .putExtra("Alldata", "").putExtra("Checkflag", "AddMilkdata").putExtra("CustomerBrand", items);
    }

    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Selection callbacks are posted to the main looper. Idling it lets the dependent spinner
        // refill before the next step reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks milk type 1, then the brand and quantity at these positions, and the count; then taps Add. */
    private static void addItem(AddMilkData screen, int brand, int quantity, String count) {
        Spinner types = screen.findViewById(R.id.spinner_Milktype), brands = screen.findViewById(R.id.spinner_brand1),
                quantities = screen.findViewById(R.id.spinner_qauntity1);
        // Each count includes position 0, which counts as no choice (see the validation test). So
        // 2 types means one real type, and 3 brands means two.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
        pick(types, 1);
        waitFor(() -> brands.getAdapter().getCount() == 3);
        pick(brands, brand);
        waitFor(() -> quantities.getAdapter().getCount() > 1);
        pick(quantities, quantity);
        ((EditText) screen.findViewById(R.id.ed_count)).setText(count);
        screen.findViewById(R.id.tv_okay1).performClick();
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWhenTheOwnersItemsLoad() throws Exception {
        AtomicInteger fetches = refuseTokens();
        // No helper clicks here, so the only fetches counted are those of the item load in
        // onCreate.
        Robolectric.buildActivity(AddMilkData.class, addMilk("2", "2", ANILS_ITEMS)).setup();
        assertRetriesStop(fetches, 1);
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWhenTheDaysMilkIsSubmitted() throws Exception {
        AddmilkOptionAddon screen = Robolectric.buildActivity(AddmilkOptionAddon.class, addMilk("2", "2", ANILS_ITEMS)).setup().get();
        // Refusal starts only after the screen is built, so the onCreate load is not counted;
        // forgetting the server's tokens makes the submit's request meet a refusal.
        AtomicInteger fetches = refuseTokens();
        MilkServer.start(MilkServer.PORT).store.forgetTokens();
        screen.findViewById(R.id.tv_final_submit).performClick();
        // The submit's fetch plus its single retry.
        assertRetriesStop(fetches, 2);
    }

    @Test
    public void aDaysMilkWithAnAddedItemIsStoredForTheChosenDay() throws Exception {
        AddmilkOptionAddon screen = Robolectric.buildActivity(AddmilkOptionAddon.class, addMilk("2", "2", ANILS_ITEMS)).setup().get();
        // Position 2 is checked against today minus two days when the stored deliveries are read.
        pick(screen.findViewById(R.id.today_date), 2);
        screen.findViewById(R.id.fButton_add_new_milk).performClick();
        AddMilkData more = started(screen, AddMilkData.class);
        // Brand at position 2 with its first quantity and count 2 is item 3, 500 ml at rate 30.
        addItem(more, 2, 1, "2");
        more.findViewById(R.id.tv_submitMilkdata).performClick();

        AddmilkOptionAddon day = started(more, AddmilkOptionAddon.class);
        // The rebuilt day screen loads its rows after an async step, so the main looper is drained
        // before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        int[] ids = {R.id.checkbox_milk_name, R.id.textv_milk_quantity, R.id.et_milk_count};
        RecyclerView items = rows(day, R.id.rv_yesterday_milk, 2);
        // The original item keeps count 1, and the added one follows it with count 2.
        assertEquals("Cow Milk:Gokul|1000 ml|1", shows(row(items, 0), ids));
        assertEquals("Cow Milk:Chitale|500 ml|2", shows(row(items, 1), ids));
        day.findViewById(R.id.tv_final_submit).performClick();
        waitForToast("Milk details submitted");
        waitFor(() -> shadowOf(day).peekNextStartedActivity() != null);
        assertEquals(MilkCustomerListActivity.class.getName(), shadowOf(day).getNextStartedActivity().getComponent().getClassName());

        List<String> stored = new ArrayList<>();
        String date = LocalDate.now().minusDays(2).toString();
        for (JSONObject d : MilkServer.start(MilkServer.PORT).store.where("deliveries", "RequestId", 2)) {
            if (d.getString("Date").equals(date)) {
                stored.add(d.getInt("CustomerId") + ":" + d.getInt("MilkItemId") + "x" + d.getInt("MilkCount") + "@" + d.getDouble("Rate"));
            }
        }
        assertEquals("[2:2x1@48.0, 2:3x2@30.0]", stored.toString());
    }

    @Test
    public void aRowBoundAgainForAnotherItemCountsOnlyThatItem() {
        AddmilkOptionAddon screen = Robolectric.buildActivity(AddmilkOptionAddon.class, addMilk("2", "2", ANILS_TWO_ITEMS)).setup().get();
        RecyclerView items = rows(screen, R.id.rv_yesterday_milk, 2);
        // One holder is bound to row 0 and then to row 1, as a recycled view would be. Typing into
        // it afterwards must change only row 1's count, so row 0 must not still be tied to that
        // holder.
        RecyclerView.ViewHolder reused = items.getAdapter().createViewHolder(items, 0);
        items.getAdapter().bindViewHolder(reused, 0);
        items.getAdapter().bindViewHolder(reused, 1);
        ((EditText) reused.itemView.findViewById(R.id.et_milk_count)).setText("3");
        int[] ids = {R.id.checkbox_milk_name, R.id.et_milk_count};
        assertEquals("Cow Milk:Gokul|1", shows(row(items, 0), ids));
        assertEquals("Cow Milk:Chitale|3", shows(row(items, 1), ids));
    }

    /** AddMilkData for Anil with Cow Milk chosen: its type, brand and quantity spinners. */
    private static Spinner[] cowMilkChosen() {
        // Opens AddMilkData for customer 2 and picks the only milk type, returning once the brand
        // spinner lists its two brands.
        AddMilkData more = Robolectric.buildActivity(AddMilkData.class, addMilk("2", "2", ANILS_ITEMS)).setup().get();
        Spinner[] spinners = {more.findViewById(R.id.spinner_Milktype), more.findViewById(R.id.spinner_brand1), more.findViewById(R.id.spinner_qauntity1)};
        waitFor(() -> spinners[0].getAdapter() != null && spinners[0].getAdapter().getCount() == 2);
        pick(spinners[0], 1);
        waitFor(() -> spinners[1].getAdapter().getCount() == 3);
        return spinners;
    }

    private void goOffline() {
        // From here on the connectivity service reports no active network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void offlineTheBrandsShownAreTheChosenTypes() {
        Spinner[] spinners = cowMilkChosen();
        goOffline();
        pick(spinners[0], 0);
        // Choosing the type again while offline must still show the type's two brands, with the
        // second at position 2, from data loaded earlier.
        pick(spinners[0], 1);
        assertEquals(3, spinners[1].getAdapter().getCount());
        assertEquals("Chitale", spinners[1].getAdapter().getItem(2).toString());
    }

    @Test
    public void offlineTheQuantitiesShownAreTheChosenBrands() {
        Spinner[] spinners = cowMilkChosen();
        pick(spinners[1], 1);
        // The first brand lists two quantities (plus position 0); waiting here ensures its list is
        // loaded before the network goes.
        waitFor(() -> spinners[2].getAdapter().getCount() == 3);
        goOffline();
        pick(spinners[1], 2);
        // Switching to the second brand offline shows its single quantity, not the first brand's
        // two.
        assertEquals(2, spinners[2].getAdapter().getCount());
        assertEquals("500", spinners[2].getAdapter().getItem(1).toString());
    }

    @Test
    public void eachMessageADuplicateRefusedAndTheNextCustomerStartsAfresh() {
        // Customer 1 has no items of its own. Seldate is today in MM-dd-yyyy form, and datepostion
        // 0 accompanies it.
        Intent sunita = addMilk("1", "1", "[]").putExtra("Seldate", LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd-yyyy")))
                .putExtra("datepostion", "0");
        AddMilkData more = Robolectric.buildActivity(AddMilkData.class, sunita).setup().get();
        Spinner types = more.findViewById(R.id.spinner_Milktype), brands = more.findViewById(R.id.spinner_brand1),
                quantities = more.findViewById(R.id.spinner_qauntity1);
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
        // Each tap on Add before a choice reports the first missing spinner, so the toasts come in
        // type, brand, quantity order.
        more.findViewById(R.id.tv_okay1).performClick();
        assertEquals("Select milk type", ShadowToast.getTextOfLatestToast());
        pick(types, 1);
        waitFor(() -> brands.getAdapter().getCount() == 3);
        more.findViewById(R.id.tv_okay1).performClick();
        assertEquals("Select milk brand", ShadowToast.getTextOfLatestToast());
        pick(brands, 1);
        waitFor(() -> quantities.getAdapter().getCount() == 3);
        more.findViewById(R.id.tv_okay1).performClick();
        assertEquals("Select milk quantity", ShadowToast.getTextOfLatestToast());
        pick(quantities, 1);
        ((EditText) more.findViewById(R.id.ed_count)).setText("0");
        more.findViewById(R.id.tv_okay1).performClick();
        assertEquals("Please add item count greater than 0", ShadowToast.getTextOfLatestToast());

        addItem(more, 1, 1, "1");
        rows(more, R.id.rv_milk_data, 1);
        // The same brand, item and quantity with a new count is rejected and the list stays at one
        // row.
        addItem(more, 1, 1, "2");
        assertEquals("Brand, item and quantity already added", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RecyclerView) more.findViewById(R.id.rv_milk_data)).getAdapter().getItemCount());
        more.findViewById(R.id.tv_submitMilkdata).performClick();

        // reset clears the toast record, so a zero count shows that adding the same item for
        // another customer raised no duplicate warning.
        ShadowToast.reset();
        AddMilkData next = Robolectric.buildActivity(AddMilkData.class, addMilk("2", "2", "[]")
                .putExtra("Seldate", sunita.getStringExtra("Seldate")).putExtra("datepostion", "0")).setup().get();
        addItem(next, 1, 1, "1");
        assertEquals(0, ShadowToast.shownToastCount());
        rows(next, R.id.rv_milk_data, 1);

        // Emptying the shared list leaves a customer with no items, so the day screen has nothing
        // to submit.
        AddMilkData.myList = new ArrayList<>();
        AddmilkOptionAddon nothing = Robolectric.buildActivity(AddmilkOptionAddon.class, addMilk("2", "2", "[]")).setup().get();
        nothing.findViewById(R.id.tv_final_submit).performClick();
        assertEquals("Please add Milk details", ShadowToast.getTextOfLatestToast());
    }
}
