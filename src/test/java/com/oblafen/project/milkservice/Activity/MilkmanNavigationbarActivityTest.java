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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MilkmanNavigationbarActivityTest extends AppTest {

    @Test
    public void startRegistersThePushTokenAndLogoutRemovesItAndTheLogin() {
        loginAs("1", "Ramesh Patil", "9876543210");
        SharedPreferences push = context.getSharedPreferences("FCMTOKEN", Context.MODE_PRIVATE);
        MilkmanNavigationbarActivity dashboard = Robolectric.buildActivity(MilkmanNavigationbarActivity.class).setup().get();
        String token = FirebaseInstanceId.getInstance().getToken();
        waitFor(() -> token.equals(push.getString("OLD", "")));

        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_owner_logout, 0);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Are you sure you want to logout?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> push.getString("OLD", "x").isEmpty());

        assertEquals("", context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).getString("Id", ""));
        Intent toLogin = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toLogin.getFlags());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertEquals(false, login.isFinishing());
    }
}
