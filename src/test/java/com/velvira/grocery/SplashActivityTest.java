/*
 * Checks where the splash screen leads under Robolectric. With nobody logged in it goes to login,
 * storing the message extra as a notification and saving a token. When a newer version is
 * published it stops at an update dialog that opens the store, and a failed config fetch still
 * goes on to login. A stored login is repeated against the server: this refreshes the wallet, or,
 * when refused, clears the session, the cart and the cart count before going to login.
 */
package com.velvira.grocery;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velvira.grocery.activity.LoginActivity;
import com.velvira.grocery.activity.MainActivity;
import com.velvira.grocery.activity.SplashActivity;
import com.velvira.grocery.database.DBHelper;
import com.velvira.grocery.model.CartProduct;
import com.velvira.grocery.session.SessionManager;

import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTest {

    @Test
    public void startLeadsToLoginWhenNobodyIsLoggedIn() {
        SplashActivity splash = launch(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("message", "Milk is on its way"));
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // The "message" extra becomes the first stored notification.
        assertEquals("Milk is on its way", new DBHelper(splash).getAllNotification().get(0).getMessage());
        // A token is stored even with nobody logged in.
        assertFalse(new SessionManager(splash).getString("token").isEmpty());
    }

    @Test
    public void newerPublishedVersionAsksForTheUpdate() {
        signIn("100.00");
        // With this set to 25 the splash shows the update dialog; clearing it in finally keeps
        // other tests from seeing it.
        System.setProperty("remoteconfig.latest_app_version", "25");
        try {
            SplashActivity splash = launch(SplashActivity.class);
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            shot(splash, "splash");
            assertEquals("New version available",
                    ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent store = nextStarted(splash);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.velvira.grocery"), store.getData());
            // Nothing else starts after the store intent, so the splash waits at the dialog
            // instead of routing on.
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            System.clearProperty("remoteconfig.latest_app_version");
        }
    }

    @Test
    public void failedConfigFetchGoesOnWithTheDefaults() throws Exception {
        // Replaces FirebaseRemoteConfig's static instance field by reflection with a subclass
        // whose fetch fails with an IOException, and the original is put back in finally.
        Field instance = FirebaseRemoteConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object published = instance.get(null);
        instance.set(null, new FirebaseRemoteConfig() {
            @Override
            public Task<Void> fetch() {
                return Tasks.forException(new IOException("offline"));
            }
        });
        try {
            SplashActivity splash = launch(SplashActivity.class);
            assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        } finally {
            instance.set(null, published);
        }
    }

    @Test
    public void loggedInSessionLogsInAgainOrIsClearedWhenRefused() {
        String id = signIn("100.00");
        synchronized (server) {
            // The server's wallet is changed after sign-in, so the splash's repeated login must
            // bring the session's 80.00 from it.
            server.customer(id).addProperty("customer_wallet", "80.00");
        }
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals("80.00", session.getString("wallet"));

        synchronized (server) {
            // Changing the stored password makes the server refuse the next repeated login.
            server.customer(id).addProperty("customer_password", "changed");
        }
        DBHelper database = new DBHelper(splash);
        // A cart row and a nonzero static count are set up so that the refusal's cleanup can be
        // seen clearing both.
        database.addToCart(new CartProduct("p.png", "1", "1", "30", "Fresh", "Milk", "1 L", "1", "30"));
        MainActivity.notificationCountCart = 1;
        splash = launch(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // The refusal signs out: auth is false, the id is empty, the cart is empty and the count
        // is zero.
        assertFalse(session.getBoolean("auth"));
        assertEquals("", session.getString("id"));
        assertTrue(database.getAllCart().isEmpty());
        assertEquals(0, MainActivity.notificationCountCart);
    }
}
