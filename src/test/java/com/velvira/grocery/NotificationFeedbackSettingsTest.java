/*
 * Covers push messages, the stored notification list, feedback sent to the server, the settings
 * menu with its information screens, and error reports for screen data that cannot be parsed. Each
 * push is handed to a freshly set-up MyFirebaseService. The test then reads what it stored through
 * DBHelper, what it showed through the shadow NotificationManager, and what it changed in the
 * session. Server-side effects are read from the server's feedback and errors lists under a lock
 * on the server.
 */
package com.velvira.grocery;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.velvira.grocery.activity.AboutUsActivity;
import com.velvira.grocery.activity.AccountActivity;
import com.velvira.grocery.activity.AddOrderActivity;
import com.velvira.grocery.activity.ChangePasswordActivity;
import com.velvira.grocery.activity.FAQActivity;
import com.velvira.grocery.activity.FeedbackActivity;
import com.velvira.grocery.activity.NotificationActivity;
import com.velvira.grocery.activity.PrivacyPolicyActivity;
import com.velvira.grocery.activity.ProductDetailsActivity;
import com.velvira.grocery.activity.SettingActivity;
import com.velvira.grocery.activity.SplashActivity;
import com.velvira.grocery.activity.TermsConditionActivity;
import com.velvira.grocery.database.DBHelper;
import com.velvira.grocery.firebase.MyFirebaseService;
import com.velvira.grocery.model.Notification;
import com.velvira.grocery.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationFeedbackSettingsTest extends AppTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Hands one message to a newly set-up service, as a delivered push would arrive. Either part
     * may be null.
     */
    private static void push(String title, String body) {
        Robolectric.setupService(MyFirebaseService.class).onMessageReceived(new RemoteMessage(title, body));
    }

    /**
     * Stored message texts in the order getAllNotification returns them.
     */
    private static List<String> stored() {
        List<String> messages = new ArrayList<>();
        for (Notification n : new DBHelper(app()).getAllNotification()) {
            messages.add(n.getMessage());
        }
        return messages;
    }

    /**
     * Clicks every ImageButton child of the toolbar, which is where the up button sits, and
     * requires the activity to finish.
     */
    private static void back(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushIsStoredShownAndRefreshesWallet() {
        String id = signIn("150.00");
        // The server wallet is raised after signIn stored "150.00", so the session reaching
        // "275.00" shows the push fetched a fresh balance.
        synchronized (server) {
            server.customer(id).addProperty("customer_wallet", "275.00");
        }
        push("Delivery", "Your milk is on the way");

        // One push is stored once and shown on channel "Dairy24" with its title. Tapping it opens
        // SplashActivity with the body as the "message" extra.
        assertEquals("[Your milk is on the way]", stored().toString());
        NotificationManager system = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(system.getNotificationChannel("Dairy24"));
        ShadowNotificationManager manager = shadowOf(system);
        android.app.Notification shown = manager.getAllNotifications().get(0);
        assertEquals("Dairy24", shown.getChannelId());
        assertEquals("Delivery", shown.extras.getString(android.app.Notification.EXTRA_TITLE));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Your milk is on the way", tap.getStringExtra("message"));
        SessionManager session = new SessionManager(app());
        waitFor(() -> session.getString("wallet").equals("275.00"));

        NotificationActivity list = launch(NotificationActivity.class);
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        assertEquals(View.GONE, list.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(1, recycler.getAdapter().getItemCount());
        shot(list, "notifications");
    }

    @Test
    public void notificationsListInStoredOrderOrEmptyAndPushWithoutPayloadIsOnlyLogged() {
        // With nothing stored, the empty text shows and the list is hidden.
        NotificationActivity empty = launch(NotificationActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.recyclerView).getVisibility());
        shot(empty, "notifications_empty");

        // A push with no title or body is neither stored nor shown.
        push(null, null);
        assertTrue(stored().isEmpty());
        ShadowNotificationManager manager = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(0, manager.size());

        push("Offer", "Curd at half price");
        push("Wallet", "Balance is low");
        push("Holiday", "No delivery on Sunday");
        // After three pushes the system still holds one notification, so each one takes the place
        // of the previous.
        assertEquals(1, manager.size());
        NotificationActivity list = launch(NotificationActivity.class);
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        // Measuring and laying out the list makes it create its row views. The 1080 by 1920 area
        // holds all three rows, which appear in push order, each dated today in dd-MM-yyyy form.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        String[] expected = {"Curd at half price", "Balance is low", "No delivery on Sunday"};
        assertEquals(3, recycler.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            View item = recycler.getChildAt(i);
            assertEquals(expected[i], ((TextView) item.findViewById(R.id.tv_message)).getText().toString());
            assertTrue(((TextView) item.findViewById(R.id.tv_date)).getText().toString().startsWith(today));
        }
    }

    @Test
    public void feedbackReachesServerAndClearsText() {
        String id = signIn("0.00");
        FeedbackActivity feedback = launch(FeedbackActivity.class);
        EditText text = feedback.findViewById(R.id.et_feedback);
        String[][] entries = {{"4", "Fresh milk, always on time"}, {"2", "Curd came late"}};
        // Each entry is sent, and the server must keep the text, the caller's reg_id, the rating
        // as a float string ("4" becomes "4.0") and today's date as yyyy-MM-dd.
        for (String[] entry : entries) {
            ((RatingBar) feedback.findViewById(R.id.rb_feedback)).setRating(Float.parseFloat(entry[0]));
            text.setText(entry[1]);
            feedback.findViewById(R.id.btn_feedback).performClick();
            waitForToast("Your valuable feedback is sent to our system for better enhancement.");
            assertEquals("", text.getText().toString());
            JsonObject kept;
            synchronized (server) {
                kept = server.feedback.get(server.feedback.size() - 1);
            }
            assertEquals(id, kept.get("reg_id").getAsString());
            assertEquals(entry[1], kept.get("feedback").getAsString());
            assertEquals(entry[0] + ".0", kept.get("rating").getAsString());
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), kept.get("feedback_date").getAsString());
            // Resetting the toast stops the next round's wait for the same text from passing on
            // this round's toast.
            ShadowToast.reset();
        }
        shot(feedback, "feedback");
        back(feedback);
    }

    @Test
    public void feedbackWithoutRatingOrRefusedIsNotKept() {
        signIn("0.00");
        FeedbackActivity feedback = launch(FeedbackActivity.class);
        EditText text = feedback.findViewById(R.id.et_feedback);
        // Feedback count before both attempts; neither attempt may add an entry.
        int before = server.feedback.size();
        text.setText("No stars given");
        feedback.findViewById(R.id.btn_feedback).performClick();
        waitForToast("Please give some rating");

        // An id the server does not know makes it refuse the feedback. The app then shows the
        // failure toast and keeps the typed text.
        new SessionManager(app()).addString("id", "unknown");
        ((RatingBar) feedback.findViewById(R.id.rb_feedback)).setRating(3);
        feedback.findViewById(R.id.btn_feedback).performClick();
        waitForToast("Feedback is not sent to our system, please try again.");
        assertEquals("No stars given", text.getText().toString());
        synchronized (server) {
            assertEquals(before, server.feedback.size());
        }
    }

    @Test
    public void settingsOpenEachScreenAndInfoScreensShowTheirTexts() {
        signIn("0.00");
        SettingActivity settings = launch(SettingActivity.class);
        shot(settings, "settings");
        int[] entries = {R.id.ll_account, R.id.ll_change_password, R.id.ll_faq, R.id.ll_privacy,
                R.id.ll_terms_conditions, R.id.ll_about_us};
        Class<?>[] screens = {AccountActivity.class, ChangePasswordActivity.class, FAQActivity.class,
                PrivacyPolicyActivity.class, TermsConditionActivity.class, AboutUsActivity.class};
        // Entries open their screens in the order of the two arrays. Only the information screens
        // from index 2 on are closed through the toolbar.
        for (int i = 0; i < entries.length; i++) {
            settings.findViewById(entries[i]).performClick();
            Intent next = nextStarted(settings);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            shot(screen, screens[i].getSimpleName());
            if (i >= 2) {
                back(screen);
            }
        }

        // The privacy text ends with a contact email coloured 0xFF028FD6 while its start is black.
        // The terms colour that value from index 1, just after the leading tab.
        Spanned privacy = (Spanned) ((TextView) launch(PrivacyPolicyActivity.class).findViewById(R.id.tv_privacy_policy_1)).getText();
        assertTrue(privacy.toString().endsWith("send an email at: info@store.example"));
        assertEquals(0xFF028FD6, colourAt(privacy, privacy.length() - 1));
        assertEquals(0xFF000000, colourAt(privacy, 0));
        Spanned terms = (Spanned) ((TextView) launch(TermsConditionActivity.class).findViewById(R.id.tv_terms_1)).getText();
        assertTrue(terms.toString().startsWith("\tNorthwind Stores Is the licensed owner"));
        assertEquals(0xFF028FD6, colourAt(terms, 1));
        assertEquals(0xFF000000, colourAt(terms, terms.length() - 1));
        back(settings);
    }

    /**
     * Colour of the first ForegroundColorSpan over the single character at index. It throws if no
     * such span covers it.
     */
    private static int colourAt(Spanned text, int index) {
        return text.getSpans(index, index + 1, ForegroundColorSpan.class)[0].getForegroundColor();
    }

    @Test
    public void unparsableScreenDataIsReportedToServer() {
        String id = signIn("0.00");
        Class<?>[] screens = {ProductDetailsActivity.class, AddOrderActivity.class};
        // Pairs of a json extra and text the report must contain: malformed json, and a product
        // missing product_name.
        String[][] data = {{"{broken", "broken"}, {"{\"product_id\":\"7\"}", "No value for product_name"}};
        for (int i = 0; i < screens.length; i++) {
            int before = server.errors.size();
            launch(screens[i].asSubclass(Activity.class), new Intent(app(), screens[i]).putExtra("json", data[i][0]));
            // Waits until the server gets a new error report, then reads the entry at the old
            // size, which must carry the session id and the parser message.
            waitFor(() -> {
                synchronized (server) {
                    return server.errors.size() > before;
                }
            });
            JsonObject report;
            synchronized (server) {
                report = server.errors.get(before);
            }
            assertEquals(id, report.get("regId").getAsString());
            assertTrue(report.get("detailes").getAsString().contains(data[i][1]));
        }
    }
}
