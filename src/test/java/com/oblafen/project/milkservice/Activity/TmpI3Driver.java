package com.oblafen.project.milkservice.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.oblafen.project.milkservice.AppTest;
import com.oblafen.project.milkservice.FCM.MyFirebaseMessagingService;
import com.oblafen.project.milkservice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/** Throwaway: runs the account jobs from the launcher and prints what the screens show. */
@Config(shadows = ChooseAddressActivityTest.SearchGeocoder.class)
public class TmpI3Driver extends AppTest {

    static void print(String title, View root) {
        System.out.println("=== " + title);
        dump(root);
    }

    static void dump(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            CharSequence err = ((TextView) view).getError();
            System.out.println("  " + ((TextView) view).getText() + (err != null ? "   [error: " + err + "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static void screen(String title, Activity a) {
        print(title + " (" + a.getClass().getSimpleName() + ")", a.getWindow().getDecorView());
    }

    static void newToasts() {
        java.util.List<android.widget.Toast> all = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = seen; i < all.size(); i++) {
            try {
                Object sh = org.robolectric.shadow.api.Shadow.extract(all.get(i));
                java.lang.reflect.Field f = org.robolectric.shadows.ShadowToast.class.getDeclaredField("text");
                f.setAccessible(true);
                System.out.println("  toast: " + f.get(sh));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        seen = all.size();
    }

    static String otpOf(Object screen) {
        try {
            java.lang.reflect.Field f = screen.getClass().getDeclaredField("OTP");
            f.setAccessible(true);
            return String.valueOf(f.get(screen));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static int seen = 0;

    static void settle(int ms) {
        long t = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > t);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> {
            Intent n = shadowOf(from).peekNextStartedActivity();
            return n != null && n.getComponent() != null && n.getComponent().getClassName().equals(type.getName());
        });
        Intent i = shadowOf(from).getNextStartedActivity();
        System.out.println("  -> started " + type.getSimpleName() + " flags=" + Integer.toHexString(i.getFlags()) + " extras=" + i.getExtras());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    static Dialog dialogWith(int id) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static void type(Dialog a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static LoginActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screen("Launcher", splash);
        splash.findViewById(R.id.skip).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        System.out.println("  login finishing (auto-forward)? " + login.isFinishing());
        return login;
    }

    static MilkmanNavigationbarActivity dashboard(Activity from) {
        MilkmanNavigationbarActivity nav = next(from, MilkmanNavigationbarActivity.class);
        settle(800);
        screen("Dashboard", nav);
        return nav;
    }

    static <T extends Activity> T drawer(MilkmanNavigationbarActivity nav, int item, Class<T> type) {
        ((NavigationView) nav.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return next(nav, type);
    }

    static void signIn(LoginActivity login, String m, String p) {
        type(login, R.id.et_mobile, m);
        type(login, R.id.et_password, p);
        login.findViewById(R.id.tv_signin).performClick();
    }

    @Test
    public void run() {
        // 1. login, next launch
        LoginActivity login = launch();
        screen("Login", login);
        signIn(login, "9876543210", "milk123");
        MilkmanNavigationbarActivity nav = dashboard(login);
        newToasts();
        System.out.println("  FCMTOKEN/OLD=" + context.getSharedPreferences("FCMTOKEN", 0).getString("OLD", "?"));
        System.out.println("--- next launch");
        LoginActivity again = launch();
        nav = dashboard(again);

        // 4. profile
        ProfileActivity profile = drawer(nav, R.id.nav_owner_profile, ProfileActivity.class);
        settle(800);
        screen("Profile", profile);
        // 3. address from profile
        profile.findViewById(R.id.tv_select_address).performClick();
        ChooseAddressActivity address = next(profile, ChooseAddressActivity.class);
        Spinner city = address.findViewById(R.id.sp_city);
        waitFor(() -> city.getCount() > 1);
        System.out.print("  cities:");
        for (int i = 0; i < city.getCount(); i++) System.out.print(" " + city.getItemAtPosition(i));
        System.out.println();
        address.findViewById(R.id.tvSubmit).performClick();
        newToasts();
        city.setSelection(2);
        settle(100);
        ChooseAddressActivityTest.SearchGeocoder.answer = Collections.singletonList(
                ChooseAddressActivityTest.address("5, Link Road, Andheri East, Mumbai", "Andheri East", "400069"));
        type(address, R.id.etSearch, "Link Road Andheri");
        address.findViewById(R.id.btnSearch).performClick();
        screen("Address after search", address);
        address.findViewById(R.id.tvSubmit).performClick();
        profile = next(address, ProfileActivity.class);
        settle(800);
        screen("Profile with chosen address", profile);
        type(profile, R.id.et_service_area, "Andheri, Jogeshwari");
        profile.findViewById(R.id.tv_update).performClick();
        waitForToast(context.getString(R.string.update));
        newToasts();
        settle(500);
        ProfileActivity fresh = drawer(nav, R.id.nav_owner_profile, ProfileActivity.class);
        settle(800);
        screen("Profile reopened", fresh);
        System.out.println("  loaded Locality/CityId/CityName: (package fields not visible here)");

        // 6. delivery charges
        fresh.findViewById(R.id.tv_upd_delvcharg).performClick();
        Dialog charges = dialogWith(R.id.etDelvCharg);
        print("Charges dialog", charges.getWindow().getDecorView());
        charges.findViewById(R.id.btn_submitcharg).performClick();
        newToasts();
        type(charges, R.id.etDelvCharg, "150");
        charges.findViewById(R.id.btn_submitcharg).performClick();
        waitForToast(context.getString(R.string.updateDelv));
        newToasts();
        settle(800);
        fresh.findViewById(R.id.tv_upd_delvcharg).performClick();
        charges = dialogWith(R.id.etDelvCharg);
        print("Charges dialog again", charges.getWindow().getDecorView());
        charges.findViewById(R.id.btn_cancelcharg).performClick();

        // 4b. mobile change with OTP
        type(fresh, R.id.et_mobile, "9123456780");
        fresh.findViewById(R.id.tv_update).performClick();
        settle(800);
        newToasts();
        type(fresh, R.id.et_mobile, "9000011111");
        fresh.findViewById(R.id.tv_update).performClick();
        Dialog otp = dialogWith(R.id.et_otp);
        print("OTP dialog", otp.getWindow().getDecorView());
        type(otp, R.id.et_otp, "0000");
        otp.findViewById(R.id.tv_submit_otp).performClick();
        newToasts();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Thread.interrupted();
        print("OTP dialog after 16 s", otp.getWindow().getDecorView());
        otp.findViewById(R.id.tv_resend).performClick();
        final Dialog old = otp;
        waitFor(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog().findViewById(R.id.et_otp) != null);
        otp = ShadowDialog.getLatestDialog();
        String code = otpOf(fresh);
        System.out.println("  (code as the SMS would tell: " + code + ")");
        type(otp, R.id.et_otp, code);
        otp.findViewById(R.id.tv_submit_otp).performClick();
        waitForToast(context.getString(R.string.update));
        newToasts();
        settle(800);
        screen("Profile after mobile change", fresh);

        // 5. change password (profile reopened: the open one still prefills the old mobile)
        fresh = drawer(nav, R.id.nav_owner_profile, ProfileActivity.class);
        settle(800);
        fresh.findViewById(R.id.tv_reset_pwd).performClick();
        Dialog pw = dialogWith(R.id.et_current_password);
        print("Password dialog", pw.getWindow().getDecorView());
        type(pw, R.id.et_current_password, "nope1");
        type(pw, R.id.et_new_password, "fresh123");
        type(pw, R.id.et_confirm_password, "fresh999");
        pw.findViewById(R.id.btn_submitpass).performClick();
        newToasts();
        type(pw, R.id.et_confirm_password, "fresh123");
        pw.findViewById(R.id.btn_submitpass).performClick();
        settle(800);
        newToasts();
        type(pw, R.id.et_current_password, "milk123");
        pw.findViewById(R.id.btn_submitpass).performClick();
        LoginActivity relog = next(fresh, LoginActivity.class);
        newToasts();
        screen("Login after password change", relog);
        signIn(relog, "9000011111", "milk123");
        settle(800);
        newToasts();
        signIn(relog, "9000011111", "fresh123");
        nav = dashboard(relog);
        newToasts();

        // 7. logout
        String tokenBefore = context.getSharedPreferences("FCMTOKEN", 0).getString("OLD", "?");
        ((NavigationView) nav.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_owner_logout, 0);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("  logout dialog: " + shadowOf(confirm).getMessage());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginActivity afterLogout = next(nav, LoginActivity.class);
        System.out.println("  FCMTOKEN/OLD before=" + tokenBefore + " after=" + context.getSharedPreferences("FCMTOKEN", 0).getString("OLD", "?")
                + " LoginDetails=" + context.getSharedPreferences("LoginDetails", 0).getAll());
        screen("Login after logout", afterLogout);

        // 2. forgot password
        afterLogout.findViewById(R.id.tv_forgot_pwd).performClick();
        ForgotPasswordActivity forgot = next(afterLogout, ForgotPasswordActivity.class);
        type(forgot, R.id.etPhone, "98765");
        forgot.findViewById(R.id.btn_submit).performClick();
        newToasts();
        type(forgot, R.id.etPhone, "9000011111");
        forgot.findViewById(R.id.btn_submit).performClick();
        LoginActivity fromForgot = next(forgot, LoginActivity.class);
        newToasts();
        screen("Forgot password after submit", forgot);
        type(forgot, R.id.etPhone, "9012345678");
        forgot.findViewById(R.id.btn_submit).performClick();
        RegisterActivity reg = next(forgot, RegisterActivity.class);
        newToasts();

        // push
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("server",
                new RemoteMessage.Notification("New request", "Anita Shah asked for 1 l daily", "request", null)));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("  notification: " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText()
                    + " -> " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getShortClassName());
        }

        // 1b. registration, next launch
        type(reg, R.id.et_name, "Anil More");
        type(reg, R.id.et_business_name, "More Dairy");
        type(reg, R.id.et_mobile, "9988776655");
        type(reg, R.id.et_password, "fresh99");
        type(reg, R.id.et_confirm_password, "fresh99");
        type(reg, R.id.et_service_area, "Camp");
        type(reg, R.id.et_delivery_charges, "40");
        reg.findViewById(R.id.tv_select_address).performClick();
        ChooseAddressActivity addr = next(reg, ChooseAddressActivity.class);
        Spinner c2 = addr.findViewById(R.id.sp_city);
        waitFor(() -> c2.getCount() > 1);
        c2.setSelection(1);
        settle(100);
        ChooseAddressActivityTest.SearchGeocoder.answer = Collections.singletonList(
                ChooseAddressActivityTest.address("7, MG Road, Camp, Pune", "Camp", "411001"));
        type(addr, R.id.etSearch, "MG Road");
        addr.findViewById(R.id.btnSearch).performClick();
        addr.findViewById(R.id.tvSubmit).performClick();
        RegisterActivity reg2 = next(addr, RegisterActivity.class);
        screen("Register with address", reg2);
        reg2.findViewById(R.id.tv_register).performClick();
        Dialog rotp = dialogWith(R.id.et_otp);
        type(rotp, R.id.et_otp, otpOf(reg2));
        rotp.findViewById(R.id.tv_submit_otp).performClick();
        dashboard(reg2);
        newToasts();
        System.out.println("--- next launch after registration");
        dashboard(launch());
    }
}
