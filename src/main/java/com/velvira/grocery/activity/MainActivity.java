/*
 * Home screen with a seven-day date strip, a category row, a banner pager, the order items for the
 * selected date, the cart count, and an order/payment history pager. loadData requests categories
 * and calls generateOrder for the selected date; only a successful generateOrder then calls
 * getSubscriptionData, which fills the list. selectedDate is mirrored into the session "date" key
 * each time it is set. A static reference to the live instance lets updateData reload from
 * outside, and isMainUpdated asks for one reload on the next onResume.
 */
package com.velvira.grocery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvira.grocery.R;
import com.velvira.grocery.adapter.AdapterImageSlider;
import com.velvira.grocery.adapter.CategoryListAdapter;
import com.velvira.grocery.adapter.HomeSubscriptionListAdapter;
import com.velvira.grocery.adapter.HorizontalCalendarAdapter;
import com.velvira.grocery.database.DBHelper;
import com.velvira.grocery.fragments.OrderFragment;
import com.velvira.grocery.fragments.PaymentFragment;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.CartProduct;
import com.velvira.grocery.model.Image;
import com.velvira.grocery.model.homepage.Category;
import com.velvira.grocery.model.order.OrderDetails;
import com.velvira.grocery.model.order.OrderRequest;
import com.velvira.grocery.notification.NotificationCountSetClass;
import com.velvira.grocery.session.SessionManager;
import com.velvira.grocery.utils.Common;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends AppCompatActivity implements HorizontalCalendarAdapter.onDateClickListener {

    /**
     * Public static copy of the local cart product count, refreshed in setCartCount.
     */
    public static int notificationCountCart = 0;
    /**
     * When set to true, the next onResume clears it and runs loadData once.
     */
    public static boolean isMainUpdated = false;
    /**
     * Latest created instance, used by updateData. onDestroy clears it only if it still points to
     * the instance being destroyed, so an older instance cannot clear a newer one.
     */
    private static MainActivity mainActivity;

    private RecyclerView rv_subscription, rv_category;
    private TextView tv_no_order, tv_cart_count;
    private View sv_home;
    private LinearLayout ll_history;
    private ViewPager view_pager;
    private TabLayout tab_layout;
    private SessionManager session;
    private DBHelper database;
    private SimpleDateFormat simpleDateFormat01, simpleDateFormat02;
    private Date selectedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Home");
        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.light_blue_600);

        session = new SessionManager(this);
        database = new DBHelper(this);
        simpleDateFormat01 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Locale.US keeps English day abbreviations and ASCII digits on any device. Format 01
        // gives the year-month-day request value, and format 02 gives the day name, upper-cased at
        // each call site (for example "Mon" becomes "MON").
        simpleDateFormat02 = new SimpleDateFormat("EEE", Locale.US);

        RecyclerView rv_calendar = findViewById(R.id.rv_calendar);
        rv_subscription = findViewById(R.id.rv_subscription);
        rv_category = findViewById(R.id.rv_category);
        tv_no_order = findViewById(R.id.tv_no_order);
        tv_cart_count = findViewById(R.id.tv_cart_count);
        ViewPager pager_banner = findViewById(R.id.pager_banner);
        sv_home = findViewById(R.id.sv_home);
        ll_history = findViewById(R.id.ll_history);
        view_pager = findViewById(R.id.view_pager);
        tab_layout = findViewById(R.id.tab_layout);

        // Date strip: today and the six days after it; the first one is chosen
        ArrayList<Date> dateList = new ArrayList<>();
        // Starts at the current moment, so each entry keeps today's time of day. Adding one DATE
        // rolls over month and year ends.
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            dateList.add(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }
        rv_calendar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_calendar.setAdapter(new HorizontalCalendarAdapter(this, dateList));
        // The first entry (today) is selected and written to the session before any request uses
        // it.
        selectedDate = dateList.get(0);
        session.addString("date", simpleDateFormat01.format(selectedDate));

        rv_subscription.setLayoutManager(new LinearLayoutManager(this));
        rv_subscription.setNestedScrollingEnabled(false);
        rv_category.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Banners over local placeholder images
        ArrayList<Image> imageArrayList = new ArrayList<>();
        // Resource ids used as banner images: one mipmap and two colour resources.
        int[] banners = {R.mipmap.img_launcher, R.color.cyan_50, R.color.purple_50};
        for (int banner : banners) {
            Image image = new Image();
            image.image = banner;
            imageArrayList.add(image);
        }
        pager_banner.setAdapter(new AdapterImageSlider(this, imageArrayList));

        findViewById(R.id.tv_view_all).setOnClickListener(v -> startActivity(new Intent(this, CategoryActivity.class)));
        findViewById(R.id.btn_search).setOnClickListener(v -> startActivity(new Intent(this, ProductSearchActivity.class)
                .putExtra("type", "main")));
        findViewById(R.id.ll_cart).setOnClickListener(v -> openCart());
        findViewById(R.id.btn_wallet).setOnClickListener(v -> startActivity(new Intent(this, WalletActivity.class)));
        findViewById(R.id.btn_subscription).setOnClickListener(v -> startActivity(new Intent(this, SubscriptionListActivity.class)));
        findViewById(R.id.btn_calendar).setOnClickListener(v -> startActivity(new Intent(this, ViewOrderActivity.class)));
        findViewById(R.id.btn_notification).setOnClickListener(v -> startActivity(new Intent(this, NotificationActivity.class)));
        findViewById(R.id.btn_feedback).setOnClickListener(v -> startActivity(new Intent(this, FeedbackActivity.class)));
        findViewById(R.id.btn_setting).setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));
        findViewById(R.id.btn_home).setOnClickListener(v -> showHome());
        findViewById(R.id.btn_orders).setOnClickListener(v -> showHistory(0));
        findViewById(R.id.btn_payments).setOnClickListener(v -> showHistory(1));

        // Runs last, because generateOrder formats selectedDate and the callbacks use the views
        // found above.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCartCount();
        // The flag is cleared before reloading, so one request causes exactly one reload.
        if (isMainUpdated) {
            isMainUpdated = false;
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainActivity == this) {
            mainActivity = null;
        }
    }

    /**
     * Called after an order is placed: the home screen reloads its data.
     */
    public static void updateData() {
        // Does nothing when no instance is alive.
        if (mainActivity != null) {
            mainActivity.loadData();
        }
    }

    /**
     * The cart count is always refreshed from the local database. The two network loads run only
     * when a network is available and proceed in parallel.
     */
    void loadData() {
        setCartCount();
        if (Common.isNetwork(this)) {
            try {
                getCategory();
                generateOrder();
            } catch (Exception e) {
                e.printStackTrace();
                Common.sendCrashReport(this, e.getMessage());
            }
        } else {
            Common.showMessage(this, "Please check your internet connection");
        }
    }

    @Override
    public void dateSelected(Date date) {
        selectedDate = date;
        session.addString("date", simpleDateFormat01.format(date));
        if (Common.isNetwork(this)) {
            try {
                generateOrder();
            } catch (Exception e) {
                e.printStackTrace();
                Common.sendCrashReport(this, e.getMessage());
            }
        } else {
            Common.showMessage(this, "Please check your internet connection");
        }
    }

    /**
     * Reloads only the order items for the current selectedDate and skips the generateOrder step.
     */
    public void updateSubscriptionData() {
        if (Common.isNetwork(this)) {
            try {
                getSubscriptionData();
            } catch (Exception e) {
                e.printStackTrace();
                Common.sendCrashReport(this, e.getMessage());
            }
        } else {
            Common.showMessage(this, "Please check your internet connection");
        }
    }

    void setCartCount() {
        // The count comes from the local database. The badge shows
        // NotificationCountSetClass.notifyCount after it is set, and "" + turns the number into
        // text.
        notificationCountCart = database.getProductCount();
        NotificationCountSetClass.setNotifyCount(notificationCountCart);
        tv_cart_count.setText("" + NotificationCountSetClass.notifyCount);
    }

    /**
     * Sums the product_total strings of every cart row as doubles, so each must be numeric.
     * Example: "40.5" and "20" give 60.5, passed as the string "60.5"; an empty cart passes "0.0".
     */
    void openCart() {
        ArrayList<CartProduct> cartProductArrayList = database.getAllCart();
        double amount = 0;
        for (int i = 0; i < cartProductArrayList.size(); i++) {
            amount = amount + Double.parseDouble(cartProductArrayList.get(i).getProduct_total());
        }
        startActivity(new Intent(this, PaymentActivity.class).putExtra("amount", "" + amount));
    }

    void showHome() {
        ll_history.setVisibility(View.INVISIBLE);
        sv_home.setVisibility(View.VISIBLE);
    }

    /**
     * Position 0 shows orders and 1 shows payments. The adapter is created on the first call only;
     * later calls just switch pages.
     */
    void showHistory(int position) {
        sv_home.setVisibility(View.GONE);
        ll_history.setVisibility(View.VISIBLE);
        if (view_pager.getAdapter() == null) {
            // The pager is laid out already (invisible, not gone), so both pages are attached
            // here; a page's list loads when it becomes the current one (setUserVisibleHint)
            view_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @NonNull
                @Override
                public Fragment getItem(int position) {
                    // Creates a new fragment when the pager asks for a page.
                    return position == 0 ? OrderFragment.newInstance() : PaymentFragment.newInstance();
                }

                @Override
                public int getCount() {
                    return 2;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return position == 0 ? "Order History" : "Payment History";
                }
            });
            // Builds the tabs from the adapter's page titles and keeps tabs and pages in sync.
            tab_layout.setupWithViewPager(view_pager);
        }
        view_pager.setCurrentItem(position);
    }

    /**
     * An unsuccessful response only closes the dialog and leaves the row unchanged; only a network
     * failure shows a message.
     */
    void getCategory() {
        Common.showProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build();
        APIService apiService = retrofit.create(APIService.class);
        Call<ArrayList<Category>> call = apiService.getCategory();
        call.enqueue(new Callback<ArrayList<Category>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Category>> call, @NonNull Response<ArrayList<Category>> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    rv_category.setAdapter(new CategoryListAdapter(response.body(), MainActivity.this, "main"));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Category>> call, @NonNull Throwable t) {
                Common.closeProgressDialog();
                Common.sendCrashReport(MainActivity.this, t.getMessage());
                Common.showMessage(MainActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

    /**
     * Sends the selected date and its upper-case day name. The list request in getSubscriptionData
     * runs only after this call returns a successful response.
     */
    void generateOrder() {
        Common.showProgressDialog(this);
        APIService service = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(APIService.class);
        service.generateOrder(simpleDateFormat01.format(selectedDate),
                simpleDateFormat02.format(selectedDate).toUpperCase(Locale.US)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful()) {
                    // The body is not read, so it is closed to release the connection.
                    response.body().close();
                    getSubscriptionData();
                } else {
                    Common.showMessage(MainActivity.this, "Something went wrong, please try after some time");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Common.closeProgressDialog();
                Common.sendCrashReport(MainActivity.this, t.getMessage());
                Common.showMessage(MainActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

    /**
     * Asks for the order of selectedDate for the session customer id, and stores the returned
     * customer_order_id in the session.
     */
    void getSubscriptionData() {
        Common.showProgressDialog(this);
        APIService service = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(APIService.class);
        service.getSubscriptionData(simpleDateFormat01.format(selectedDate), session.getString("id"),
                simpleDateFormat02.format(selectedDate).toUpperCase(Locale.US)).enqueue(new Callback<OrderRequest>() {
            @Override
            public void onResponse(@NonNull Call<OrderRequest> call, @NonNull Response<OrderRequest> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    OrderRequest orderRequest = response.body();
                    session.addString("customer_order_id", orderRequest.getCustomer_order_id());
                    ArrayList<OrderDetails> orderDetailsArrayList = orderRequest.getOrderDetails();
                    if (orderDetailsArrayList != null && orderDetailsArrayList.size() > 0) {
                        rv_subscription.setVisibility(View.VISIBLE);
                        tv_no_order.setVisibility(View.GONE);
                    } else {
                        // A null or empty list becomes an empty list, so the adapter always gets a
                        // list and the "no order" text is shown instead.
                        orderDetailsArrayList = new ArrayList<>();
                        rv_subscription.setVisibility(View.GONE);
                        tv_no_order.setVisibility(View.VISIBLE);
                    }
                    rv_subscription.setAdapter(new HomeSubscriptionListAdapter(orderDetailsArrayList, MainActivity.this));
                } else {
                    Common.showMessage(MainActivity.this, "Something went wrong, please try after some time");
                }
            }

            @Override
            public void onFailure(@NonNull Call<OrderRequest> call, @NonNull Throwable t) {
                Common.closeProgressDialog();
                Common.sendCrashReport(MainActivity.this, t.getMessage());
                Common.showMessage(MainActivity.this, "Something went wrong, please try after some time");
            }
        });
    }
}
