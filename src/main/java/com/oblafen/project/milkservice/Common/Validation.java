/*
 * Checks EditText contents against regular expressions and length rules. A failure sets the
 * field's error message and returns false; valid input returns true. isValid is the shared core
 * behind the email, phone and password wrappers, while the isValidX methods do their own length
 * and pattern checks. hasText, toolTip and hasSpinner test for empty input or an unchosen spinner
 * item. Text is trimmed at both ends only, so inner spaces still count against the patterns.
 */
package com.oblafen.project.milkservice.Common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.oblafen.project.milkservice.R;

import java.util.regex.Pattern;

public class Validation extends Activity {

    // Regular Expression
    private static String APLPHABETSPACE = "\"^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$\"";
    private static final String EMAIL_MSG = "INVALID EMAIL";

    private static String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    private static final String PASS= "ATLEAST ONE DIGIT , ONE UPPER CASE & LOWER CASE CHARACTER ,ONE SPECIAL SYMBOL REQUIRED";
    private static final String PASS_MSG = "INVALID PASSWORD";
    /**
     * Requires at least one digit, one lower-case letter, one upper-case letter and one of @#$%,
     * with a total length of 6 to 10. "Ab1@xy" matches, "Ab1xyz" does not.
     */
    private static String PASS_REGEX = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%]).{6,10})";
    private static final String PHONE_MSG = "INVALID PHONE NO";
    /**
     * Exactly ten digits with no spaces or plus sign, so "98765 43210" fails.
     */
    private static String PHONE_REGEX = "^[0-9]{10}$";
    private static final String REQUIRED_MSG = "Field Required";
    private static String USER_NAME = "^[A-Za-z_ ]$";

    /**
     * Matches 3 to 50 letters, underscores or spaces.
     */
    private static String USER_REGEX = "^[A-Za-z_ ]{3,50}$";

    Context context;

    // text value
    static String text;

    static int index;

    // validates Email Address
    public static boolean isEmailAddress(EditText editText, boolean required, int status) {

        return isValid(editText, EMAIL_REGEX, EMAIL_MSG, required, status);
    }

    // validates telephone number
    public static boolean isPhoneNumber(EditText editText, boolean required, int status) {
        return isValid(editText, PHONE_REGEX , PHONE_MSG, required, status);
    }

    // validates password
    public static boolean isPassword(EditText editText, boolean required, int status) {
        return isValid(editText, PASS_REGEX, PASS, required, status);

    }

    // checks that the string matches the pattern given
    public static boolean isValid(EditText editText, String regex,
                                  String errMsg, boolean required, int status) {

        // The trimmed value is kept in the static text field, which every call overwrites.
        text = editText.getText().toString().trim();

        // With status 0, old errors are cleared, an empty required field fails through hasText,
        // and any other text must match the regex. That includes empty text on an optional field,
        // which fails PHONE_REGEX. With any other status, empty text passes and only non-empty
        // text is matched.
        if (status == 0) {
            editText.setError(null);

            // only match string against pattern if text entered is required
            // texts which doesnot required wont be compared against pattern
            // if blank is entered
            if (required && !hasText(editText))
                return false;

            // matching the pattern is email address or phone number
            if (!Pattern.matches(regex, text)) {
                editText.setError(errMsg);
                return false;
            }

        } else {
            if (text.length() == 0) {
                editText.setError(null);
            } else {
                if (!Pattern.matches(regex, text)) {
                    editText.setError(errMsg);
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Only a required field is checked, for being non-empty and at least 3 characters long, so
     * "Al" fails. An optional field always passes, and no pattern is applied.
     */
    public static boolean isValidName(EditText editText, boolean required) {
        String text = editText.getText().toString().trim();
        // length 0 means there is no text
        if (required) {
            if (text.length() == 0) {
                editText.setError("Field Required");
                return false;
            }
            if (text.length() < 3) {
                editText.setError("Minimum 3 Characters Required");
                return false;
            }
        }
        return true;

    }
    /**
     * A required field fails when empty or not matching PHONE_REGEX. An optional field passes when
     * empty and is matched only when something was typed.
     */
    public static boolean isValidPhone(EditText editText, boolean required) {
        String text = editText.getText().toString().trim();
        // length 0 means there is no text
        if (required) {
            if(text.length() == 0){
                editText.setError("Mobile No. Required");
                return false;
            }
            else if (!Pattern.matches(PHONE_REGEX, text )) {
                editText.setError(PHONE_MSG);
                return false;
            }
        } else {
            // if phone number is optional and a value is given compare it
            // with regular expression
            if (text.length() != 0) {
                if (!Pattern.matches(PHONE_REGEX, text)) {
                    editText.setError(PHONE_MSG);
                    return false;
                }
            }
        }

        return true;

    }
    /**
     * Follows the same required and optional rules as isValidPhone, using EMAIL_REGEX and its own
     * empty-field message.
     */
    public static boolean isValidEmail(EditText editText, boolean required) {
        String text = editText.getText().toString().trim();
        // length 0 means there is no text
        if (required) {
            if(text.length() == 0){
                editText.setError("Email ID  Required");
                return false;
            }
            if (!Pattern.matches(EMAIL_REGEX, text)) {
                editText.setError(EMAIL_MSG);
                return false;
            }
        } else {
            // if email address is optional and a value is given compare it
            // with regular expression
            if (text.length() != 0) {
                if (!Pattern.matches(EMAIL_REGEX, text)) {
                    editText.setError(EMAIL_MSG);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * A required field is checked for a minimum of 4 characters only, while an optional non-empty
     * field must match PASS_REGEX. So "abcd" passes when required but fails when optional.
     */
    public static boolean isValidPass(EditText editText, boolean required) {
        String text = editText.getText().toString().trim();
        if (required)
        {
            if ( text.length() < 4)
            {
                editText.setError("Minimum 4 Characters Required");
                return false;
            }
        } else {
            // if password is optional and a value is given compare it
            // with regular expression
            if (text.length() != 0) {
                if (!Pattern.matches(PASS_REGEX, text)) {
                    editText.setError(PASS);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The text is never parsed as a number, so for a required field only empty text and the exact
     * string "0" fail; "00" or "5" pass. Optional fields always pass.
     */
    public static boolean isValidAmount(EditText editText, boolean required) {
        String text = editText.getText().toString().trim();
        // length 0 means there is no text
        if (required)
        {
            if(text.length() == 0)
            {
                editText.setError("Field Required");
                return false;
            }
            if (!(text.equalsIgnoreCase("0")))
            {
                return true;
            }
            else {
                editText.setError("For benifit enter Amount More than 10");
                return false;
            }

        }

        return true;
    }
    /**
     * Clears any old error first, so a field that was marked earlier loses its error once it holds
     * text. isValid relies on this for required fields.
     */
    public static boolean hasText(EditText editText)
    {
        String text=editText.getText().toString().trim();
        editText.setError(null);
        if(text.length()==0) {
            editText.setError(REQUIRED_MSG);
            return false;
        }

        return true;
    }
    /**
     * The selection counts as unchosen when its text contains "Select" anywhere, matched
     * case-sensitively, so placeholder items must include that word. Failure shows a short toast
     * with cyan text rather than a field error.
     */
    public static boolean hasSpinner(Spinner spinner,Context context)
    {
        String text=spinner.getSelectedItem().toString();
        if(text.contains("Select"))
        {
            Toast toast= Toast.makeText(context, R.string.invalidselection, Toast.LENGTH_SHORT);

            TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
            v.setTextColor(Color.CYAN);
            toast.show();
            return false;
        }

        return true;
    }
    /**
     * Works like hasText but shows the caller's message and passes no icon to setError.
     */
    public static boolean toolTip(EditText editText, Context context,String message)
    {
        String text=editText.getText().toString().trim();
        editText.setError(null);
        if(text.length()==0) {
            editText.setError(message,null);
            return false;
        }

        return true;
    }
    /**
     * Each time the field gains focus, msg is shown as an error popup with no icon. Losing focus
     * does not clear it.
     */
    public void  setListner(final EditText editText, final String msg, Context context)
    {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange (View v,boolean hasfocus){
                EditText et = (EditText) v;

                if (hasfocus) {

                    et.setError(msg, null);
                }

            }
        });

    }

}
