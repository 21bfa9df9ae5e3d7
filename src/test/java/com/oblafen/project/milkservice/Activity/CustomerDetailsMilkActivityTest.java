/*
 * Drives the customer details screen. The edit icon reveals the update panel and makes the address
 * editable. The history dialog's three choices show a toast and open the current-month screen,
 * open the six-month screen, or close the dialog.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.Dialog;
import android.widget.EditText;

import com.oblafen.project.milkservice.AppTest;
import com.oblafen.project.milkservice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomerDetailsMilkActivityTest extends AppTest {

    @Test
    public void editShowsTheUpdatePanelAndTheHistoryDialogOpensBothHistories() {
        CustomerDetailsMilkActivity screen = Robolectric.buildActivity(CustomerDetailsMilkActivity.class).setup().get();
        EditText address = screen.findViewById(R.id.customerAddress);
        // Before edit, neither the update panel is shown nor the address focusable, and the single
        // assertFalse fails if either holds.
        assertFalse(screen.findViewById(R.id.ll_updateData).isShown() || address.isFocusable());
        screen.findViewById(R.id.iv_editCustomerData).performClick();
        assertTrue(screen.findViewById(R.id.ll_updateData).isShown() && address.isFocusableInTouchMode());

        screen.findViewById(R.id.ll_watch_history).performClick();
        Dialog history = ShadowDialog.getLatestDialog();
        history.findViewById(R.id.tv_current_month).performClick();
        assertEquals("Current Month History", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes the intent it returns, so the six-month check below sees
        // only the intent started by its own click.
        assertEquals(CurrentmonthBillingHistoryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        history.findViewById(R.id.tv_six_month).performClick();
        assertEquals(CustomerMilkSixMonthsHistoryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        history.findViewById(R.id.tv_cancel).performClick();
        // Cancel dismisses the dialog, so it no longer reports itself as showing.
        assertFalse(history.isShowing());
    }
}
