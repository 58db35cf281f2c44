/*
 * Robolectric UI tests for the wallet top-up through UPI apps, cash pick-up requests, order and
 * payment history with month and range filters, and the delivery calendar. Each test seeds data by
 * POSTing JSON to the local test server, launches a screen, and then drives it through clicks.
 * Because loading is asynchronous, each test polls with waitFor before asserting on list counts or
 * texts. Static helpers build relative dates, lay out RecyclerViews so their rows exist, and
 * search view trees for text. Results are checked both on screen and in the server's recorded
 * requests, which are read while holding the server's monitor.
 */
package com.velvira.grocery;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.velvira.grocery.activity.MainActivity;
import com.velvira.grocery.activity.OrderListActivity;
import com.velvira.grocery.activity.RequestPaymentActivity;
import com.velvira.grocery.activity.ViewOrderActivity;
import com.velvira.grocery.activity.WalletActivity;
import com.velvira.grocery.fragments.OrderFragment;
import com.velvira.grocery.fragments.PaymentFragment;
import com.velvira.grocery.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test calls signIn first and uses the returned id as the customer's reg_id in seeded data
 * and server lookups.
 */
public class WalletAndHistoryTest extends AppTest {

    /**
     * These are the drawable ids that mark() returns for calendar day cells. OPEN is expected for
     * an order that is not yet delivered, such as today's, and DELIVERED for past orders.
     */
    private static final int OPEN = R.drawable.ic_derawable_undelivered;
    private static final int DELIVERED = R.drawable.ic_drawable_delivered;

    private static void installUpiApp(Activity activity, String packageName, String label) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".PayActivity";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = packageName;
        app.nonLocalizedLabel = label;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), app);
    }

    /** Pay, pick the second listed UPI app; returns the intent started for it, or null. */
    private static Intent payWithSecondApp(WalletActivity wallet) {
        // The pay button opens a dialog that lists the UPI apps. The list is laid out first so
        // that getChildAt(1) is not null.
        wallet.findViewById(R.id.btn_pay).performClick();
        RecyclerView apps = list(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.recycler_view);
        assertEquals("Second UPI", text(apps.getChildAt(1).findViewById(R.id.tv_app_name)));
        apps.getChildAt(1).performClick();
        // This is null when nothing was started for result, as with an empty amount.
        ShadowActivity.IntentForResult started = shadowOf(wallet).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    /**
     * Under Robolectric a RecyclerView has no child rows until it is measured and laid out. Here
     * the width is an exact 1080 and the height is at most 1920, so only the rows that fit are
     * bound. Calling this again on the same view re-lays out that same instance.
     */
    private static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /**
     * Returns -1 while no adapter is attached, so a wait for a count of 0 cannot pass before the
     * list has loaded.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the argument. For
     * example, "1" never matches a "10" cell. A ViewGroup is only descended into, never matched
     * itself. The result is null when nothing matches, so the caller's click then throws.
     */
    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child instanceof ViewGroup ? find((ViewGroup) child, text)
                    : child instanceof TextView && text.equals(text(child)) ? child : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * getCompoundDrawables returns left, top, right and bottom, so index 3 is the bottom marker
     * under a day number. The result is 0 when there is no marker, otherwise the resource id the
     * drawable was created from.
     */
    private static int mark(View cell) {
        Drawable icon = ((TextView) cell).getCompoundDrawables()[3];
        return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
    }

    /**
     * Starts from the current date and time, shifts by monthStep months, and then sets the day. A
     * dayOfMonth of 0 means the last day of that month.
     */
    private static Calendar day(int monthStep, int dayOfMonth) {
        Calendar day = Calendar.getInstance();
        // add clamps the day to the target month's length before the set, so starting from the
        // 31st and stepping -1 into a 30-day month gives the 30th. The set then picks the wanted
        // day without spilling into the next month.
        day.add(Calendar.MONTH, monthStep);
        day.set(Calendar.DAY_OF_MONTH, dayOfMonth == 0 ? day.getActualMaximum(Calendar.DAY_OF_MONTH) : dayOfMonth);
        return day;
    }

    /**
     * Locale.US keeps digits and month names fixed even while the default locale is changed to
     * France.
     */
    private static String format(String pattern, Calendar day) {
        return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
    }

    /**
     * Posts raw JSON to /api/<path> on the test server and fails the test unless it answers 200.
     * IOException is rethrown unchecked so the tests need no throws clause.
     */
    private static void post(String path, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/" + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            assertEquals(200, connection.getResponseCode());
            connection.disconnect();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** An order of the customer on that day; each line is "product_unit_id:qty". */
    private static void order(String id, Calendar day, String... lines) {
        StringBuilder items = new StringBuilder();
        for (String line : lines) {
            String[] unitQty = line.split(":");
            // A comma is written only before every item after the first. For example,
            // "1001:2","1006:1" gives
            // {product_unit_id:'1001',order_qty:'2'},{product_unit_id:'1006',order_qty:'1'}. A
            // line without ':' throws ArrayIndexOutOfBoundsException.
            items.append(items.length() == 0 ? "" : ",").append("{product_unit_id:'").append(unitQty[0])
                    .append("',order_qty:'").append(unitQty[1]).append("'}");
        }
        // The order date is sent as yyyy-MM-dd, and the payment type is always Cash.
        post("CustomerOrder", "{reg_id:'" + id + "',order_date:'" + format("yyyy-MM-dd", day)
                + "',payment_type:'Cash',orderDetails:[" + items + "]}");
    }

    /**
     * Opens the range picker on a history page, then taps "<" once per month back. A monthStep of
     * zero or more taps nothing. It then taps the from and to day cells in that order.
     */
    private static void pickRange(View page, int monthStep, String from, String to) {
        page.findViewById(R.id.iv_date).performClick();
        ViewGroup picker = ShadowDialog.getLatestDialog().findViewById(R.id.calendarView);
        for (int i = 0; i < -monthStep; i++) {
            find(picker, "<").performClick();
        }
        find(picker, from).performClick();
        find(picker, to).performClick();
    }

    /**
     * Fails with the fragment's simple name when no attached fragment has that type.
     */
    private static Fragment page(MainActivity main, Class<?> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Builds the label expected for a whole month: the first and last day in dd-MM-yyyy, joined by
     * " - ".
     */
    private static String month(int monthStep) {
        return format("dd-MM-yyyy", day(monthStep, 1)) + " - " + format("dd-MM-yyyy", day(monthStep, 0));
    }

    @Test
    public void walletTopUpThroughUpiApp() {
        // The argument is the starting balance; the test expects "150.00" on screen.
        String id = signIn("150");
        WalletActivity wallet = launch(WalletActivity.class);
        TextView balance = wallet.findViewById(R.id.tv_wallet_balance);
        assertEquals("150.00", text(balance));
        wallet.findViewById(R.id.btn_pay).performClick();
        assertEquals("No UPI app found! Please Install to Proceed!", ShadowToast.getTextOfLatestToast());

        installUpiApp(wallet, "com.example.upi", "Example UPI");
        installUpiApp(wallet, "com.example.second", "Second UPI");
        wallet.findViewById(R.id.ll_500).performClick();
        shot(wallet, "wallet");
        // With two apps installed, the tile click sets the amount to 500, and the started intent
        // must target the chosen app's package and carry am=500.
        Intent pay = payWithSecondApp(wallet);
        assertEquals("com.example.second", pay.getPackage());
        assertEquals("500", pay.getData().getQueryParameter("am"));
        // The credited reference is taken from txnRef (T100), not txnId, and the new balance is
        // 150 + 500 = 650, both on screen and in the session's "wallet" value.
        shadowOf(wallet).receiveResult(pay, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=X1&responseCode=00&Status=SUCCESS&txnRef=T100"));
        waitFor(() -> text(balance).equals("650.00"));
        assertEquals("650.00", new SessionManager(RuntimeEnvironment.getApplication()).getString("wallet"));
        synchronized (server) {
            JsonObject payment = server.walletPayments.get(server.walletPayments.size() - 1);
            assertEquals(id, payment.get("reg_id").getAsString());
            assertEquals("500.00", payment.get("paid_amount").getAsString());
            assertEquals("T100", payment.get("pay_reference").getAsString());
            assertEquals("650.00", server.customer(id).get("customer_wallet").getAsString());
        }

        // The payment-request link is expected to open RequestPaymentActivity.
        wallet.findViewById(R.id.tv_payment_request).performClick();
        assertEquals(RequestPaymentActivity.class.getName(), nextStarted(wallet).getComponent().getClassName());
    }

    @Test
    public void walletPresetsEmptyAmountAndUpiReplies() {
        String id = signIn("0");
        WalletActivity wallet = launch(WalletActivity.class);
        installUpiApp(wallet, "com.example.upi", "Example UPI");
        installUpiApp(wallet, "com.example.second", "Second UPI");
        // Each entry pairs a tile's container id with its label id. Clicking a tile copies its
        // label into the amount field and highlights only that tile: white text on
        // bg_wallet_primary, while the others get #666666 on bg_wallet_white.
        int[][] tiles = {{R.id.ll_100, R.id.tv_100}, {R.id.ll_500, R.id.tv_500}, {R.id.ll_1000, R.id.tv_1000},
                {R.id.ll_2000, R.id.tv_2000}};
        EditText amount = wallet.findViewById(R.id.et_amount);
        for (int[] tile : tiles) {
            wallet.findViewById(tile[0]).performClick();
            assertEquals(text(wallet.findViewById(tile[1])), amount.getText().toString());
            for (int[] other : tiles) {
                // Reference comparison works here because both loops walk the same array objects.
                boolean chosen = other == tile;
                assertEquals(chosen ? Color.WHITE : Color.parseColor("#666666"),
                        ((TextView) wallet.findViewById(other[1])).getCurrentTextColor());
                assertEquals(chosen ? R.drawable.bg_wallet_primary : R.drawable.bg_wallet_white,
                        shadowOf(wallet.findViewById(other[0]).getBackground()).getCreatedFromResId());
            }
        }

        // With an empty amount, no UPI intent is started and a toast asks for the amount.
        amount.setText("");
        assertNull(payWithSecondApp(wallet));
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());

        amount.setText("300");
        // Three replies are covered in turn: an uppercase FAILURE response, a cancel with no extra
        // (RESULT_CANCELED), and a lowercase status=success whose reference is ApprovalRefNo.
        String[][] replies = {{"txnId=X2&responseCode=ZM&Status=FAILURE&txnRef=T2", "Transaction failed.Please try again"},
                {null, "Payment cancelled by user."},
                {"status=success&ApprovalRefNo=A9", "Transaction successful."}};
        for (String[] reply : replies) {
            Intent pay = payWithSecondApp(wallet);
            shadowOf(wallet).receiveResult(pay, reply[0] == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                    reply[0] == null ? new Intent() : new Intent().putExtra("response", reply[0]));
            assertEquals(reply[1], ShadowToast.getTextOfLatestToast());
        }
        waitFor(() -> text(wallet.findViewById(R.id.tv_wallet_balance)).equals("300.00"));
        synchronized (server) {
            // assertNull before each assignment fails the test if a second payment for this
            // customer was recorded. Only the successful 300 may be credited, taking the balance
            // from 0 to 300.
            JsonObject only = null;
            for (JsonObject payment : server.walletPayments) {
                if (payment.get("reg_id").getAsString().equals(id)) {
                    assertNull(only);
                    only = payment;
                }
            }
            assertEquals("A9", only.get("pay_reference").getAsString());
            assertEquals("300.00", only.get("paid_amount").getAsString());
        }
    }

    @Test
    public void cashPickUpRequest() {
        String id = signIn("0");
        RequestPaymentActivity requests = launch(RequestPaymentActivity.class);
        // The list starts empty, so the screen is expected to toast "No data found".
        waitForToast("No data found");
        RecyclerView list = requests.findViewById(R.id.recyclerView);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);

        requests.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_request).performClick();
        assertEquals("Please enter request amount", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_amount)).setText("250");
        dialog.findViewById(R.id.btn_request).performClick();
        // Without a picked date, the first request is expected to default to today; the dialog
        // must close and the list must reach one row.
        waitFor(() -> count(list) == 1 && !dialog.isShowing());

        requests.findViewById(R.id.fab).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.et_amount)).setText("400");
        second.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date-set callback write tv_date before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(format("dd-MM-yyyy", tomorrow), text(second.findViewById(R.id.tv_date)));
        ((Spinner) second.findViewById(R.id.sp_time)).setSelection(2);
        ((EditText) second.findViewById(R.id.et_remark)).setText("Gate 2");
        second.findViewById(R.id.btn_request).performClick();
        waitForToast("Payment request sent successfully");
        waitFor(() -> count(list) == 2);
        shot(requests, "payment_requests");

        // This lays out the same RecyclerView that `list` refers to, so the getChildAt(1) on the
        // next line has a bound row.
        View first = list(requests.getWindow().getDecorView(), R.id.recyclerView).getChildAt(0);
        View row = list.getChildAt(1);
        assertEquals("Rs. 250.00", text(first.findViewById(R.id.amount)));
        assertEquals(format("dd-MM-yyyy", Calendar.getInstance()), text(first.findViewById(R.id.date)));
        assertEquals("Rs. 400.00", text(row.findViewById(R.id.amount)));
        assertEquals(format("dd-MM-yyyy", tomorrow), text(row.findViewById(R.id.date)));
        assertEquals("Evening ( 5 PM 8 PM )", text(row.findViewById(R.id.time)));
        assertEquals("Pending", text(row.findViewById(R.id.status)));
        // Spinner position 2 is expected to show the evening slot, and the server stores the date
        // as yyyy-MM-dd with pay_mode Cash.
        synchronized (server) {
            JsonObject request = server.paymentRequests.get(server.paymentRequests.size() - 1);
            assertEquals(id, request.get("reg_id").getAsString());
            assertEquals(format("yyyy-MM-dd", tomorrow), request.get("collection_date").getAsString());
            assertEquals("Cash", request.get("pay_mode").getAsString());
            assertEquals("Gate 2", request.get("remarks").getAsString());
        }
    }

    @Test
    public void orderHistoryOfMonthAndRange() {
        String id = signIn("0");
        // Two orders fall in the current month (its first and last day) and one falls on the 15th
        // of the previous month. Only the first two are listed by default.
        order(id, day(0, 1), "1001:2", "1006:1");
        order(id, day(0, 0), "1010:1");
        order(id, day(-1, 15), "1002:1");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.btn_orders).performClick();
        View page = page(main, OrderFragment.class).getView();
        RecyclerView orders = page.findViewById(R.id.recyclerView);
        waitFor(() -> count(orders) == 2);
        shot(main, "order_history");
        // The first row is the first-of-month order. Its total comes from the server's prices for
        // units 1001×2 and 1006×1, shown as "166.00" in the row and "166.0" in the details.
        View row = list(page, R.id.recyclerView).getChildAt(0);
        assertEquals(format("dd-MM-yyyy", day(0, 1)), text(row.findViewById(R.id.tv_date)));
        assertEquals("166.00", text(row.findViewById(R.id.tv_order_amt)));
        row.findViewById(R.id.btn_view_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("166.0", text(details.findViewById(R.id.tv_total)));
        assertEquals(2, count(details.findViewById(R.id.recyclerView)));
        details.dismiss();

        // A range of the 10th to the 20th of the previous month leaves only the order on the 15th.
        // The 1st to the 5th leaves none and toasts.
        pickRange(page, -1, "10", "20");
        waitFor(() -> count(orders) == 1);
        assertEquals(format("dd-MM-yyyy", day(-1, 10)) + " - " + format("dd-MM-yyyy", day(-1, 20)),
                text(page.findViewById(R.id.tv_date)));
        assertEquals("55.00", text(list(page, R.id.recyclerView).getChildAt(0).findViewById(R.id.tv_order_amt)));
        pickRange(page, -1, "1", "5");
        waitFor(() -> count(orders) == 0);
        assertEquals("No order found", ShadowToast.getTextOfLatestToast());

        // Switching to another tab and back is expected to reset the filter to the whole current
        // month.
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).view.performClick();
        tabs.getTabAt(0).view.performClick();
        waitFor(() -> count(orders) == 2);
        assertEquals(month(0), text(page.findViewById(R.id.tv_date)));
    }

    @Test
    public void paymentHistoryOfMonthAndRange() {
        String id = signIn("0");
        // reg_id is left unquoted here, so the server gets it as a bare value rather than a
        // string.
        String payment = "{reg_id:" + id + ",pay_mode:'UPI',pay_status:'success',";
        post("Wallet", payment + "paid_amount:500,pay_reference:'T1',payment_date:'" + format("yyyy-MM-dd", day(0, 1)) + " 09:30:00'}");
        // T2 has no payment_date, yet the current month is expected to list it along with T1.
        post("Wallet", payment + "paid_amount:100,pay_reference:'T2'}");
        post("Wallet", payment + "paid_amount:200,pay_reference:'T0',payment_date:'" + format("yyyy-MM-dd", day(-1, 12)) + " 18:05:00'}");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.btn_payments).performClick();
        View page = page(main, PaymentFragment.class).getView();
        RecyclerView payments = page.findViewById(R.id.recyclerView);
        waitFor(() -> count(payments) == 2);
        shot(main, "payment_history");
        View row = list(page, R.id.recyclerView).getChildAt(0);
        assertEquals("500.00", text(row.findViewById(R.id.tv_amount)));
        // A payment_date of 09:30:00 is expected to display as 09:30 AM after the dd-MM-yyyy date.
        assertEquals(format("dd-MM-yyyy", day(0, 1)) + " 09:30 AM", text(row.findViewById(R.id.tv_date)));
        assertEquals("T1", text(row.findViewById(R.id.tv_tx_no)));

        pickRange(page, -1, "10", "20");
        waitFor(() -> count(payments) == 1);
        assertEquals("T0", text(list(page, R.id.recyclerView).getChildAt(0).findViewById(R.id.tv_tx_no)));
        pickRange(page, -1, "1", "5");
        waitFor(() -> count(payments) == 0);
        assertEquals("No transaction found", ShadowToast.getTextOfLatestToast());

        // On this screen payments are tab 1, so leaving and returning uses tab 0 first.
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        tabs.getTabAt(0).view.performClick();
        tabs.getTabAt(1).view.performClick();
        waitFor(() -> count(payments) == 2);
        assertEquals(month(0), text(page.findViewById(R.id.tv_date)));
    }

    @Test
    public void deliveryCalendar() {
        String id = signIn("0");
        // Today gets one open order; the 15th of the previous month gets two orders, and the 16th
        // gets one order with two lines.
        order(id, Calendar.getInstance(), "1001:2");
        order(id, day(-1, 15), "1010:3");
        order(id, day(-1, 15), "1002:1");
        order(id, day(-1, 16), "1005:1", "1006:2");
        ViewOrderActivity calendar = launch(ViewOrderActivity.class);
        ViewGroup grid = calendar.findViewById(R.id.calendarView);
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // Matching is by visible day number, so find returns the first cell in layout order with
        // that text.
        waitFor(() -> mark(find(grid, today)) == OPEN);
        shot(calendar, "delivery_calendar");
        calendar.findViewById(R.id.btn_previous_month).performClick();
        waitFor(() -> mark(find(grid, "15")) == DELIVERED);
        assertEquals(DELIVERED, mark(find(grid, "16")));
        assertEquals(0, mark(find(grid, "17")));

        find(grid, "15").performClick();
        // A controller is built from the started intent instead of launch, so that the activity
        // can be recreated later.
        ActivityController<OrderListActivity> controller = Robolectric.buildActivity(OrderListActivity.class,
                nextStarted(calendar)).setup();
        OrderListActivity orderList = controller.get();
        TextView label = orderList.findViewById(R.id.currentDateLabel);
        RecyclerView orders = orderList.findViewById(R.id.recyclerView);
        waitFor(() -> count(orders) == 2);
        shot(orderList, "order_list");
        assertEquals(format("dd-MM-yyyy", day(-1, 15)), text(label));
        // Two steps forward from the 15th reach the 17th, which has no orders. One step back
        // reaches the 16th.
        orderList.findViewById(R.id.forwardButton).performClick();
        orderList.findViewById(R.id.forwardButton).performClick();
        waitFor(() -> count(orders) == 0);
        assertEquals(format("dd-MM-yyyy", day(-1, 17)), text(label));
        assertEquals("No order found", ShadowToast.getTextOfLatestToast());
        orderList.findViewById(R.id.previousButton).performClick();
        waitFor(() -> count(orders) == 1);
        assertEquals(format("dd-MM-yyyy", day(-1, 16)), text(label));
        list(orderList.getWindow().getDecorView(), R.id.recyclerView).getChildAt(0).findViewById(R.id.btn_view_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog details = ShadowDialog.getLatestDialog();
        // The order on the 16th (1005×1, 1006×2) is expected to total 258.0 across two detail
        // lines.
        assertEquals("258.0", text(details.findViewById(R.id.tv_total)));
        assertEquals(2, count(details.findViewById(R.id.recyclerView)));
        // After recreation, the latest dialog is expected to show the same total again, so the
        // open details outlive the activity instance.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("258.0", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_total)));
    }

    @Test
    public void calendarDateConversionsAtMonthEdges() {
        Locale locale = Locale.getDefault();
        // The default locale is restored in finally, so a failed assertion cannot leak the French
        // locale into later tests.
        Locale.setDefault(Locale.FRANCE);
        try {
            calendarMonthEdges();
        } finally {
            Locale.setDefault(locale);
        }
        // With the server offline, tapping a day is expected to give the same no-order toast.
        offline();
        ViewOrderActivity offline = launch(ViewOrderActivity.class);
        find(offline.findViewById(R.id.calendarView), "1").performClick();
        assertEquals("You don't have order on selected date.", ShadowToast.getTextOfLatestToast());
    }

    /** Run in a French locale: the calendar's own date texts are English whatever the device's language. */
    private static void calendarMonthEdges() {
        // The orders fall on the first and last day of next month, so marks and date stepping are
        // checked across month boundaries.
        String id = signIn("0");
        Calendar first = day(1, 1);
        Calendar last = day(1, 0);
        order(id, first, "1001:1");
        order(id, last, "1005:1");
        ViewOrderActivity calendar = launch(ViewOrderActivity.class);
        ViewGroup grid = calendar.findViewById(R.id.calendarView);
        // Waits until the latest dialog has closed before tapping the grid.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        find(grid, "1").performClick();
        assertEquals("You don't have order on selected date.", ShadowToast.getTextOfLatestToast());

        // In next month, the 1st and the last day must be OPEN while the 2nd has no marker.
        calendar.findViewById(R.id.btn_next_month).performClick();
        String lastDay = String.valueOf(last.get(Calendar.DAY_OF_MONTH));
        waitFor(() -> mark(find(grid, "1")) == OPEN);
        assertEquals(OPEN, mark(find(grid, lastDay)));
        assertEquals(0, mark(find(grid, "2")));
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(first.getTime()), text(calendar.findViewById(R.id.tv_month)));

        find(grid, lastDay).performClick();
        // Stepping forward from the last day must land on the 1st of the month after, and stepping
        // back must return to the last day.
        OrderListActivity orderList = launch(OrderListActivity.class, nextStarted(calendar));
        TextView label = orderList.findViewById(R.id.currentDateLabel);
        RecyclerView orders = orderList.findViewById(R.id.recyclerView);
        waitFor(() -> count(orders) == 1);
        assertEquals(format("dd-MM-yyyy", last), text(label));
        orderList.findViewById(R.id.forwardButton).performClick();
        waitFor(() -> count(orders) == 0);
        assertEquals(format("dd-MM-yyyy", day(2, 1)), text(label));
        orderList.findViewById(R.id.previousButton).performClick();
        waitFor(() -> count(orders) == 1);
        assertEquals(format("dd-MM-yyyy", last), text(label));
    }
}
