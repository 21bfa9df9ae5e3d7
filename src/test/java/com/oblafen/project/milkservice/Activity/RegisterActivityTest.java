/*
 * Robolectric tests for owner registration. One test walks the full flow: the form, the address
 * screen with a geocoder shadow, the return to the form, the OTP dialog and the move to the
 * owner's home screen. It then logs in again with the new mobile and password to confirm the same
 * stored Id. The other tests check an invalid mobile, a missing address, an already-registered
 * mobile, a wrong OTP, an email with subdomains and the token retry count.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.oblafen.project.milkservice.AppTest;
import com.oblafen.project.milkservice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The geocoder shadow makes the address search return whatever SearchGeocoder.answer holds.
 */
@Config(shadows = ChooseAddressActivityTest.SearchGeocoder.class)
public class RegisterActivityTest extends AppTest {

    /**
     * Sets the text directly; no key events or focus changes take place.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Fills every field except email and address; the password and its confirmation match, and
     * only the mobile changes between tests.
     */
    private static void fillForm(Activity form, String mobile) {
        type(form, R.id.et_name, "Anil More");
        type(form, R.id.et_business_name, "More Dairy");
        type(form, R.id.et_mobile, mobile);
        type(form, R.id.et_password, "fresh99");
        type(form, R.id.et_confirm_password, "fresh99");
        type(form, R.id.et_service_area, "Camp");
        type(form, R.id.et_delivery_charges, "40");
    }

    private static Dialog waitForOtpDialog() {
        // The dialog must be showing and contain et_otp, so another dialog shown while the request
        // runs doesn't end the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_otp) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Back from ChooseAddressActivity with an address in Pune. */
    private static Intent fromAddress() {
        // Imitates the reply from the address screen: its cameFrom value is
        // "chooseAddressRegister", not the "RegisterClass" the form sends on the way out.
        return new Intent().putExtra("cameFrom", "chooseAddressRegister").putExtra("cityID", "1")
                .putExtra("cityName", "Pune").putExtra("address", "7, MG Road, Camp, Pune").putExtra("locality", "Camp")
                .putExtra("Latitude", "18.5167").putExtra("Longitude", "73.8792").putExtra("pincode", "411001");
    }

    @Test
    public void newOwnerRegistersThenLogsIn() {
        // One search result in Camp with pincode 411001, which later must appear in the form's
        // pincode field.
        ChooseAddressActivityTest.SearchGeocoder.answer =
                Collections.singletonList(ChooseAddressActivityTest.address("7, MG Road, Camp, Pune", "Camp", "411001"));
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fillForm(form, "9988776655");
        form.findViewById(R.id.tv_select_address).performClick();
        Intent toAddress = shadowOf(form).getNextStartedActivity();
        assertEquals("RegisterClass", toAddress.getStringExtra("cameFrom"));

        ChooseAddressActivity address = Robolectric.buildActivity(ChooseAddressActivity.class, toAddress).setup().get();
        Spinner city = address.findViewById(R.id.sp_city);
        // The city list fills in after loading; waiting for more than one entry makes index 1
        // selectable.
        waitFor(() -> city.getCount() > 1);
        city.setSelection(1);
        type(address, R.id.etSearch, "MG Road");
        address.findViewById(R.id.btnSearch).performClick();
        address.findViewById(R.id.tvSubmit).performClick();

        // The form is rebuilt from the address screen's reply; the asserts show the name typed
        // earlier survives and the pincode comes from the geocoder result.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(address).getNextStartedActivity()).setup().get();
        assertEquals("Anil More", ((EditText) register.findViewById(R.id.et_name)).getText().toString());
        assertEquals("411001", ((EditText) register.findViewById(R.id.et_pincode)).getText().toString());
        register.findViewById(R.id.tv_register).performClick();
        Dialog otp = waitForOtpDialog();
        ((EditText) otp.findViewById(R.id.et_otp)).setText(register.OTP);
        otp.findViewById(R.id.tv_submit_otp).performClick();
        LoginActivityTest.waitForStart(register, MilkmanNavigationbarActivity.class);
        // The Id saved at registration is kept to compare with the Id the later login stores.
        String id = context.getSharedPreferences("LoginDetails", 0).getString("Id", "");
        // The stored message begins with a space, and the assert keeps it exactly.
        assertEquals(" Registration successfully", context.getSharedPreferences("LoginDetails", 0).getString("Message", ""));

        // Clearing LoginDetails makes the following login start logged out, so the Id it stores
        // can only come from that login.
        context.getSharedPreferences("LoginDetails", 0).edit().clear().commit();
        LoginActivity login = LoginActivityTest.signIn(new Intent(), "9988776655", "fresh99");
        LoginActivityTest.waitForStart(login, MilkmanNavigationbarActivity.class);
        assertEquals(id, context.getSharedPreferences("LoginDetails", 0).getString("Id", ""));
    }

    @Test
    public void refusesBadMobileMissingAddressKnownMobileAndWrongOtp() {
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A number starting with 5 fails the mobile check and shows an error on the field itself,
        // not a toast.
        fillForm(form, "5123456789");
        form.findViewById(R.id.tv_register).performClick();
        assertEquals(context.getString(R.string.mobileNoVald), ((TextView) form.findViewById(R.id.et_mobile)).getError().toString());
        // With a valid mobile the form gets further but still has no address.
        type(form, R.id.et_mobile, "9988776655");
        form.findViewById(R.id.tv_register).performClick();
        waitForToast("Select address");

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, fromAddress()).setup().get();
        // 9876543210 is the mobile that loginAs uses for owner "1" elsewhere, so registration
        // reports it already exists.
        fillForm(register, "9876543210");
        register.findViewById(R.id.tv_register).performClick();
        waitForToast(context.getString(R.string.phone_number_exist));

        type(register, R.id.et_mobile, "9988776655");
        register.findViewById(R.id.tv_register).performClick();
        Dialog otp = waitForOtpDialog();
        ((EditText) otp.findViewById(R.id.et_otp)).setText("1");
        otp.findViewById(R.id.tv_submit_otp).performClick();
        waitForToast(context.getString(R.string.correct_otp));
    }

    @Test
    public void anEmailWithSubdomainsHyphensOrCapitalsIsAccepted() {
        fetchToken();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, fromAddress()).setup().get();
        fillForm(register, "9988776600");
        // The email has capitals, a hyphen and several dots in the domain; the test passes only if
        // the OTP dialog still appears.
        type(register, R.id.et_email, "Anil.More@mail.more-dairy.co.in");
        register.findViewById(R.id.tv_register).performClick();
        waitForOtpDialog();
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWithTheNewToken() throws Exception {
        AtomicInteger fetches = refuseTokens();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, fromAddress()).setup().get();
        fillForm(register, "9988776600");
        register.findViewById(R.id.tv_register).performClick();
        // Two fetches are expected for the register request.
        assertRetriesStop(fetches, 2);
    }
}
