/*
 * Tests the owner's customer list after a @Before that logs in the seeded owner. open waits until
 * the list's adapter holds the four seeded customers. popupAfterSearch filters by text and opens
 * the details dialog of the single remaining row. updateAnilsItems follows that popup's update
 * button into AddMilkData, with "Checkflag" set to "UpdateBrand", picks spinner values through
 * select and opens the confirmation. The update test and the token test then confirm that dialog
 * with tvOk.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.oblafen.project.milkservice.AppTest;
import com.oblafen.project.milkservice.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import milkserver.MilkServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MilkCustomerListActivityTest extends AppTest {

    @Before
    public void login() {
        // Runs before every test, so each screen opens as owner "1".
        loginAs("1", "Ramesh Patil", "9876543210");
    }

    private MilkCustomerListActivity open() {
        MilkCustomerListActivity screen = Robolectric.buildActivity(MilkCustomerListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_milk_customer_list);
        // The count of 4 matches the seeded customers of this owner; waiting for it keeps
        // assertions from running against a list that is still loading.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        return screen;
    }

    /** Searches, then opens the details popup of the one row found. */
    private View popupAfterSearch(MilkCustomerListActivity screen, String search) {
        ((EditText) screen.findViewById(R.id.et_search_customer)).setText(search);
        RecyclerView list = screen.findViewById(R.id.rv_milk_customer_list);
        // Requiring exactly one row makes row 0 the searched customer, not just the first customer
        // in the full list.
        assertEquals(1, Rows.of(list).size());
        Rows.of(list).get(0).findViewById(R.id.iv_see_details).performClick();
        // Returns the decor view so callers can look up the popup's text views like those of any
        // other view.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        Rows.of((android.view.ViewGroup) spinner.getRootView());
        // Waits until the spinner reports the chosen position, so the caller sets the next spinner
        // only after this choice is in place.
        waitFor(() -> spinner.getSelectedItemPosition() == position);
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWithTheNewToken() throws Exception {
        AtomicInteger fetches = refuseTokens();
        Robolectric.buildActivity(MilkCustomerListActivity.class).setup();
        assertRetriesStop(fetches, 2);
    }

    @Test
    public void listsCustomersWithStatusAndSearchKeepsEachCustomersItems() {
        MilkCustomerListActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.rv_milk_customer_list);
        // Names and statuses line up row by row, so the third customer, Priya Joshi, is the only
        // deactivated one.
        assertEquals(Arrays.asList("Sunita Kulkarni", "Anil Deshmukh", "Priya Joshi", "Kiran Pawar"), Rows.texts(list, R.id.tv_milk_customer_name));
        assertEquals(Arrays.asList("Active", "Active", "DeActive", "Active"), Rows.texts(list, R.id.tv_activestatus));

        ((EditText) screen.findViewById(R.id.et_search_customer)).setText("PRIYA");
        assertEquals(Arrays.asList("Priya Joshi"), Rows.texts(list, R.id.tv_milk_customer_name));
        // A search by mobile number finds Kiran Pawar, and the popup shows that customer's own
        // items, not those of whoever was in row 0 before filtering.
        View popup = popupAfterSearch(screen, "9822066666");
        assertEquals("Kiran Pawar", Rows.text(popup, R.id.tv_customer_name));
        // Each line reads type : brand : size = count Items, here one item line ending in a
        // newline.
        assertEquals("Cow Milk : Chitale : 500 ml = 2 Items\n", Rows.text(popup, R.id.tv_milk_details));
    }

    /** From Anil's details popup: the update screen with Cow Milk, Chitale, 500 ml x 3 chosen and its confirmation open. */
    private AddMilkData updateAnilsItems() {
        MilkCustomerListActivity screen = open();
        popupAfterSearch(screen, "Anil").findViewById(R.id.btnUpdateBrand).performClick();
        // The intent the popup's update button started is reused below to build AddMilkData with
        // the same extras.
        Intent update = shadowOf(screen).getNextStartedActivity();
        assertEquals("UpdateBrand", update.getStringExtra("Checkflag"));

        AddMilkData items = Robolectric.buildActivity(AddMilkData.class, update).setup().get();
        Spinner type = items.findViewById(R.id.spinner_Milktype);
        Spinner brand = items.findViewById(R.id.spinner_brand1);
        Spinner quantity = items.findViewById(R.id.spinner_qauntity1);
        // The type spinner has its two entries only once its options arrive from the server;
        // selecting earlier would act on an empty adapter.
        waitFor(() -> type.getCount() == 2);
        select(type, 1);
        select(brand, 2);
        // These positions give Cow Milk, Chitale and 500 ml, as the confirmation text asserted by
        // updatingACustomersItemsStoresThem shows.
        select(quantity, 1);
        ((EditText) items.findViewById(R.id.ed_count)).setText("3");
        items.findViewById(R.id.tv_updatebrand).performClick();
        // The first click adds the chosen item with its count, and this one opens the confirmation
        // dialog that callers confirm with tvOk.
        items.findViewById(R.id.tv_updatemilkbrandreq).performClick();
        return items;
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWhenACustomersItemsAreUpdated() throws Exception {
        updateAnilsItems();
        // refuseTokens is called after the screen is set up, so only the confirm's request is
        // counted.
        AtomicInteger fetches = refuseTokens();
        // Clearing the running server's tokens makes the token the app already holds invalid for
        // the confirm's request.
        MilkServer.start(MilkServer.PORT).store.forgetTokens();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        assertRetriesStop(fetches, 2);
    }

    @Test
    public void updatingACustomersItemsStoresThem() {
        AddMilkData items = updateAnilsItems();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation lists the chosen item without its count.
        assertEquals("Cow Milk : Chitale : 500 ml \n", Rows.text(confirm.getWindow().getDecorView(), R.id.tvSelectedTest));
        confirm.findViewById(R.id.tvOk).performClick();
        waitForToast(context.getString(R.string.updateMilkBrand));
        // After a successful update the app returns to the dashboard.
        assertEquals(MilkmanNavigationbarActivity.class.getName(), shadowOf(items).getNextStartedActivity().getComponent().getClassName());

        // Reopening the list and searching again reads the items back from the server, now with
        // the count of 3 typed into ed_count.
        assertEquals("Cow Milk : Chitale : 500 ml = 3 Items\n", Rows.text(popupAfterSearch(open(), "Anil"), R.id.tv_milk_details));
    }
}
