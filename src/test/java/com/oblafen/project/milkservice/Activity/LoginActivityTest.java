/*
 * Drives the login screen through Robolectric. signIn builds a LoginActivity from a given intent,
 * fills in the mobile and password, and clicks sign in. waitForStart then polls the activity's
 * queue of started intents until the expected screen appears. The tests cover five cases: the path
 * from splash to login, a wrong password, an unknown mobile leading to registration, a refused
 * token, and relaunches after a stored login or a registration message. Results are read from the
 * "LoginDetails" shared preferences, whose "Id" stays empty unless a sign-in succeeds.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.oblafen.project.milkservice.AppTest;
import com.oblafen.project.milkservice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    static LoginActivity signIn(Intent intent, String mobile, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled; the intent parameter lets a caller pass the one the splash screen
        // started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_signin).performClick();
        return login;
    }

    /** Waits until `from` starts `target` (permission requests are started activities too). */
    static void waitForStart(Activity from, Class<? extends Activity> target) {
        waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            // The null checks skip started intents without an explicit component, which would
            // otherwise throw when their class name is read.
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(target.getName());
        });
    }

    @Test
    public void skipOnSplashOpensLoginAndSeededOwnerReachesDashboard() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.skip).performClick();
        // getNextStartedActivity removes the intent from the queue, and that same intent becomes
        // the login screen's intent below.
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = signIn(toLogin, "9876543210", "milk123");
        waitForStart(login, MilkmanNavigationbarActivity.class);
        // The stored "Id" becomes the seeded owner's "1" only after a successful sign-in; the ""
        // default means nothing was stored.
        assertEquals("1", context.getSharedPreferences("LoginDetails", 0).getString("Id", ""));
    }

    @Test
    public void wrongPasswordShowsItsMessage() {
        signIn(new Intent(), "9876543210", "milk999");
        waitForToast("Please enter correct password");
        // An empty "Id" shows that the refused attempt left no login behind.
        assertEquals("", context.getSharedPreferences("LoginDetails", 0).getString("Id", ""));
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWithTheNewToken() throws Exception {
        AtomicInteger fetches = refuseTokens();
        signIn(new Intent(), "9876543210", "milk123");
        // The expected count of 2 is the refused fetch plus the single retry with the new token.
        assertRetriesStop(fetches, 2);
    }

    @Test
    public void unknownMobileOpensSignUpDialogLeadingToRegister() {
        LoginActivity login = signIn(new Intent(), "9000000001", "milk123");
        // Polls because the dialog appears only after the server answers; checking for btn_signup
        // tells the sign-up dialog apart from any other dialog shown meanwhile.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_signup) != null);
        Dialog signUp = ShadowDialog.getLatestDialog();
        signUp.findViewById(R.id.btn_signup).performClick();
        waitForStart(login, RegisterActivity.class);
    }

    @Test
    public void nextLaunchAfterLoginOrRegistrationGoesPastTheLoginScreen() {
        // The first relaunch shows that a stored login Id alone skips the login form.
        waitForStart(signIn(new Intent(), "9876543210", "milk123"), MilkmanNavigationbarActivity.class);
        relaunchReachesDashboard();
        // what RegisterActivity stores on success
        context.getSharedPreferences("LoginDetails", 0).edit().putString("Message", " Registration successfully").commit();
        relaunchReachesDashboard();
    }

    private static void relaunchReachesDashboard() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.skip).performClick();
        // Builds the login screen from the intent the splash actually started, so it receives the
        // same extras a real launch would.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // isFinishing is true because the login screen closes itself at once on seeing the stored
        // state, before the user could sign in.
        assertTrue(login.isFinishing());
        waitForStart(login, MilkmanNavigationbarActivity.class);
    }
}
