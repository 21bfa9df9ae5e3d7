/*
 * Tests the owner profile screen. text and type read or set a TextView on either the activity or a
 * dialog. open builds ProfileActivity and waits until the mobile field is filled from the server.
 * dialogWith waits for a showing dialog that contains a given view. The tests cover an edit with
 * an address returned in extras by fromAddress, a mobile change gated by an OTP, email formats,
 * each validation message, delivery charges, a password change and token retries. Several
 * assertions read the activity's fields OTP, UpdatedDeliveryCharges, Locality, CityId and CityName
 * directly.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblafen.project.milkservice.AppTest;
import com.oblafen.project.milkservice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ProfileActivityTest extends AppTest {

    private static String text(Object screen, int id) {
        // Dialog and ProfileActivity share no findViewById supertype, so the method casts to
        // whichever one was passed; any other object throws ClassCastException.
        View view = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((ProfileActivity) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void type(Object screen, int id, String value) {
        View view = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((ProfileActivity) screen).findViewById(id);
        ((TextView) view).setText(value);
    }

    /** Opens the profile of the logged-in owner and waits until the stand-in's row is shown. */
    private ProfileActivity open(Intent intent) {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The mobile field stays empty until the profile loads, so a non-empty value marks loading
        // as done.
        waitFor(() -> text(profile, R.id.et_mobile).length() > 0);
        return profile;
    }

    /** The dialog the screen shows that holds this view. */
    private static Dialog dialogWith(int id) {
        // Checking for the given view tells the wanted dialog apart from others, such as the OTP
        // dialog versus the charges dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Back from ChooseAddressActivity with an address in Mumbai. */
    private static Intent fromAddress() {
        // With "cameFrom" set to "chooseAddressProfile", the screen takes the address, pincode,
        // locality and city from these extras, as showsTheOwnerAndSavesAnEditWithTheChosenAddress
        // asserts.
        return new Intent().putExtra("cameFrom", "chooseAddressProfile").putExtra("cityID", "2")
                .putExtra("cityName", "Mumbai").putExtra("address", "5, Link Road, Andheri East, Mumbai")
                .putExtra("locality", "Andheri East").putExtra("pincode", "400069")
                .putExtra("Latitude", "19.1136").putExtra("Longitude", "72.8697");
    }

    /** Types what the profile needs besides the address, as on a profile that did not load. */
    private static void typeOwner(ProfileActivity profile, String mobile) {
        // Fills the required fields that stay empty when loading failed; the mobile passed in
        // differs from the logged-in one, which leads to an OTP dialog.
        type(profile, R.id.et_business_name, "Patil Dairy");
        type(profile, R.id.et_name, "Ramesh Patil");
        type(profile, R.id.et_mobile, mobile);
        type(profile, R.id.et_service_area, "Deccan");
    }

    @Test
    public void showsTheOwnerAndSavesAnEditWithTheChosenAddress() {
        loginAs("1", "Ramesh Patil", "9876543210");
        ProfileActivity profile = open(fromAddress());
        // These values come from the seeded owner "1" loaded from the server, not from the extras.
        assertEquals("Ramesh Patil|9876543210|9822012345|Patil Dairy|MilkMan|Shivaji Nagar, Deccan",
                text(profile, R.id.Ownernameprofile) + "|" + text(profile, R.id.et_mobile) + "|" + text(profile, R.id.et_alt_mobile)
                        + "|" + text(profile, R.id.et_business_name) + "|" + text(profile, R.id.et_business_type)
                        + "|" + text(profile, R.id.et_service_area));
        // The address line joins the address, locality and city from the extras in this exact
        // spacing, and the pincode also comes from the extras.
        assertEquals("5, Link Road, Andheri East, Mumbai Locality : Andheri EastCity :Mumbai|400069",
                text(profile, R.id.tv_select_address) + "|" + text(profile, R.id.et_pincode));

        // Only the service area is edited, so the reload shows that the chosen address was saved
        // along with it.
        type(profile, R.id.et_service_area, "Andheri, Jogeshwari");
        profile.findViewById(R.id.tv_update).performClick();
        waitForToast(context.getString(R.string.update));

        // A new screen with an empty intent shows what was stored, since no address extras are
        // present.
        ProfileActivity reloaded = open(new Intent());
        assertEquals("5, Link Road, Andheri East, Mumbai|400069|Andheri, Jogeshwari", text(reloaded, R.id.tv_select_address)
                + "|" + text(reloaded, R.id.et_pincode) + "|" + text(reloaded, R.id.et_service_area));
        // Locality, CityId and CityName are kept from the extras "locality", "cityID" and
        // "cityName".
        assertEquals("Andheri East|2|Mumbai", reloaded.Locality + "|" + reloaded.CityId + "|" + reloaded.CityName);
    }

    @Test
    public void changedMobileIsSavedOnlyWithTheRightOtp() {
        loginAs("2", "Suresh Jadhav", "9123456780");
        ProfileActivity profile = open(new Intent());
        // 9876543210 belongs to owner "1", so saving it for owner "2" is refused as an existing
        // number.
        type(profile, R.id.et_mobile, "9876543210");
        profile.findViewById(R.id.tv_update).performClick();
        waitForToast(context.getString(R.string.phone_number_exist));

        type(profile, R.id.et_mobile, "9000011111");
        profile.findViewById(R.id.tv_update).performClick();
        // A free number is not saved at once; the OTP dialog opens first.
        Dialog otp = dialogWith(R.id.et_otp);
        otp.findViewById(R.id.tv_submit_otp).performClick();
        // An empty OTP is caught on the field before any check against the code.
        assertEquals("Enter OTP", ((EditText) otp.findViewById(R.id.et_otp)).getError().toString());
        // A wrong code shows the correct_otp toast and leaves the dialog open for the resend
        // checks.
        type(otp, R.id.et_otp, "0000");
        otp.findViewById(R.id.tv_submit_otp).performClick();
        waitForToast(context.getString(R.string.correct_otp));

        // Resend stays hidden while the timer runs.
        assertEquals(View.GONE, otp.findViewById(R.id.tv_resend).getVisibility());
        // Advances the main looper 16 seconds so the timer runs out and shows resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Thread.interrupted(); // ShowTimer interrupts the thread it ticks on, here the test's own
        assertEquals(View.VISIBLE, otp.findViewById(R.id.tv_resend).getVisibility());
        otp.findViewById(R.id.tv_resend).performClick();
        // Waits for a new dialog, not the old one, that holds et_otp.
        waitFor(() -> ShadowDialog.getLatestDialog() != otp && ShadowDialog.getLatestDialog().findViewById(R.id.et_otp) != null);
        Dialog resent = dialogWith(R.id.et_otp);
        // profile.OTP holds the code the screen generated for this resend, so typing it passes.
        type(resent, R.id.et_otp, profile.OTP);
        resent.findViewById(R.id.tv_submit_otp).performClick();
        waitForToast(context.getString(R.string.update));

        ProfileActivity reloaded = open(new Intent());
        // The new number is read back from the server and is also stored in the login preferences.
        assertEquals("9000011111", text(reloaded, R.id.et_mobile));
        assertEquals("9000011111", context.getSharedPreferences("LoginDetails", 0).getString("PrimaryMobileNumber", ""));
    }

    @Test
    public void anEmailWithSubdomainsHyphensOrCapitalsIsSaved() {
        loginAs("1", "Ramesh Patil", "9876543210");
        ProfileActivity profile = open(new Intent());
        // Capitals, a dot, a hyphen and a multi-level domain all pass validation, so the update
        // toast appears.
        type(profile, R.id.et_email, "Ramesh.Patil@mail.patil-dairy.co.in");
        profile.findViewById(R.id.tv_update).performClick();
        waitForToast(context.getString(R.string.update));
    }

    @Test
    public void updateOnAProfileThatDidNotLoadAsksForTheMobilesOtp() {
        // Owner "99" has no profile, so loading fails with the errordisplay toast.
        loginAs("99", "Nobody", "9000000099");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, fromAddress()).setup().get();
        waitForToast(context.getString(R.string.errordisplay));
        typeOwner(profile, "9000011122");
        profile.findViewById(R.id.tv_update).performClick();
        // A profile that never loaded still treats the typed mobile as a change and asks for its
        // OTP.
        dialogWith(R.id.et_otp);
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWithTheNewToken() throws Exception {
        loginAs("1", "Ramesh Patil", "9876543210");
        AtomicInteger fetches = refuseTokens();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, fromAddress()).setup().get();
        // The expected count climbs by one for each further request: the load, then charges, then
        // password, then the update.
        assertRetriesStop(fetches, 1);

        profile.findViewById(R.id.tv_upd_delvcharg).performClick();
        Dialog charges = dialogWith(R.id.etDelvCharg);
        type(charges, R.id.etDelvCharg, "120");
        charges.findViewById(R.id.btn_submitcharg).performClick();
        assertRetriesStop(fetches, 2);

        profile.findViewById(R.id.tv_reset_pwd).performClick();
        Dialog password = dialogWith(R.id.et_current_password);
        type(password, R.id.et_current_password, "milk123");
        type(password, R.id.et_new_password, "fresh123");
        type(password, R.id.et_confirm_password, "fresh123");
        password.findViewById(R.id.btn_submitpass).performClick();
        assertRetriesStop(fetches, 3);

        typeOwner(profile, "9000011122");
        profile.findViewById(R.id.tv_update).performClick();
        assertRetriesStop(fetches, 4);
    }

    @Test
    public void saveShowsEachValidationMessage() {
        loginAs("1", "Ramesh Patil", "9876543210");
        ProfileActivity profile = open(new Intent());
        // fields, bad and message are parallel arrays; the mobile, alternate mobile and pincode
        // appear twice to reach two rules each, e.g. "98765" is too short while "5876543210" fails
        // mobileNoVald, and "" lacks a pincode while "4110" has too few digits.
        int[] fields = {R.id.et_business_name, R.id.et_name, R.id.et_mobile, R.id.et_mobile, R.id.et_alt_mobile,
                R.id.et_alt_mobile, R.id.et_service_area, R.id.et_email, R.id.tv_select_address, R.id.et_pincode, R.id.et_pincode};
        String[] bad = {"", "", "98765", "5876543210", "98220", "5822012345", "", "ramesh@", "", "", "4110"};
        String[] message = {"Enter business name", "Enter name", "Enter 10 digit mobile number",
                context.getString(R.string.mobileNoVald), "Enter 10 digit alternate mobile number",
                context.getString(R.string.mobileNoVald), "Enter service area", context.getString(R.string.enter_email),
                "Select address", "Enter pincode", "Enter 6 digit pincode"};
        String[] good = new String[fields.length];
        // Captures the loaded values so every round can restore all fields before breaking one.
        for (int i = 0; i < fields.length; i++) {
            good[i] = text(profile, fields[i]);
        }
        for (int i = 0; i < fields.length; i++) {
            for (int j = 0; j < fields.length; j++) {
                // Restores every field and clears its error, so the message seen in round i can
                // come only from field i.
                type(profile, fields[j], good[j]);
                ((TextView) profile.findViewById(fields[j])).setError(null);
            }
            type(profile, fields[i], bad[i]);
            profile.findViewById(R.id.tv_update).performClick();
            // String.valueOf turns a missing error into "null", which fails with a readable
            // message instead of a NullPointerException.
            assertEquals(message[i], String.valueOf(((TextView) profile.findViewById(fields[i])).getError()));
        }
        long settled = System.currentTimeMillis() + 500;
        // Waits half a second so a request from a click that got past validation would have time
        // to show its effect.
        waitFor(() -> System.currentTimeMillis() > settled);
        // A null OTP shows no OTP dialog was started, and the missing update toast shows nothing
        // was saved.
        assertEquals(null, profile.OTP);
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast(context.getString(R.string.update)));
    }

    @Test
    public void changePasswordRefusesWrongOldOrMismatchThenOnlyTheNewOneLogsIn() {
        loginAs("1", "Ramesh Patil", "9876543210");
        ProfileActivity profile = open(new Intent());
        profile.findViewById(R.id.tv_reset_pwd).performClick();
        Dialog dialog = dialogWith(R.id.et_current_password);
        // The dialog is prefilled with the logged-in owner's mobile.
        assertEquals("9876543210", text(dialog, R.id.et_phone));
        type(dialog, R.id.et_current_password, "wrong99");
        type(dialog, R.id.et_new_password, "fresh123");
        type(dialog, R.id.et_confirm_password, "fresh124");
        dialog.findViewById(R.id.btn_submitpass).performClick();
        // With both the old password and the confirmation wrong, the mismatch message is the one
        // shown.
        waitForToast("New password and confirm password doesn't match. Please, try again.");
        type(dialog, R.id.et_confirm_password, "fresh123");
        dialog.findViewById(R.id.btn_submitpass).performClick();
        // The leading space is part of the app's message and must match exactly.
        waitForToast(" Your old password is wrong");

        type(dialog, R.id.et_current_password, "milk123");
        dialog.findViewById(R.id.btn_submitpass).performClick();
        waitForToast(context.getString(R.string.passwordupdate));
        // After a password change the login is cleared and the login screen is started in a fresh
        // task.
        assertEquals("", context.getSharedPreferences("LoginDetails", 0).getString("Id", ""));
        Intent toLogin = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toLogin.getFlags());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        signIn(login, "9876543210", "milk123");
        // The old password is now refused on the same login screen.
        waitForToast("Please enter correct password");
        signIn(login, "9876543210", "fresh123");
        LoginActivityTest.waitForStart(login, MilkmanNavigationbarActivity.class);
    }

    /**
     * Unlike LoginActivityTest.signIn, this reuses an existing screen, so both attempts run on the
     * same activity.
     */
    private static void signIn(LoginActivity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_signin).performClick();
    }

    @Test
    public void deliveryChargesDialogShowsCurrentAndChangedCharges() {
        loginAs("99", "Nobody", "9000000099");
        ProfileActivity unknown = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The profile did not load, yet the charges dialog below still opens.
        waitForToast(context.getString(R.string.errordisplay));
        unknown.findViewById(R.id.tv_upd_delvcharg).performClick();
        Dialog early = dialogWith(R.id.etDelvCharg);
        // The changed-charges line is hidden when there is no profile data.
        assertEquals(View.GONE, early.findViewById(R.id.tvNextDelvCharg).getVisibility());
        early.findViewById(R.id.btn_cancelcharg).performClick();

        loginAs("1", "Ramesh Patil", "9876543210");
        ProfileActivity profile = open(new Intent());
        profile.findViewById(R.id.tv_upd_delvcharg).performClick();
        Dialog dialog = dialogWith(R.id.etDelvCharg);
        // The current charge of 100 comes from the seeded owner.
        assertEquals("Delivery Charges : 100 Rs.", text(dialog, R.id.tvPrevDelvCharg));
        // Hidden because no change has been made yet.
        assertEquals(View.GONE, dialog.findViewById(R.id.tvNextDelvCharg).getVisibility());
        dialog.findViewById(R.id.btn_submitcharg).performClick();
        // An empty charge is refused with a toast, and no request is made.
        waitForToast("Enter delivery charges");
        type(dialog, R.id.etDelvCharg, "120");
        dialog.findViewById(R.id.btn_submitcharg).performClick();
        waitForToast(context.getString(R.string.updateDelv));
        // The dialog closes on success.
        assertFalse(dialog.isShowing());

        // Waits until the activity holds the new charge, so the reopened dialog is built after the
        // change.
        waitFor(() -> "120".equals(profile.UpdatedDeliveryCharges));
        profile.findViewById(R.id.tv_upd_delvcharg).performClick();
        Dialog again = dialogWith(R.id.etDelvCharg);
        // The previous charge is still shown as 100, and the changed one appears on its own line,
        // which is now visible.
        assertEquals("Delivery Charges : 100 Rs.|Changed Delivery Charges : 120 Rs.",
                text(again, R.id.tvPrevDelvCharg) + "|" + text(again, R.id.tvNextDelvCharg));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvNextDelvCharg).getVisibility());
    }
}
