/*
 * Static helpers for switching an EditText between read-only and editable, and for formatting the
 * current local time. The two switch methods share state through the view's tag.
 * unClickableEditText saves the key listener there, and ClickableEditText puts it back, so a field
 * must first pass through unClickableEditText before ClickableEditText can restore typing.
 */
package com.oblafen.project.milkservice.Common;

import android.content.Context;
import android.text.method.KeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CommonMethods {
    public static void ClickableEditText(EditText et, Context context) {
        et.setFocusableInTouchMode(true);
        et.setClickable(true);
        et.setFocusable(true);
        et.requestFocus();
        et.setSelection(et.getText().length());
        //To show keypad
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up even though the user did not tap into the field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // This puts back the listener saved by unClickableEditText; a null tag leaves the field
        // unable to accept typing.
        et.setKeyListener((KeyListener) et.getTag());
    }

    public static void unClickableEditText(EditText et, Context context) {
        // The listener is saved before it is cleared, because clearing it alone would lose it and
        // the field could not be made editable again.
        et.setTag(et.getKeyListener());
        et.setKeyListener(null);
    }

    public static String getCurrentTimeStamp(){
        Calendar cal = Calendar.getInstance();
        // Locale.ENGLISH keeps the digits ASCII on any device locale, and HH gives a 24-hour hour,
        // so the text sorts as a string.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        return dateFormat.format(cal.getTime());
    }

}
