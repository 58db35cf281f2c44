/*
 * Drives the shop's screens end to end under Robolectric against the shared server field: home
 * navigation, categories, product lists, search, product details, the local cart database, and
 * checkout by wallet or by a UPI app. Each test builds activities, clicks views, and then checks
 * the next started intent, the toasts, the visible text and the orders stored on the server. The
 * app loads data asynchronously, so tests poll with waitFor and run queued main-looper work
 * through settle before reading views. Tests that change the server's lists do so while holding
 * its monitor and put the data back in a finally block.
 */
package com.velvira.grocery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvira.grocery.activity.AddOrderActivity;
import com.velvira.grocery.activity.CategoryActivity;
import com.velvira.grocery.activity.FeedbackActivity;
import com.velvira.grocery.activity.MainActivity;
import com.velvira.grocery.activity.NotificationActivity;
import com.velvira.grocery.activity.PaymentActivity;
import com.velvira.grocery.activity.ProductDetailsActivity;
import com.velvira.grocery.activity.ProductListActivity;
import com.velvira.grocery.activity.ProductSearchActivity;
import com.velvira.grocery.activity.SettingActivity;
import com.velvira.grocery.activity.SubscriptionActivity;
import com.velvira.grocery.activity.SubscriptionListActivity;
import com.velvira.grocery.activity.ViewOrderActivity;
import com.velvira.grocery.activity.WalletActivity;
import com.velvira.grocery.database.DBContract;
import com.velvira.grocery.database.DBHelper;
import com.velvira.grocery.fragments.OrderFragment;
import com.velvira.grocery.fragments.PaymentFragment;
import com.velvira.grocery.model.CartProduct;
import com.velvira.grocery.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShoppingTest extends AppTest {

    /**
     * Products as name|product id|unit id|price, split by cart(); the two milk entries share
     * product 101 with different units.
     */
    private static final String MILK_500 = "Cow Milk|101|1001|28.00";
    private static final String MILK_1L = "Cow Milk|101|1002|55.00";
    private static final String RICE_1KG = "Basmati Rice|104|1006|110.00";

    @Test
    public void homeIsTheHub() {
        // The argument is the wallet balance the account starts with, as the wallet test's 500 −
        // 166 = 334 shows.
        signIn("200");
        DBHelper database = new DBHelper(RuntimeEnvironment.getApplication());
        // Two of the 28.00 unit make one cart row, and the home count shows rows, not items, so it
        // reads 1.
        database.addToCart(cart(MILK_500, 2));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        RecyclerView categories = home.findViewById(R.id.rv_category);
        // Categories arrive asynchronously; reading views before the adapter holds all three would
        // fail.
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 3);
        settle();
        shot(home, "home");
        assertEquals(3, ((ViewPager) home.findViewById(R.id.pager_banner)).getAdapter().getCount());
        assertEquals("1", text(home, R.id.tv_cart_count));
        assertEquals("Dairy", itemText(categories, 0, R.id.tv_category));

        // Position 1 is the second category, whose id the list screen receives as "2".
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent products = nextStarted(home);
        assertEquals(ProductListActivity.class.getName(), products.getComponent().getClassName());
        assertEquals("2", products.getStringExtra("cat_id"));

        // These are parallel arrays: the button at index i must open the screen at the same index,
        // so both need the same order and length.
        int[] buttons = {R.id.tv_view_all, R.id.btn_search, R.id.btn_wallet, R.id.btn_subscription, R.id.btn_calendar,
                R.id.btn_notification, R.id.btn_feedback, R.id.btn_setting, R.id.ll_cart};
        Class<?>[] screens = {CategoryActivity.class, ProductSearchActivity.class, WalletActivity.class,
                SubscriptionListActivity.class, ViewOrderActivity.class, NotificationActivity.class, FeedbackActivity.class,
                SettingActivity.class, PaymentActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent next = nextStarted(home);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (buttons[i] == R.id.ll_cart) {
                // The cart button passes the cart total as a string: 2 × 28.00 = 56.0.
                assertEquals(56.0, Double.parseDouble(next.getStringExtra("amount")), 0.001);
            }
        }

        // Orders and payments share one pager, with orders on page 0 and payments on page 1.
        home.findViewById(R.id.btn_orders).performClick();
        settle();
        ViewPager history = home.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_history).getVisibility());
        assertEquals(0, history.getCurrentItem());
        home.findViewById(R.id.btn_payments).performClick();
        settle();
        assertEquals(1, history.getCurrentItem());
        shot(home, "home_history");
        // The pager's two fragments are expected first in the fragment manager, in page order.
        List<Fragment> pages = home.getSupportFragmentManager().getFragments();
        assertTrue(pages.get(0) instanceof OrderFragment && pages.get(1) instanceof PaymentFragment);
        home.findViewById(R.id.btn_home).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.sv_home).getVisibility());

        // A second distinct unit makes the row count 2 after the resume below.
        database.addToCart(cart(RICE_1KG, 1));
        RecyclerView.Adapter<?> before = categories.getAdapter();
        // The static flag asks home to refresh on resume; the resume clears it and installs a new
        // category adapter, so the old adapter reference serves as the marker.
        MainActivity.isMainUpdated = true;
        controller.pause().resume();
        assertEquals("2", text(home, R.id.tv_cart_count));
        assertFalse(MainActivity.isMainUpdated);
        waitFor(() -> categories.getAdapter() != before);

        RecyclerView.Adapter<?> reloaded = categories.getAdapter();
        // The static updateData() also triggers a reload, which shows up as yet another adapter.
        MainActivity.updateData();
        waitFor(() -> categories.getAdapter() != reloaded);
    }

    @Test
    public void categoriesOpenTheirProductsAndAnEmptyCatalogueShowsNoData() {
        CategoryActivity activity = launch(CategoryActivity.class);
        RecyclerView grid = activity.findViewById(R.id.recyclerViewCategory);
        waitFor(() -> grid.getAdapter() != null);
        settle();
        shot(activity, "categories");
        assertEquals(3, grid.getAdapter().getItemCount());
        // Tapping Dairy passes its name and its subcategories, as JSON text, in the extras.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = nextStarted(activity);
        assertEquals(ProductListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Dairy", next.getStringExtra("cat_name"));
        assertTrue(next.getStringExtra("subcategory").contains("\"subCatName\":\"Curd\""));

        JsonArray catalogue = server.categories;
        // deepCopy gives an independent array, so emptying the live one below leaves the saved
        // items intact for the restore.
        JsonArray saved = catalogue.deepCopy();
        try {
            // The live list is emptied in place under the server's lock, so the app's request
            // finds an empty catalogue.
            synchronized (server) {
                while (catalogue.size() > 0) {
                    catalogue.remove(0);
                }
            }
            CategoryActivity none = launch(CategoryActivity.class);
            // With nothing to show, the screen shows a toast and swaps the grid for the no-data
            // label.
            waitForToast("Category not found");
            assertEquals(View.VISIBLE, none.findViewById(R.id.tv_no_data).getVisibility());
            assertEquals(View.GONE, none.findViewById(R.id.recyclerViewCategory).getVisibility());
        } finally {
            synchronized (server) {
                catalogue.addAll(saved);
            }
        }
    }

    @Test
    public void productListShowsATabPerSubcategoryAndOpensTheRightScreen() {
        ProductListActivity list = openDairy();
        TabLayout tabs = list.findViewById(R.id.tab_layout);
        // Dairy has two subcategories, so there are two tabs, and tab 1 is Curd.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Curd", tabs.getTabAt(1).getText().toString());
        RecyclerView products = list.findViewById(R.id.recyclerView);
        assertEquals("Cow Milk", itemText(products, 0, R.id.title));
        assertEquals("Buffalo Milk", itemText(products, 1, R.id.title));
        assertEquals("28.00", itemText(products, 0, R.id.price));
        shot(list, "product_list");

        ((Spinner) products.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sp_unit)).setSelection(1);
        settle();
        // Choosing the spinner's second unit on row 0 moves its price from 28.00 to 55.00, the
        // price of the MILK_1L unit.
        assertEquals("55.00", itemText(products, 0, R.id.price));
        assertEquals("33.00", itemText(products, 1, R.id.price));

        // On a row, the subscribe label and the add-cart button lead to different screens, and
        // each passes the product as JSON.
        products.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_subscribe).performClick();
        Intent subscribe = nextStarted(list);
        assertEquals(SubscriptionActivity.class.getName(), subscribe.getComponent().getClassName());
        assertTrue(subscribe.getStringExtra("json").contains("Buffalo Milk"));
        products.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_add_cart).performClick();
        Intent details = nextStarted(list);
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("json").contains("\"product_id\":\"101\""));

        // Selecting the Curd tab reloads the list for that subcategory, so the wait is for the
        // count to drop to its single product.
        tabs.getTabAt(1).select();
        waitFor(() -> products.getAdapter().getItemCount() == 1);
        settle();
        assertEquals("Curd", itemText(products, 0, R.id.title));

        // Grocery products open AddOrderActivity instead of the details screen, and the list
        // finishes itself.
        ProductListActivity grocery = launch(ProductListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProductListActivity.class).putExtra("cat_id", "2").putExtra("cat_name", "Grocery")
                .putExtra("subcategory", "[{\"subCatId\":\"21\",\"subCatName\":\"Rice and Flour\"},{\"subCatId\":\"22\",\"subCatName\":\"Pulses\"}]"));
        RecyclerView rice = grocery.findViewById(R.id.recyclerView);
        waitFor(() -> rice.getAdapter() != null);
        settle();
        rice.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(AddOrderActivity.class.getName(), nextStarted(grocery).getComponent().getClassName());
        assertTrue(grocery.isFinishing());

        // An empty subcategory array gives no tabs, and the list shows all three products of the
        // category.
        ProductListActivity noTabs = launch(ProductListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProductListActivity.class).putExtra("cat_id", "2").putExtra("cat_name", "Grocery").putExtra("subcategory", "[]"));
        RecyclerView all = noTabs.findViewById(R.id.recyclerView);
        waitFor(() -> all.getAdapter() != null);
        assertEquals(3, all.getAdapter().getItemCount());
    }

    @Test
    public void searchFiltersAllProductsByName() {
        // The "main" type starts from the full product list of seven items.
        ProductSearchActivity search = launch(ProductSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductSearchActivity.class).putExtra("type", "main"));
        RecyclerView list = search.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(7, list.getAdapter().getItemCount());
        EditText field = search.findViewById(R.id.et_search);
        // Upper-case MILK still matches two products, which shows the filter ignores case.
        field.setText("MILK");
        settle();
        shot(search, "search");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Buffalo Milk", itemText(list, 1, R.id.title));
        // There is no settle before these asserts, so the filter is expected to update the adapter
        // as soon as the text changes.
        field.setText("saffron");
        assertEquals(0, list.getAdapter().getItemCount());
        field.setText("");
        assertEquals(7, list.getAdapter().getItemCount());

        // A copy of PANEER tagged with category 1 is appended to the server's products for this
        // block only and removed in finally.
        JsonObject paneer = new Gson().fromJson(PANEER, JsonObject.class);
        paneer.addProperty("catId", "1");
        synchronized (server) {
            server.products.add(paneer);
        }
        try {
            ProductSearchActivity again = launch(ProductSearchActivity.class);
            RecyclerView rows = again.findViewById(R.id.recyclerView);
            waitFor(() -> rows.getAdapter() != null);
            EditText box = again.findViewById(R.id.et_search);
            box.setText("Cow");
            settle();
            assertEquals("28.00", itemText(rows, 0, R.id.price));
            box.setText("Paneer");
            settle();
            // Paneer's row shows an empty price, while Cow Milk's row shows its first unit's
            // 28.00.
            assertEquals("", itemText(rows, 0, R.id.price));
        } finally {
            synchronized (server) {
                server.products.remove(paneer);
            }
        }

        // After offline(), opening search shows the connection toast and never installs an
        // adapter, so typing has nothing to filter.
        offline();
        ProductSearchActivity offline = launch(ProductSearchActivity.class);
        assertEquals("Please check your internet connection and try again later.", ShadowToast.getTextOfLatestToast());
        ((EditText) offline.findViewById(R.id.et_search)).setText("milk");
        assertNull(((RecyclerView) offline.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void productDetailsPutTheChosenUnitAndQuantityInTheCart() {
        signIn("0");
        ProductListActivity list = openDairy();
        RecyclerView products = list.findViewById(R.id.recyclerView);
        products.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_add_cart).performClick();
        // Launching with the intent the list started gives the details screen the same JSON extra.
        ProductDetailsActivity details = launch(ProductDetailsActivity.class, nextStarted(list));
        settle();
        assertEquals("Cow Milk", text(details, R.id.name));
        assertEquals("28.00", text(details, R.id.price));
        shot(details, "product_details");

        // Adding before any plus is refused, and minus at that starting quantity is refused too;
        // two pluses then give a quantity the cart accepts.
        details.findViewById(R.id.btn_add_cart).performClick();
        assertEquals("Please select valid qty of product", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.ib_minus).performClick();
        assertEquals("Invalid value", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.ib_plus).performClick();
        details.findViewById(R.id.ib_plus).performClick();
        details.findViewById(R.id.btn_add_cart).performClick();
        assertEquals("Product added to cart", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.btn_add_cart).performClick();
        ((Spinner) details.findViewById(R.id.sp_unit)).setSelection(1);
        settle();
        assertEquals("55.00", text(details, R.id.price));
        details.findViewById(R.id.btn_add_cart).performClick();

        // There is one row per unit id, with total = qty × unit price: 3 × 28.00 = 84.0 and 2 ×
        // 55.00 = 110.0.
        assertEquals("[1001 x 3 = 84.0, 1002 x 2 = 110.0]", cartRows());
        // The static cart counter tracks rows, which matches the 2 that home then shows.
        assertEquals(2, MainActivity.notificationCountCart);
        assertEquals("2", text(launch(MainActivity.class), R.id.tv_cart_count));

        details.findViewById(R.id.btn_recurring).performClick();
        Intent recurring = nextStarted(details);
        assertEquals(SubscriptionActivity.class.getName(), recurring.getComponent().getClassName());
        assertTrue(recurring.getStringExtra("json").contains("Cow Milk"));

        // With the PANEER JSON, adding after one plus is refused because of the unit rather than
        // the quantity.
        ProductDetailsActivity noUnit = launch(ProductDetailsActivity.class, new Intent().putExtra("json", PANEER));
        noUnit.findViewById(R.id.ib_plus).performClick();
        noUnit.findViewById(R.id.btn_add_cart).performClick();
        assertEquals("Please select valid unit.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cartKeepsOneRowPerProductAndUnitWithItsTotal() {
        DBHelper database = new DBHelper(RuntimeEnvironment.getApplication());
        // The same product is added in two units, in turns; the rows stay keyed by unit id and are
        // listed 1001, 1002, 1006.
        database.addToCart(cart(MILK_500, 1));
        database.addToCart(cart(MILK_1L, 1));
        database.addToCart(cart(MILK_1L, 2));
        database.addToCart(cart(MILK_500, 1));
        database.addToCart(cart(MILK_500, 1));
        database.addToCart(cart(RICE_1KG, 1));
        // Totals: 3 × 28.00 = 84.0, 2 × 55.00 = 110.0 and 1 × 110.00 = 110.0.
        assertEquals("[1001 x 3 = 84.0, 1002 x 2 = 110.0, 1006 x 1 = 110.0]", cartRows());
        // getProductCount counts rows, so it gives three whatever the quantities are.
        assertEquals(3, database.getProductCount());
        database.deleteAllTable();
        assertEquals(0, database.getProductCount());
        database.addToCart(cart(RICE_1KG, 2));
        assertEquals("[1006 x 2 = 220.0]", cartRows());

        // onUpgrade is called directly, one version up; the next add of one rice then gives 1006 x
        // 1, not a total that includes the earlier two.
        database.onUpgrade(database.getWritableDatabase(), DBContract.DATABASE_VERSION, DBContract.DATABASE_VERSION + 1);
        database.addToCart(cart(RICE_1KG, 1));
        assertEquals("[1006 x 1 = 110.0]", cartRows());
    }

    @Test
    public void walletPaysTheCartOnlyWhenTheBalanceCoversIt() {
        // 100 is below the 166.00 cart (2 × 28.00 + 110.00), so the wallet is refused and no order
        // reaches the server.
        String poor = signIn("100");
        fillCart();
        PaymentActivity refused = checkout();
        refused.findViewById(R.id.ll_wallet).performClick();
        assertEquals("Your wallet balance is not sufficient to complete this order, Please select other option!",
                ShadowToast.getTextOfLatestToast());
        assertTrue(ordersOf(poor).isEmpty());

        // A new sign-in with 500 covers the amount; fillCart is not repeated, so the earlier cart
        // rows are still used.
        String id = signIn("500");
        PaymentActivity payment = checkout();
        shot(payment, "payment");
        assertEquals("166.00", text(payment, R.id.tv_amount));
        payment.findViewById(R.id.ll_wallet).performClick();
        // Paying returns to home with a success toast.
        assertEquals(MainActivity.class.getName(), nextStarted(payment).getComponent().getClassName());
        assertEquals("Your Order is placed successfully!", ShadowToast.getTextOfLatestToast());
        List<JsonObject> orders = ordersOf(id);
        assertEquals(1, orders.size());
        assertEquals("Wallet", orders.get(0).get("payment_type").getAsString());
        // The two cart rows become two order details.
        assertEquals(2, orders.get(0).getAsJsonArray("orderDetails").size());
        synchronized (server) {
            // The server's balance is 500 − 166 = 334, and the session's wallet string matches the
            // server's exactly.
            assertEquals(334.0, Double.parseDouble(server.customer(id).get("customer_wallet").getAsString()), 0.001);
            assertEquals(server.customer(id).get("customer_wallet").getAsString(),
                    new SessionManager(payment).getString("wallet"));
        }
        // A paid order empties the local cart.
        assertEquals(0, new DBHelper(payment).getProductCount());
    }

    @Test
    public void upiAppPaysTheCartAndItsReplyDecidesTheOrder() {
        String id = signIn("0");
        fillCart();
        PaymentActivity noApp = checkout();
        // Before any UPI handler is registered, the payment screen shows a toast and installs no
        // app list.
        assertEquals("No UPI app found! Please Install to Proceed!", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) noApp.findViewById(R.id.recyclerView)).getAdapter());

        Intent upi = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.upiapp";
        app.activityInfo.name = "com.example.upiapp.PayActivity";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = "com.example.upiapp";
        app.nonLocalizedLabel = "Example UPI";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(upi, app);

        // Three replies in order: no response extra, a FAILURE status, and a SUCCESS with an
        // approval number; messages holds the toast each one must give.
        String[] replies = {null, "txnId=T1&responseCode=ZD&Status=FAILURE&txnRef=261433",
                "txnId=T2&responseCode=00&Status=SUCCESS&ApprovalRefNo=AP778899"};
        String[] messages = {"Payment cancelled by user.", "Transaction failed.Please try again", "Transaction successful."};
        Set<String> references = new HashSet<>();
        for (int i = 0; i < replies.length; i++) {
            // Each round starts a new checkout from home with the same cart, since the failed
            // attempts leave the cart in place.
            PaymentActivity payment = checkout();
            RecyclerView apps = payment.findViewById(R.id.recyclerView);
            settle();
            assertEquals(1, apps.getAdapter().getItemCount());
            assertEquals("Example UPI", itemText(apps, 0, R.id.tv_app_name));
            shot(payment, "payment_upi");
            apps.findViewHolderForAdapterPosition(0).itemView.performClick();
            // The app starts the UPI app for a result, and the intent carries the amount as am and
            // a reference as tr.
            Intent started = shadowOf(payment).getNextStartedActivityForResult().intent;
            assertEquals("com.example.upiapp", started.getPackage());
            assertEquals("upi", started.getData().getScheme());
            assertEquals("166.00", started.getData().getQueryParameter("am"));
            // Set.add returns false on a repeat, so every checkout must generate a new tr
            // reference.
            assertTrue(references.add(started.getData().getQueryParameter("tr")));
            Intent reply = new Intent();
            if (replies[i] != null) {
                reply.putExtra("response", replies[i]);
            }
            // Delivers the reply to the activity's result handler, as the UPI app would.
            shadowOf(payment).receiveResult(started, Activity.RESULT_OK, reply);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        // Only the successful reply places an order, with its ApprovalRefNo stored as the payment
        // reference, and the cart then empties.
        waitFor(() -> !ordersOf(id).isEmpty());
        assertEquals(1, ordersOf(id).size());
        JsonObject order = ordersOf(id).get(0);
        assertEquals("UPI", order.get("payment_type").getAsString());
        assertEquals("AP778899", order.get("payment_refrance").getAsString());
        waitFor(() -> new DBHelper(RuntimeEnvironment.getApplication()).getProductCount() == 0);
    }

    private static CartProduct cart(String product, int qty) {
        // split takes a regex, so the pipe is escaped; p holds the name, product id, unit id and
        // price.
        String[] p = product.split("\\|");
        // The image name is the product id plus .png, and the total string is qty × price as a
        // double, so 2 × 28.00 gives "56.0".
        return new CartProduct(p[1] + ".png", p[1], p[2], p[3], "desc", p[0], "unit", "" + qty,
                "" + qty * Double.parseDouble(p[3]));
    }

    private static String cartRows() {
        // Renders each cart row as "unitId x qty = total" in the database's order, so a whole cart
        // compares as one string.
        List<String> rows = new ArrayList<>();
        for (CartProduct row : new DBHelper(RuntimeEnvironment.getApplication()).getAllCart()) {
            rows.add(row.getProduct_unit_id() + " x " + row.getProduct_qty() + " = " + row.getProduct_total());
        }
        return rows.toString();
    }

    private static void fillCart() {
        // 2 × 28.00 + 1 × 110.00 = 166.00, the amount the payment tests expect.
        DBHelper database = new DBHelper(RuntimeEnvironment.getApplication());
        database.addToCart(cart(MILK_500, 2));
        database.addToCart(cart(RICE_1KG, 1));
    }

    /** From home's cart to PaymentActivity with the amount home computed. */
    private static PaymentActivity checkout() {
        MainActivity home = launch(MainActivity.class);
        // The cart button's intent carries the amount, so the payment screen shows the sum that
        // home computed from the current rows.
        home.findViewById(R.id.ll_cart).performClick();
        return launch(PaymentActivity.class, nextStarted(home));
    }

    private static ProductListActivity openDairy() {
        // Dairy is at category position 0, and the helper returns once the list's adapter is set
        // and queued UI work has run.
        CategoryActivity categories = launch(CategoryActivity.class);
        RecyclerView grid = categories.findViewById(R.id.recyclerViewCategory);
        waitFor(() -> grid.getAdapter() != null);
        settle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ProductListActivity list = launch(ProductListActivity.class, nextStarted(categories));
        RecyclerView products = list.findViewById(R.id.recyclerView);
        waitFor(() -> products.getAdapter() != null);
        settle();
        return list;
    }

    /**
     * Collects the server's orders for one reg_id while holding its monitor, as every server read
     * here does; the live objects are returned, not copies.
     */
    private static List<JsonObject> ordersOf(String id) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (server) {
            for (JsonObject order : server.orders) {
                if (id.equals(order.get("reg_id").getAsString())) {
                    found.add(order);
                }
            }
        }
        return found;
    }

    private static String text(Activity activity, int id) {
        // The cast assumes the view is a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String itemText(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the row must be on screen.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void settle() {
        // Advances the main looper clock by 100 ms, which runs posted and short-delayed UI work
        // such as spinner selection and layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
