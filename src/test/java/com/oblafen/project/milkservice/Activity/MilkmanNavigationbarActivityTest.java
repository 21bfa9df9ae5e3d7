/*
 * Covers the dashboard's push-token and logout path. On start, the dashboard stores the Firebase
 * token under "OLD" in the "FCMTOKEN" preferences. Confirming logout clears that entry and the
 * login "Id" and starts login in a fresh task. The second test runs with tokens refused and checks
 * the retry count on start and on logout, and that login is started only once.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.oblafen.project.milkservice.AppTest;
import com.oblafen.project.milkservice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MilkmanNavigationbarActivityTest extends AppTest {

    @Test
    public void startRegistersThePushTokenAndLogoutRemovesItAndTheLogin() {
        loginAs("1", "Ramesh Patil", "9876543210");
        SharedPreferences push = context.getSharedPreferences("FCMTOKEN", Context.MODE_PRIVATE);
        MilkmanNavigationbarActivity dashboard = Robolectric.buildActivity(MilkmanNavigationbarActivity.class).setup().get();
        // The dashboard's stored value is compared against this same instance token.
        String token = FirebaseInstanceId.getInstance().getToken();
        // The "" default keeps the wait false until the token has actually been stored.
        waitFor(() -> token.equals(push.getString("OLD", "")));

        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_owner_logout, 0);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Are you sure you want to logout?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The "x" default means a removed key keeps the wait going; it ends only when "OLD" holds
        // an empty string.
        waitFor(() -> push.getString("OLD", "x").isEmpty());

        assertEquals("", context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).getString("Id", ""));
        Intent toLogin = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back on the login
        // screen cannot return to the dashboard.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toLogin.getFlags());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // Not finishing shows that the login screen no longer finds a stored login and stays on
        // its form.
        assertEquals(false, login.isFinishing());
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWithTheNewTokenAndLogoutRunsOnce() throws Exception {
        loginAs("1", "Ramesh Patil", "9876543210");
        AtomicInteger fetches = refuseTokens();
        MilkmanNavigationbarActivity dashboard = Robolectric.buildActivity(MilkmanNavigationbarActivity.class).setup().get();
        // The expected count after start is 3 here.
        assertRetriesStop(fetches, 3);

        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_owner_logout, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Logout's request raises the expected count from 3 to 4.
        assertRetriesStop(fetches, 4);
        assertEquals("", context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).getString("Id", ""));
        int logins = 0;
        // Drains every started intent and counts only those for LoginActivity.
        for (Intent next; (next = shadowOf(dashboard).getNextStartedActivity()) != null; ) {
            logins += next.getComponent() != null && next.getComponent().getClassName().equals(LoginActivity.class.getName()) ? 1 : 0;
        }
        // Exactly one shows that the retried logout does not start the login screen twice.
        assertEquals(1, logins);
    }
}
