package com.velvira.grocery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.velvira.grocery.session.SessionManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the app runs under Robolectric against the stand-in server, started
 * once for the test JVM on a free port of 127.0.0.1, with ServerConnection pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static ApiServer server;

    /** A product (model.product.Product json) that has no units. */
    protected static final String PANEER = "{\"product_id\":\"108\",\"product_name\":\"Paneer\",\"product_desc\":\"\",\"product_main_image\":\"\",\"product_Unit\":[]}";

    @Before
    public void pointAppAtServer() {
        if (server == null) {
            server = ApiServer.start(0);
            server.pointApp();
        }
    }

    /**
     * Adds a registered customer with an address and this wallet balance to the server, and fills
     * the session as LoginActivity does for such a customer. Returns the customer's id.
     */
    protected static String signIn(String wallet) {
        String id = String.valueOf(90001 + server.customers.size());
        JsonObject customer = new JsonObject();
        String[][] fields = {{"reg_id", id}, {"customer_name", "Asha"}, {"customer_email", "asha@example.com"},
                {"customer_mobile", "98765" + id}, {"customer_password", "secret"}, {"customer_wallet", wallet},
                {"flat_no", "12"}, {"pin_code", "411001"}, {"area", "Kothrud"}, {"city", "Pune"},
                {"address_state", "Maharashtra"}, {"customer_society_name", "Green Park"}};
        for (String[] field : fields) {
            customer.addProperty(field[0], field[1]);
        }
        synchronized (server) {
            server.customers.add(customer);
        }
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        String[][] keys = {{"id", "reg_id"}, {"name", "customer_name"}, {"mobile", "customer_mobile"},
                {"password", "customer_password"}, {"wallet", "customer_wallet"}, {"flat", "flat_no"},
                {"pincode", "pin_code"}, {"area", "area"}, {"city", "city"}, {"state", "address_state"},
                {"society", "customer_society_name"}};
        for (String[] key : keys) {
            session.addString(key[0], customer.get(key[1]).getAsString());
        }
        session.addBoolean("auth", true);
        session.addBoolean("address", true);
        return id;
    }

    /** Idles the main looper, where Retrofit posts the server's replies, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    /** Takes the device off the network, as Common.isNetwork sees it. */
    protected static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    /** Waits for the next activity the given one starts. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Saves a screenshot under target/ when run with -Dshots (needs native graphics mode). */
    protected static void shot(Activity activity, String name) {
        if (System.getProperty("shots") == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
