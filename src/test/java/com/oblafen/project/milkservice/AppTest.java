package com.oblafen.project.milkservice;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import milkserver.MilkServer;
import milkserver.TokenRefusal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the server stand-in runs, and the main looper is idled while Volley's answers come back. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Context context;

    @Before
    public void startServer() throws Exception {
        MilkServer.start(MilkServer.PORT);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void acceptTokens() throws Exception {
        TokenRefusal.stop();
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until a toast with this text was shown. */
    protected static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Stores a login and the API token as LoginActivity leaves them, so screens behind the login can be opened directly. */
    protected void loginAs(String id, String name, String mobile) {
        context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).edit()
                .putString("Id", id).putString("Name", name).putString("PrimaryMobileNumber", mobile)
                .putString("Email", "").putString("Address", "").putString("Message", "Login successfully").commit();
        fetchToken();
    }

    /** Fetches and stores the API token, as LoginActivity's start leaves it for the screens after it. */
    protected void fetchToken() {
        new com.oblafen.project.milkservice.Authentication.TokenAccess().getToken(context);
        waitFor(() -> !context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE).getString("Token", "").isEmpty());
    }

    /** From now on the stand-in refuses the stored token and every token fetched; returns the count of fetches. */
    protected AtomicInteger refuseTokens() throws Exception {
        context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE).edit().putString("Token", "expired").commit();
        return TokenRefusal.start();
    }

    /** A refused request is not sent again and again: the token fetches stop at the given count. */
    protected static void assertRetriesStop(AtomicInteger fetches, int count) {
        waitFor(() -> fetches.get() >= count);
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(count, fetches.get());
    }
}
