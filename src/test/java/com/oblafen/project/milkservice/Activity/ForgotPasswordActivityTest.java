/*
 * Checks password recovery by mobile number. The login screen's link opens the recovery screen. A
 * registered number gets its password shown, a toast and the login screen, while an unknown number
 * gets a toast and the register screen. A short number gets a toast and starts no screen, and a
 * refused token is retried once.
 */
package com.oblafen.project.milkservice.Activity;

import android.widget.EditText;
import android.widget.TextView;

import com.oblafen.project.milkservice.AppTest;
import com.oblafen.project.milkservice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ForgotPasswordActivityTest extends AppTest {

    /**
     * Builds a fresh recovery screen, types the number and taps submit, leaving any waiting for
     * the result to the caller.
     */
    private ForgotPasswordActivity submit(String mobile) {
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etPhone)).setText(mobile);
        screen.findViewById(R.id.btn_submit).performClick();
        return screen;
    }

    @Test
    public void registeredNumberGetsItsPasswordAndTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forgot_pwd).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // fetchToken runs before submitting here and in the unknown-number test, but not where
        // tokens are refused.
        fetchToken();

        ForgotPasswordActivity screen = submit("9876543210");
        TextView password = screen.findViewById(R.id.tvPassword);
        // The password appears only once the lookup returns, so the test waits for text before
        // comparing.
        waitFor(() -> password.getText().length() > 0);
        assertEquals("milk123", password.getText().toString());
        assertEquals("Password has been sent on your registered mobile no. Please check and login", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWithTheNewToken() throws Exception {
        AtomicInteger fetches = refuseTokens();
        submit("9876543210");
        // One fetch is expected here, against two on screens that also fetch a token in onCreate.
        assertRetriesStop(fetches, 1);
    }

    @Test
    public void unknownNumberOpensRegisterAndShortNumberIsRefused() {
        fetchToken();
        ForgotPasswordActivity unknown = submit("9000000001");
        waitForToast(context.getString(R.string.loginshow));
        assertEquals(RegisterActivity.class.getName(), shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());

        ForgotPasswordActivity shortNumber = submit("98765");
        // The short-number toast is read without waiting, so it is raised during the click itself.
        assertEquals("Enter 10 digit number", ShadowToast.getTextOfLatestToast());
        // Half a second lets any late start show up before the check that nothing was started.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertNull(shadowOf(shortNumber).getNextStartedActivity());
    }
}
