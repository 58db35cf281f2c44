/*
 * Exercises daily deliveries and subscriptions under Robolectric: the home screen's per-day
 * delivery list, adding to a day's order, creating, editing, stopping and deleting subscriptions,
 * which days each frequency delivers on, and the validation and 5 PM cutoff rules. Tests drive the
 * screens with click, pickDate and answer, then check the UI rows and the server's stored orders
 * and subscriptions, which are read as deep copies under the server's lock. Data-changing actions
 * are wrapped in reload, which treats a newly installed adapter as the sign that a list refreshed.
 * Before each test the default time zone is shifted so the local time is 10 AM, and it is restored
 * afterwards; the dates from ymd follow that zone.
 */
package com.velvira.grocery;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velvira.grocery.activity.AddOrderActivity;
import com.velvira.grocery.activity.MainActivity;
import com.velvira.grocery.activity.ProductListActivity;
import com.velvira.grocery.activity.SubscriptionActivity;
import com.velvira.grocery.activity.SubscriptionListActivity;
import com.velvira.grocery.activity.WalletActivity;
import com.velvira.grocery.adapter.SubscriptionListAdapter;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.Subscription;
import com.velvira.grocery.session.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.Consumer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SubscriptionTest extends AppTest {

    /**
     * The default zone is saved before each test and put back after it, since localHour changes
     * the JVM default.
     */
    private TimeZone zone;

    @Before
    public void morning() {
        zone = TimeZone.getDefault();
        // The static adapter flag is reset so a value left by an earlier test cannot change how
        // this one starts.
        SubscriptionListAdapter.isSubscriptionUpdated = false;
        // 10 AM keeps the 5 PM cutoff from refusing tomorrow's dates.
        localHour(10);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void homeShowsTheChosenDaysDeliveriesAndChangesThem() throws IOException {
        String id = signIn("1000");
        // Two daily subscriptions starting today, with quantities 2 and 1, make up today's rows.
        seed(id, "101", "1001", "Daily", "0", "2");
        seed(id, "103", "1005", "Daily", "0", "1");
        MainActivity main = home();
        RecyclerView rv = main.findViewById(R.id.rv_subscription);
        shot(main, "home");
        assertEquals(Arrays.asList("Cow Milk x2", "Curd x1"), rows(rv));
        assertEquals(ymd(0), session().getString("date"));
        // The session records the date shown and the id of that day's order on the server.
        assertEquals(order(id, ymd(0)).get("customer_order_id").getAsString(), session().getString("customer_order_id"));

        // Plus and then confirm raises Cow Milk from 2 to 3 in today's order.
        assertEquals(Arrays.asList("Cow Milk x3", "Curd x1"), reload(rv, () -> {
            rv.getChildAt(0).findViewById(R.id.ib_plus).performClick();
            answer(DialogInterface.BUTTON_POSITIVE);
        }));
        // Minus on a quantity of 1 asks to delete instead of going to 0, and the negative answer
        // keeps the row.
        rv.getChildAt(1).findViewById(R.id.ib_minus).performClick();
        assertEquals("Do you want to delete subscription of this product", message());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Collections.singletonList("Cow Milk x3"), reload(rv, () -> {
            rv.getChildAt(1).findViewById(R.id.ib_minus).performClick();
            answer(DialogInterface.BUTTON_POSITIVE);
        }));
        // The delete button removes the last row, which leaves today's order with no details and
        // shows the no-order label.
        assertEquals(Collections.emptyList(), reload(rv, () -> {
            rv.getChildAt(0).findViewById(R.id.ib_delete).performClick();
            answer(DialogInterface.BUTTON_POSITIVE);
        }));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_order).getVisibility());
        assertEquals(0, order(id, ymd(0)).getAsJsonArray("orderDetails").size());

        // Day 2 still shows the seeded 2 and 1, because today's edits changed only today's order.
        assertEquals(Arrays.asList("Cow Milk x2", "Curd x1"), tapDay(main, 2));
        assertEquals(ymd(2), session().getString("date"));
        JsonObject later = order(id, ymd(2));
        assertEquals(later.get("customer_order_id").getAsString(), session().getString("customer_order_id"));
        assertEquals("2", later.getAsJsonArray("orderDetails").get(0).getAsJsonObject().get("order_qty").getAsString());

        // The new sign-in gives a separate account, so only its 1.5 Curd shows.
        String half = signIn("1000");
        seed(half, "103", "1005", "Daily", "0", "1.5");
        RecyclerView curd = home().findViewById(R.id.rv_subscription);
        assertEquals(Collections.singletonList("Curd x1.5"), rows(curd));
        // Minus takes 1 off a quantity above 1: 1.5 − 1 = 0.5 after the confirmation.
        assertEquals(Collections.singletonList("Curd x0.5"), reload(curd, () -> {
            curd.getChildAt(0).findViewById(R.id.ib_minus).performClick();
            answer(DialogInterface.BUTTON_POSITIVE);
        }));
    }

    @Test
    public void addToTheDaysOrderFromTheProductList() {
        String id = signIn("1000");
        // Home is built with a controller so it can be resumed after the order is added.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView rv = home.get().findViewById(R.id.rv_subscription);
        waitFor(() -> rv.getAdapter() != null);
        // Basmati Rice in subcategory 21 opens the add-order screen rather than a subscription.
        Intent intent = fromProductList("2", "21", "Basmati Rice");
        assertEquals(AddOrderActivity.class.getName(), intent.getComponent().getClassName());
        AddOrderActivity add = launch(AddOrderActivity.class, intent);
        // Adding at the starting quantity is refused, and so is minus there.
        click(add, R.id.btn_add_order, 1);
        assertEquals("Please select valid quantity.", ShadowToast.getTextOfLatestToast());
        click(add, R.id.ib_minus, 1);
        assertEquals("Invalid quantity", ShadowToast.getTextOfLatestToast());
        ((Spinner) add.findViewById(R.id.sp_unit)).setSelection(1);
        // Two of the second unit show 520.00 and are sent as unit 1007 with quantity 2.
        click(add, R.id.ib_plus, 2);
        assertEquals("520.00", text(add.getWindow().getDecorView(), R.id.price));
        shot(add, "add_order");
        click(add, R.id.btn_add_order, 1);
        // The toast comes after the server's reply, so the test waits for it before checking that
        // the screen is finishing.
        waitForToast("Product added to your today's subscription list.");
        assertTrue(add.isFinishing());
        JsonObject item = order(id, ymd(0)).getAsJsonArray("orderDetails").get(0).getAsJsonObject();
        assertEquals("1007", item.get("product_unit_id").getAsString());
        assertEquals("2", item.get("order_qty").getAsString());
        // Resuming home reloads its list, which now holds the added rice.
        assertEquals(Collections.singletonList("Basmati Rice x2"), reload(rv, () -> home.pause().resume()));

        // With the PANEER JSON, adding with a quantity is refused because of the unit.
        AddOrderActivity noUnit = launch(AddOrderActivity.class, new Intent().putExtra("json", PANEER));
        click(noUnit, R.id.ib_plus, 1);
        click(noUnit, R.id.btn_add_order, 1);
        assertEquals("Please select valid unit.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subscribeFromTheProductListOnce() {
        String id = signIn("1000");
        // Cow Milk in subcategory 11 opens the subscription screen.
        SubscriptionActivity screen = subscriptionScreen("1", "11", "Cow Milk");
        click(screen, R.id.btn_add_subscription, 1);
        assertEquals("Invalid Quantity", ShadowToast.getTextOfLatestToast());
        ((Spinner) screen.findViewById(R.id.sp_unit)).setSelection(1);
        // Second unit (1002), quantity 2, and an end date 5 days on; the start defaults to
        // tomorrow, ymd(1).
        click(screen, R.id.iv_plus, 2);
        pickDate(screen.findViewById(R.id.tv_date_to), 5);
        shot(screen, "subscription");
        click(screen, R.id.btn_add_subscription, 1);
        waitForToast("Your subscription is added for this product, please check your subscription list.");
        assertEquals(SubscriptionListActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        JsonObject sub = subscriptions(id).get(0);
        // Keys match the server's stored names, and the three-argument assertEquals labels a
        // failure with the key.
        String[][] expected = {{"frequencey", "Daily"}, {"product_unit_id", "1002"}, {"OrderQty", "2"},
                {"s_start_date", ymd(1)}, {"s_end_date", ymd(5)}, {"sat_qty", "2"}, {"subscription_status", "Start"}};
        for (String[] field : expected) {
            assertEquals(field[0], field[1], sub.get(field[0]).getAsString());
        }

        // A second try for the same product is refused, and the count stays at 1.
        SubscriptionActivity again = subscriptionScreen("1", "11", "Cow Milk");
        click(again, R.id.iv_plus, 1);
        click(again, R.id.btn_add_subscription, 1);
        waitForToast("This product is already subscribed. Please check your subscription list");
        assertEquals(1, subscriptions(id).size());
    }

    @Test
    public void subscriptionListStopsStartsEditsAndDeletes() throws IOException {
        signIn("1000");
        // The first account has no subscriptions, so the empty view shows.
        SubscriptionListActivity empty = launch(SubscriptionListActivity.class);
        waitFor(() -> empty.findViewById(R.id.ll_empty_subscription).getVisibility() == View.VISIBLE);
        shot(empty, "subscription_list_empty");

        String id = signIn("1000");
        // One daily subscription and one on-interval subscription (every 5 days) give two rows.
        seed(id, "101", "1001", "Daily", "0", "1");
        seed(id, "102", "1003", "On Interval", "5", "1");
        ActivityController<SubscriptionListActivity> controller = Robolectric.buildActivity(SubscriptionListActivity.class).setup();
        SubscriptionListActivity list = controller.get();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        Switch all = list.findViewById(R.id.switch_stop);
        waitFor(() -> rv.getChildCount() == 2);
        shot(list, "subscription_list");
        // The switch reads "All Start" while every row runs, and each row's status button is
        // labelled with the action it would take.
        assertEquals("All Start", all.getText().toString());
        assertEquals("Stop", text(rv.getChildAt(0), R.id.tv_status));

        reload(rv, () -> {
            rv.getChildAt(0).findViewById(R.id.tv_status).performClick();
            assertEquals("Do you want to Stop the subscription of this product", message());
            answer(DialogInterface.BUTTON_POSITIVE);
        });
        // Stopping changes only the status; the quantity stays at 1.
        assertEquals("Stop", subscriptions(id).get(0).get("subscription_status").getAsString());
        assertEquals("1", subscriptions(id).get(0).get("OrderQty").getAsString());
        assertEquals("Start", text(rv.getChildAt(0), R.id.tv_status));
        // One stopped row and one running row give "Some Start".
        assertEquals("Some Start", all.getText().toString());

        // The switch is toggled by real touches: the first turns everything back on, and the
        // second stops both.
        reload(rv, () -> touch(list, all));
        assertEquals("All Start", all.getText().toString());
        reload(rv, () -> touch(list, all));
        assertEquals("All Stop", all.getText().toString());
        assertEquals("Stop", subscriptions(id).get(1).get("subscription_status").getAsString());

        // Row 1 is edited by typing 6 into et_order_qty and pressing plus once, after which the
        // server holds IntervalDay 6 and OrderQty 2.
        edit(list, rv, 1, screen -> {
            ((TextView) screen.findViewById(R.id.et_order_qty)).setText("6");
            click(screen, R.id.iv_plus, 1);
        });
        // Row 0 becomes on-interval, every 3 days.
        edit(list, rv, 0, screen -> {
            click(screen, R.id.rb_alternate, 1);
            click(screen, R.id.rb_3_day, 1);
            click(screen, R.id.iv_plus, 3);
        });
        reload(rv, () -> controller.pause().resume());
        // After both edits, row 0's frequency reads On Interval.
        assertEquals("On Interval", text(rv.getChildAt(0), R.id.tv_frequency));
        String[][] expected = {{"0", "IntervalDay", "3"}, {"0", "OrderQty", "3"}, {"1", "IntervalDay", "6"}, {"1", "OrderQty", "2"}};
        for (String[] field : expected) {
            assertEquals(field[1], field[2], subscriptions(id).get(Integer.parseInt(field[0])).get(field[1]).getAsString());
        }

        // Deleting row 0 leaves one row, the subscription for product 102.
        assertEquals(1, reload(rv, () -> {
            rv.getChildAt(0).findViewById(R.id.ib_delete).performClick();
            answer(DialogInterface.BUTTON_POSITIVE);
        }).size());
        assertEquals("102", subscriptions(id).get(0).get("product_id").getAsString());
    }

    @Test
    public void eachFrequencyDeliversOnItsDaysOnTheHomeScreen() {
        signIn("5000");
        // All four start tomorrow by default: Cow Milk daily x2 until day 4, Buffalo Milk
        // alternate x1, Curd by weekday, and Brown Bread one time x3 on day 3.
        subscribe("1", "11", "Cow Milk", screen -> {
            click(screen, R.id.iv_plus, 2);
            pickDate(screen.findViewById(R.id.tv_date_to), 4);
        });
        subscribe("1", "11", "Buffalo Milk", screen -> {
            click(screen, R.id.rb_alternate, 1);
            click(screen, R.id.iv_plus, 1);
        });
        subscribe("1", "12", "Curd", screen -> {
            click(screen, R.id.rb_days, 1);
            RecyclerView days = screen.findViewById(R.id.recyclerView);
            // Position i of the weekday list gets i + 1 pluses, so its quantity is i + 1;
            // scrolling and idling first make its view holder exist.
            for (int i = 0; i < 7; i++) {
                days.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                for (int n = 0; n <= i; n++) {
                    days.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_plus).performClick();
                }
            }
            shot(screen, "subscription_days");
        });
        // The one-time subscription opens no further screen, so subscribe returns null.
        assertNull(subscribe("3", "31", "Brown Bread", screen -> {
            click(screen, R.id.rb_one_time, 1);
            click(screen, R.id.iv_plus, 3);
            pickDate(screen.findViewById(R.id.tv_date), 3);
        }));
        List<List<String>> expected = new ArrayList<>();
        for (int d = 0; d < 7; d++) {
            List<String> rows = new ArrayList<>();
            // Days are offsets from today, which is position 0 of the strip, and nothing is
            // delivered today.
            if (d >= 1 && d <= 4) {
                rows.add("Cow Milk x2");
            }
            // Alternate days starting from day 1 land on the odd offsets 1, 3 and 5.
            if (d % 2 == 1) {
                rows.add("Buffalo Milk x1");
            }
            if (d >= 1) {
                // Maps Calendar's DAY_OF_WEEK to a weekday quantity: Monday (2) gives (2 + 5) % 7
                // + 1 = 1 and Sunday (1) gives 7, so the quantities follow Monday-first order.
                rows.add("Curd x" + ((day(d).get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1));
            }
            if (d == 3) {
                rows.add("Brown Bread x3");
            }
            expected.add(rows);
        }
        assertEquals(expected, homeWeek());

        // A new account, so the second week shows only the interval subscriptions.
        signIn("5000");
        // Each product gets one interval: 3 days, 4 days, and a typed 5 for Curd.
        String[][] intervals = {{"Cow Milk", "rb_3_day"}, {"Buffalo Milk", "rb_4_day"}, {"Curd", "rb_n_day"}};
        for (String[] interval : intervals) {
            subscribe("1", interval[0].equals("Curd") ? "12" : "11", interval[0], screen -> {
                click(screen, R.id.rb_alternate, 1);
                // getIdentifier turns the radio button's id name into its resource id.
                click(screen, screen.getResources().getIdentifier(interval[1], "id", screen.getPackageName()), 1);
                click(screen, R.id.iv_plus, 1);
                // The n-day choice needs a typed number, so submitting without one is refused
                // before 5 is entered.
                if (interval[0].equals("Curd")) {
                    click(screen, R.id.btn_add_subscription, 1);
                    assertEquals("Invalid Interval Day", ShadowToast.getTextOfLatestToast());
                    ((TextView) screen.findViewById(R.id.et_order_qty)).setText("5");
                }
            });
        }
        List<List<String>> week = homeWeek();
        for (int d = 0; d < 7; d++) {
            List<String> rows = new ArrayList<>();
            for (int every = 3; every <= 5; every++) {
                // Every n days from day 1: every 3 gives days 1 and 4, every 4 gives 1 and 5,
                // every 5 gives 1 and 6, and intervals[every − 3] picks the product.
                if (d >= 1 && (d - 1) % every == 0) {
                    rows.add(intervals[every - 3][0] + " x1");
                }
            }
            assertEquals("day " + d, rows, week.get(d));
        }
    }

    @Test
    public void subscriptionRefusesZeroQuantityAMissingIntervalAndAShortWallet() {
        // A wallet of 50 is too little for a daily Cow Milk x2.
        String id = signIn("50");
        SubscriptionActivity screen = subscriptionScreen("1", "11", "Cow Milk");
        // Weekday mode with no quantities set is refused as Invalid Quantity.
        click(screen, R.id.rb_days, 1);
        click(screen, R.id.btn_add_subscription, 1);
        assertEquals("Invalid Quantity", ShadowToast.getTextOfLatestToast());
        // The n-day interval without a typed value is refused.
        click(screen, R.id.rb_alternate, 1);
        click(screen, R.id.rb_n_day, 1);
        click(screen, R.id.iv_plus, 1);
        click(screen, R.id.btn_add_subscription, 1);
        assertEquals("Invalid Interval Day", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.rb_daily, 1);
        click(screen, R.id.iv_plus, 2);
        click(screen, R.id.btn_add_subscription, 1);
        // Confirming the low-balance dialog opens the wallet and finishes the screen.
        assertTrue(message().startsWith("You don't have sufficient wallet balance"));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(WalletActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // Raising only the session's wallet does not pass the check: after an asynchronous wait
        // the same dialog shows, and nothing is saved.
        session().addString("wallet", "1000");
        SubscriptionActivity stale = subscriptionScreen("1", "11", "Cow Milk");
        click(stale, R.id.iv_plus, 2);
        click(stale, R.id.btn_add_subscription, 1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(message().startsWith("You don't have sufficient wallet balance"));
        assertEquals(0, subscriptions(id).size());
    }

    @Test
    public void afterFivePmTomorrowIsRefusedAndALaterStartIsTaken() {
        // 20:00 is past the 5 PM cutoff, so today's order and a start tomorrow are both refused.
        localHour(20);
        String id = signIn("1000");
        home();
        AddOrderActivity add = launch(AddOrderActivity.class, fromProductList("2", "21", "Basmati Rice"));
        click(add, R.id.ib_plus, 1);
        click(add, R.id.btn_add_order, 1);
        assertEquals("Sorry, you are not able to add order for this date after 5 PM", ShadowToast.getTextOfLatestToast());
        assertNull(order(id, ymd(0)));

        SubscriptionActivity screen = subscriptionScreen("1", "11", "Cow Milk");
        click(screen, R.id.iv_plus, 1);
        click(screen, R.id.btn_add_subscription, 1);
        assertEquals("Sorry, you can't subscribe product for tomorrow after 5 PM", ShadowToast.getTextOfLatestToast());
        // Today is not a valid start, while two days on is accepted and stored as the start date.
        pickDate(screen.findViewById(R.id.tv_date), 0);
        assertEquals("Please select valid date to subscribe this product", ShadowToast.getTextOfLatestToast());
        pickDate(screen.findViewById(R.id.tv_date), 2);
        click(screen, R.id.btn_add_subscription, 1);
        waitFor(screen::isFinishing);
        assertEquals(ymd(2), subscriptions(id).get(0).get("s_start_date").getAsString());
    }

    /** Subscribes through the screen; returns the screen it opens after, if any. */
    private static Intent subscribe(String catId, String subCatId, String product,
                                    Consumer<SubscriptionActivity> choose) {
        SubscriptionActivity screen = subscriptionScreen(catId, subCatId, product);
        choose.accept(screen);
        // Drains the intents the choices started, so the returned intent can only be one opened
        // after submitting.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        click(screen, R.id.btn_add_subscription, 1);
        waitFor(screen::isFinishing);
        assertEquals("Your subscription is added for this product, please check your subscription list.",
                ShadowToast.getTextOfLatestToast());
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void touch(SubscriptionListActivity list, View view) {
        // Takes the view's centre in window coordinates, sends DOWN and then UP 50 ms later
        // through the activity, then idles the looper so the toggle's work runs.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row's image, changes the edit screen it opens and sends the change. */
    private static void edit(SubscriptionListActivity list, RecyclerView rv, int row,
                             Consumer<SubscriptionActivity> change) {
        // The row image opens the edit screen for that subscription.
        rv.getChildAt(row).findViewById(R.id.image).performClick();
        SubscriptionActivity screen = launch(SubscriptionActivity.class, nextStarted(list));
        change.accept(screen);
        click(screen, R.id.btn_add_subscription, 1);
        waitFor(screen::isFinishing);
        assertEquals("Your subscription is updated for this product, please check your subscription list.",
                ShadowToast.getTextOfLatestToast());
    }

    /** Puts the device in the time zone where it is now this hour of the day. */
    private static void localHour(int hour) {
        // Minutes since UTC midnight, from 0 to 1439.
        int utcMinute = (int) (System.currentTimeMillis() / 60000 % 1440);
        // The offset in minutes falls in [−720, 720); at 14:00 UTC (840) for hour 10 it is
        // floorMod(600 − 840 + 720, 1440) − 720 = −240, four hours behind UTC.
        int offset = Math.floorMod(hour * 60 - utcMinute + 720, 1440) - 720;
        // The raw offset carries the value, and the ID is only a label built from the minutes.
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "GMT" + offset));
    }

    private static Calendar day(int plusDays) {
        // Uses the default zone, so it follows localHour just like the app's dates.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, plusDays);
        return calendar;
    }

    private static String ymd(int plusDays) {
        // Locale.US keeps the digits ASCII, matching server dates such as order_date.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day(plusDays).getTime());
    }

    private static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    /** Opens the product list of a subcategory and taps the product; returns the screen it starts. */
    private static Intent fromProductList(String catId, String subCatId, String product) {
        // Builds a one-tab product list for the subcategory, waits for rows, then clicks every row
        // titled with the product.
        ProductListActivity list = launch(ProductListActivity.class, new Intent().putExtra("cat_id", catId)
                .putExtra("cat_name", "Shop").putExtra("subcategory", "[{\"subCatId\":\"" + subCatId + "\",\"subCatName\":\"All\"}]"));
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getChildCount() > 0);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (text(rv.getChildAt(i), R.id.title).equals(product)) {
                rv.getChildAt(i).performClick();
            }
        }
        return nextStarted(list);
    }

    private static SubscriptionActivity subscriptionScreen(String catId, String subCatId, String product) {
        Intent intent = fromProductList(catId, subCatId, product);
        assertEquals(SubscriptionActivity.class.getName(), intent.getComponent().getClassName());
        return launch(SubscriptionActivity.class, intent);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void click(Activity parent, int id, int times) {
        for (int i = 0; i < times; i++) {
            parent.findViewById(id).performClick();
        }
        // One idle after all the clicks runs their queued work together.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(View field, int plusDays) {
        field.performClick();
        // The field's click opens a DatePickerDialog, which is set to today plus plusDays and then
        // confirmed.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar date = day(plusDays);
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the confirmation the last click opened. */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    private static String message() {
        // Reads the latest dialog's message text.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static List<String> rows(RecyclerView rv) {
        // Waits until the list is hidden or every item is laid out as a child, and a hidden list
        // counts as empty.
        waitFor(() -> rv.getVisibility() != View.VISIBLE || rv.getChildCount() == rv.getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; rv.getVisibility() == View.VISIBLE && i < rv.getChildCount(); i++) {
            rows.add(text(rv.getChildAt(i), R.id.title) + " x" + text(rv.getChildAt(i), R.id.tv_qty));
        }
        return rows;
    }

    /** Runs the action, waits for the list's next adapter and returns its rows as "title xqty". */
    private static List<String> reload(RecyclerView rv, Runnable action) {
        // A new adapter is the reload signal, so an action that keeps the same adapter leaves the
        // wait unmet.
        RecyclerView.Adapter<?> old = rv.getAdapter();
        action.run();
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter() != old);
        return rows(rv);
    }

    private static MainActivity home() {
        MainActivity main = launch(MainActivity.class);
        RecyclerView rv = main.findViewById(R.id.rv_subscription);
        // Home's subscription adapter arrives asynchronously.
        waitFor(() -> rv.getAdapter() != null);
        return main;
    }

    private static List<String> tapDay(MainActivity main, int position) {
        RecyclerView strip = main.findViewById(R.id.rv_calendar);
        // Scrolling and idling make the day's view holder exist before it is clicked.
        strip.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return reload(main.findViewById(R.id.rv_subscription),
                () -> strip.findViewHolderForAdapterPosition(position).itemView.performClick());
    }

    /** The rows the home screen shows for each day of its strip (today and the six days after). */
    private static List<List<String>> homeWeek() {
        MainActivity main = home();
        List<List<String>> week = new ArrayList<>();
        week.add(rows(main.findViewById(R.id.rv_subscription)));
        for (int i = 1; i < 7; i++) {
            week.add(tapDay(main, i));
        }
        return week;
    }

    private static JsonObject order(String regId, String date) {
        synchronized (server) {
            for (JsonObject order : server.orders) {
                // Returns the first order for that reg_id and date, copied so later server changes
                // cannot alter it, or null if there is none.
                if (order.get("reg_id").getAsString().equals(regId) && order.get("order_date").getAsString().equals(date)) {
                    return order.deepCopy();
                }
            }
        }
        return null;
    }

    private static List<JsonObject> subscriptions(String regId) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (server) {
            for (JsonObject sub : server.subscriptions) {
                // Copies are taken in the server's order, so index 0 is the earliest stored.
                if (sub.get("reg_id").getAsString().equals(regId)) {
                    list.add(sub.deepCopy());
                }
            }
        }
        return list;
    }

    /** A subscription from today, sent as the subscription screen sends it. */
    private static void seed(String regId, String productId, String unitId, String frequency, String interval,
                             String qty) throws IOException {
        // qty fills every quantity slot and today's date fills two slots, with status Start.
        Subscription sub = new Subscription(qty, ymd(0), "", frequency, qty, qty, qty, regId, qty, ymd(0), qty, "",
                "1", productId, "Start", qty, unitId, "", qty, interval, "");
        // Sent synchronously through a Retrofit client with Gson to the app's base URL, and the
        // reply's status must be "true".
        assertEquals("true", new Retrofit.Builder().baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build().create(APIService.class)
                .sendSubscription(sub).execute().body().getStatus());
    }
}
