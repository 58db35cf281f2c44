package com.velvira.grocery;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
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

import com.google.gson.JsonObject;
import androidx.viewpager.widget.ViewPager;
import com.velvira.grocery.activity.MainActivity;
import com.velvira.grocery.activity.OrderListActivity;
import com.velvira.grocery.activity.ViewOrderActivity;
import com.velvira.grocery.activity.RequestPaymentActivity;
import com.velvira.grocery.activity.WalletActivity;
import com.velvira.grocery.fragments.OrderFragment;
import com.velvira.grocery.session.SessionManager;

import org.junit.Test;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WalletAndHistoryJobsTest extends JobTest {

    private static void installUpiApp(Activity activity) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.upi";
        app.activityInfo.name = "com.example.upi.PayActivity";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = "com.example.upi";
        app.nonLocalizedLabel = "Example UPI";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), app);
    }

    private static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void walletTopUpThroughUpiApp() {
        String id = signIn("150");
        WalletActivity wallet = launch(WalletActivity.class);
        assertEquals("150.00", text(wallet.findViewById(R.id.tv_wallet_balance)));
        wallet.findViewById(R.id.btn_pay).performClick();
        assertEquals("No UPI app found! Please Install to Proceed!", ShadowToast.getTextOfLatestToast());

        installUpiApp(wallet);
        wallet.findViewById(R.id.ll_500).performClick();
        wallet.findViewById(R.id.btn_pay).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        shot(wallet, "wallet");
        dshot(sheet, "sheet");
        RecyclerView apps = list(sheet.getWindow().getDecorView(), R.id.recycler_view);
        assertEquals(1, apps.getAdapter().getItemCount());
        assertEquals("Example UPI", text(apps.getChildAt(0).findViewById(R.id.tv_app_name)));
        apps.getChildAt(0).performClick();
        Intent pay = shadowOf(wallet).getNextStartedActivityForResult().intent;
        assertEquals("com.example.upi", pay.getPackage());
        assertEquals("500", pay.getData().getQueryParameter("am"));
        shadowOf(wallet).receiveResult(pay, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=X1&responseCode=00&Status=SUCCESS&txnRef=T100"));
        waitFor(() -> text(wallet.findViewById(R.id.tv_wallet_balance)).equals("650.00"));
        assertEquals("650.00", new SessionManager(RuntimeEnvironment.getApplication()).getString("wallet"));
        synchronized (server) {
            JsonObject payment = server.walletPayments.get(server.walletPayments.size() - 1);
            assertEquals(id, payment.get("reg_id").getAsString());
            assertEquals("500.00", payment.get("paid_amount").getAsString());
            assertEquals("T100", payment.get("pay_reference").getAsString());
            assertEquals("UPI", payment.get("pay_mode").getAsString());
        }
    }

    @Test
    public void cashPickUpRequest() {
        String id = signIn("0");
        RequestPaymentActivity requests = launch(RequestPaymentActivity.class);
        waitForToast("No data found");
        for (String amount : new String[]{"250", "400"}) {
            requests.findViewById(R.id.fab).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.btn_request).performClick();
            assertEquals("Please enter request amount", ShadowToast.getTextOfLatestToast());
            ((EditText) dialog.findViewById(R.id.et_amount)).setText(amount);
            dialog.findViewById(R.id.tv_date).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ((Spinner) dialog.findViewById(R.id.sp_time)).setSelection(2);
            ((EditText) dialog.findViewById(R.id.et_remark)).setText("Gate 2");
            shadowOf(Looper.getMainLooper()).idle();
            shot(requests, "request_dialog");
            dialog.findViewById(R.id.btn_request).performClick();
            waitForToast("Payment request sent successfully");
            System.out.println("sent " + amount);
            RecyclerView rv = requests.findViewById(R.id.recyclerView);
            waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == (amount.equals("250") ? 1 : 2));
        }
        shot(requests, "requests");
        RecyclerView list = list(requests.getWindow().getDecorView(), R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        View second = list.getChildAt(1);
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Calendar.getInstance().getTime());
        System.out.println(text(second.findViewById(R.id.amount)) + "|" + text(second.findViewById(R.id.date)) + "|" + text(second.findViewById(R.id.time)) + "|" + text(second.findViewById(R.id.status)));
        synchronized (server) {
            System.out.println(server.paymentRequests);
        }
    }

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

    private static String order(String id, Calendar day, String unit, String qty) {
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        post("CustomerOrder", "{reg_id:'" + id + "',order_date:'" + date + "',payment_type:'Cash',orderDetails:[{product_unit_id:'"
                + unit + "',order_qty:'" + qty + "'}]}");
        return date;
    }

    private static Calendar day(int monthStep, int dayOfMonth) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, monthStep);
        day.set(Calendar.DAY_OF_MONTH, dayOfMonth == 0 ? day.getActualMaximum(Calendar.DAY_OF_MONTH) : dayOfMonth);
        return day;
    }

    static void dshot(Dialog d, String name) {
        if (System.getProperty("shots") == null) return;
        View root = d.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void orderHistory() {
        String id = signIn("0");
        String first = order(id, day(0, 1), "1001", "2");
        String last = order(id, day(0, 0), "1006", "1");
        order(id, day(-1, 15), "1010", "3");
        order(id, day(-1, 15), "1002", "1");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.btn_orders).performClick();
        ViewPager pager = main.findViewById(R.id.view_pager);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        RecyclerView orders = fragment.getView().findViewById(R.id.recyclerView);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        shot(main, "orders");
        list(fragment.getView(), R.id.recyclerView);
        System.out.println(text(orders.getChildAt(0).findViewById(R.id.tv_date)) + " " + text(orders.getChildAt(0).findViewById(R.id.tv_order_amt)) + " " + text(orders.getChildAt(0).findViewById(R.id.tv_order_status)));
        fragment.getView().findViewById(R.id.tv_date).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        dshot(sheet, "range");
        ViewGroup picker = sheet.findViewById(R.id.calendarView);
        clickText(picker, "<");
        clickText(picker, "10");
        clickText(picker, "20");
        waitFor(() -> orders.getAdapter().getItemCount() == 2 && text(orders.findViewHolderForAdapterPosition(0) == null ? fragment.getView().findViewById(R.id.tv_date) : fragment.getView().findViewById(R.id.tv_date)).startsWith("10-"));
        System.out.println(text(fragment.getView().findViewById(R.id.tv_date)));
        list(fragment.getView(), R.id.recyclerView).getChildAt(0).findViewById(R.id.btn_view_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog details = ShadowDialog.getLatestDialog();
        dshot(details, "details");
        System.out.println(text(details.findViewById(R.id.tv_total)) + " " + text(details.findViewById(R.id.tv_order)));
        RecyclerView items = list(details.getWindow().getDecorView(), R.id.recyclerView);
        System.out.println(items.getAdapter().getItemCount() + " " + text(items.getChildAt(0).findViewById(R.id.tv_name)));
    }

    static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(text(child))) {
                return child;
            }
            View found = child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static int mark(View cell) {
        Drawable icon = ((TextView) cell).getCompoundDrawables()[3];
        return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
    }

    @Test
    public void paymentHistory() {
        String id = signIn("0");
        String ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day(0, 1).getTime());
        post("Wallet", "{reg_id:" + id + ",paid_amount:500,pay_mode:'UPI',pay_reference:'T1',payment_date:'" + ymd + " 09:30:00',pay_status:'success'}");
        post("Wallet", "{reg_id:" + id + ",paid_amount:100,pay_mode:'UPI',pay_reference:'T2',pay_status:'success'}");
        ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day(-1, 12).getTime());
        post("Wallet", "{reg_id:" + id + ",paid_amount:200,pay_mode:'UPI',pay_reference:'T0',payment_date:'" + ymd + " 18:05:00',pay_status:'success'}");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.btn_payments).performClick();
        ViewPager pager = main.findViewById(R.id.view_pager);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        RecyclerView payments = fragment.getView().findViewById(R.id.recyclerView);
        waitFor(() -> payments.getAdapter() != null && payments.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        shot(main, "payments");
        View row = list(fragment.getView(), R.id.recyclerView).getChildAt(0);
        System.out.println(text(row.findViewById(R.id.tv_amount)) + "|" + text(row.findViewById(R.id.tv_date)) + "|" + text(row.findViewById(R.id.tv_paid_by)) + "|" + text(row.findViewById(R.id.tv_tx_no)) + "|" + text(row.findViewById(R.id.tv_paid_status)));
        fragment.getView().findViewById(R.id.iv_date).performClick();
        ViewGroup picker = ShadowDialog.getLatestDialog().findViewById(R.id.calendarView);
        clickText(picker, "<");
        clickText(picker, "10");
        clickText(picker, "20");
        waitFor(() -> payments.getAdapter().getItemCount() == 1);
        fragment.getView().findViewById(R.id.iv_date).performClick();
        picker = ShadowDialog.getLatestDialog().findViewById(R.id.calendarView);
        clickText(picker, "<");
        clickText(picker, "1");
        clickText(picker, "5");
        waitFor(() -> payments.getAdapter().getItemCount() == 0);
        System.out.println(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deliveryCalendar() {
        String id = signIn("0");
        order(id, Calendar.getInstance(), "1001", "2");
        order(id, day(-1, 15), "1010", "3");
        order(id, day(-1, 15), "1002", "1");
        order(id, day(-1, 16), "1005", "1");
        order(id, day(1, 1), "1005", "1");
        ViewOrderActivity calendar = launch(ViewOrderActivity.class);
        ViewGroup grid = calendar.findViewById(R.id.calendarView);
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        waitFor(() -> mark(find(grid, today)) != 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        View c18 = find(grid, today);
        System.out.println("cell h=" + c18.getHeight() + " req=" + c18.isLayoutRequested() + " pb=" + ((TextView) c18).getCompoundPaddingBottom() + " parentH=" + ((View) c18.getParent()).getHeight() + " root=" + calendar.getWindow().getDecorView().isLayoutRequested());
        shot(calendar, "calendar");
        System.out.println(mark(find(grid, today)) + " open=" + R.drawable.ic_derawable_undelivered + " deliv=" + R.drawable.ic_drawable_delivered);
        calendar.findViewById(R.id.btn_previous_month).performClick();
        waitFor(() -> mark(find(grid, "15")) != 0);
        System.out.println(mark(find(grid, "15")) + " " + mark(find(grid, "16")) + " " + mark(find(grid, "17")));
        find(grid, "15").performClick();
        Intent dayIntent = nextStarted(calendar);
        System.out.println(dayIntent);
        System.out.println(dayIntent.getStringExtra("date"));
        OrderListActivity list = launch(OrderListActivity.class, dayIntent);
        RecyclerView orders = list.findViewById(R.id.recyclerView);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 2);
        shot(list, "orderlist");
        System.out.println(text(list.findViewById(R.id.currentDateLabel)));
        list.findViewById(R.id.forwardButton).performClick();
        waitFor(() -> orders.getAdapter().getItemCount() == 1);
        System.out.println(text(list.findViewById(R.id.currentDateLabel)));
        list.findViewById(R.id.forwardButton).performClick();
        waitFor(() -> orders.getAdapter().getItemCount() == 0);
        System.out.println(text(list.findViewById(R.id.currentDateLabel)) + " " + ShadowToast.getTextOfLatestToast());
        list.findViewById(R.id.previousButton).performClick();
        waitFor(() -> orders.getAdapter().getItemCount() == 1);
        list(list.getWindow().getDecorView(), R.id.recyclerView).getChildAt(0).findViewById(R.id.btn_view_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog details = ShadowDialog.getLatestDialog();
        System.out.println(text(details.findViewById(R.id.tv_total)) + " " + text(details.findViewById(R.id.tv_order)));
        calendar.findViewById(R.id.btn_next_month).performClick();
        calendar.findViewById(R.id.btn_next_month).performClick();
        waitFor(() -> mark(find(grid, "1")) != 0);
        System.out.println(text(calendar.findViewById(R.id.tv_month)) + mark(find(grid, "1")));
    }

    static boolean clickText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(text(child))) {
                return child.performClick();
            }
            if (child instanceof ViewGroup && clickText((ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }
}
