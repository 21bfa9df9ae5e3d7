package com.oblafen.project.milkservice;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Works the milk-option screens' three-level lists (milk type → brand → item row) as a user does. */
public final class MilkLists {

    private MilkLists() {
    }

    /** Runs the main looper a little, so taps and new data are laid out. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Waits until the screen's requests are answered (no progress dialog is showing), then lays it out. */
    public static void waitForLoads() {
        AppTest.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
        settle();
    }

    /** Taps group row `group` of an expandable list, as a finger does (the list's group click listener runs). */
    public static void tapGroup(ExpandableListView list, int group) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
        settle();
    }

    /** Taps milk type `type` (when closed) and then its brand `brand` on the screen, showing that brand's items. */
    public static void open(Activity screen, int type, int brand) {
        ExpandableListView types = screen.findViewById(R.id.expandible_listview);
        if (!types.isGroupExpanded(type)) {
            tapGroup(types, type);
        }
        int flat = types.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(type));
        tapGroup((ExpandableListView) types.getChildAt(flat + 1 - types.getFirstVisiblePosition()), brand);
    }

    /** The check box of the shown item row with this quantity (ml), or null. */
    public static CheckBox item(Activity screen, String ml) {
        return find(screen.getWindow().getDecorView(), ml);
    }

    /** The price field of the shown item row with this quantity (ml). */
    public static EditText price(Activity screen, String ml) {
        return ((View) item(screen, ml).getParent()).findViewById(R.id.et_milk_price);
    }

    /** The text of the latest dialog's view with this id. */
    public static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static CheckBox find(View view, String text) {
        if (view instanceof CheckBox && view.isShown() && ((CheckBox) view).getText().toString().equals(text)) {
            return (CheckBox) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckBox found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
