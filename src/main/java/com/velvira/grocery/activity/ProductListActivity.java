/*
 * Shows one category's products as a two-column grid, with one tab for each subcategory passed in
 * by the launching intent as a JSON string. onCreate reads the category name, id and subcategory
 * JSON from the intent and parses the JSON into the static subCatListArrayList before the pager
 * adapter is attached. It then wires the pager and tab strip and loads products for the first
 * subcategory. Selecting a tab finds the subcategory whose name equals the tab text and reloads.
 * Each load shows a progress dialog, calls the API, and on reply either fills the grid or shows
 * the no-data text.
 */
package com.velvira.grocery.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvira.grocery.R;
import com.velvira.grocery.adapter.ProductListAdapter;
import com.velvira.grocery.adapter.pager.SubcategoryPagerAdapter;
import com.velvira.grocery.database.DBHelper;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.homepage.Product;
import com.velvira.grocery.model.homepage.SubCatList;
import com.velvira.grocery.utils.Common;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProductListActivity extends AppCompatActivity implements TabLayout.BaseOnTabSelectedListener
{
    private ViewPager view_pager;
    private TabLayout tab_layout;
    private RecyclerView recyclerView;
    /**
     * cat_id stays fixed for the activity's life, while subcat_id follows the selected tab and is
     * null when the category has no subcategories.
     */
    private String cat_name, cat_id, subcategory, subcat_id;
    private DBHelper database;
    private JSONArray jsonArray;
    /**
     * Public and static, so it is shared across instances and replaced on every onCreate; after
     * the null check below it is never null.
     */
    public static ArrayList<SubCatList> subCatListArrayList;
    private TextView tv_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        view_pager = findViewById(R.id.view_pager);
        tab_layout = findViewById(R.id.tab_layout);
        recyclerView = findViewById(R.id.recyclerView);
        tv_no_data = findViewById(R.id.tv_no_data);

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        database = new DBHelper(this);
        Typeface.createFromAsset(getAssets(), "font/muli_regular.ttf");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar() returns the toolbar installed on the line above, so these calls
        // have an action bar to act on.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        cat_name = getIntent().getStringExtra("cat_name");
        cat_id = getIntent().getStringExtra("cat_id");
        subcategory = getIntent().getStringExtra("subcategory");
        actionBar.setTitle(cat_name);
        toolbar.setNavigationOnClickListener(view -> finish());
        try
        {
            // A parse failure is printed and reported rather than thrown, so onCreate carries on
            // to the Gson parse and the rest of the setup.
            jsonArray = new JSONArray(subcategory);
        } catch (JSONException e) {
            e.printStackTrace();
            Common.sendCrashReport(this, e.getMessage());
        }
        // Gson returns null for a null or empty subcategory string, which is why the next line
        // substitutes an empty list; later isEmpty() and size() calls then never see null.
        subCatListArrayList = new Gson().fromJson(subcategory, new TypeToken<List<SubCatList>>(){}.getType());
        if (subCatListArrayList == null) subCatListArrayList = new ArrayList<>();

        Common.changeToolbarFont(toolbar, this);
        // Change notification bar color
        Common.setSystemBarColor(this, R.color.light_blue_600);
        SubcategoryPagerAdapter adapter = new SubcategoryPagerAdapter(getSupportFragmentManager());
        view_pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Tab Layout with View Pager
        tab_layout.setupWithViewPager(view_pager);
        // The tab count comes from the pager adapter through setupWithViewPager, so this loop must
        // run after that call; each tab gets its own inflated TextView.
        for (int i = 0; i < tab_layout.getTabCount(); i++)
        {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_element,null);
            tab_layout.getTabAt(i).setCustomView(tv);
        }
        // On Tab change
        tab_layout.addOnTabSelectedListener(this);
        // A category without subcategories lists all of its products
        subcat_id = subCatListArrayList.isEmpty() ? null : subCatListArrayList.get(0).getSubCatId();
        // The listener added above does not fire for the tab that is already selected, so the
        // first load is started here explicitly. When offline, only a message is shown and nothing
        // retries later.
        if (Common.isNetwork(this))
        {
            try {
                getProducts(cat_id, subcat_id);
            } catch (Exception e) {
                e.printStackTrace();
                Common.sendCrashReport(this, e.getMessage());
            }
        } else {
            Common.showMessage(this, "Please check your internet connection");
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        invalidateOptionsMenu();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        // Tabs are matched to subcategories by display name. A tab labelled "Fruits" loads the id
        // of each entry named "Fruits", and if two entries share that name both requests are sent
        // and subcat_id keeps the last id.
        for (int i = 0; i < subCatListArrayList.size(); i++)
        {
            if (tab.getText().equals(subCatListArrayList.get(i).getSubCatName()))
            {
                subcat_id = subCatListArrayList.get(i).getSubCatId();
                if (Common.isNetwork(ProductListActivity.this))
                {
                    try {
                        getProducts(cat_id, subcat_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Common.sendCrashReport(this, e.getMessage());
                    }
                } else {
                    Common.showMessage(this, "Please check your internet connection");
                }
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {

    }

    /**
     * Builds a new Retrofit client on every call and asks for products of the given category and
     * subcategory; subcat_id may be null when the category has no subcategories.
     */
    void getProducts(String cat_id, String subcat_id)
    {
        Common.showProgressDialog(ProductListActivity.this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService apiService = retrofit.create(APIService.class);
        Call<ArrayList<Product>> call = apiService.getProduct(cat_id, subcat_id);
        call.enqueue(new Callback<ArrayList<Product>>()
        {
            @Override
            public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response)
            {
                // The dialog is closed before the status is checked, so it is dismissed on every
                // reply; a non-2xx reply leaves the previous grid in place with no message.
                Common.closeProgressDialog();
                if (response.isSuccessful())
                {
                    ArrayList<Product> productArrayList = response.body();
                    // Example: an empty list hides the grid and shows tv_no_data, while three
                    // products hide the text and show the grid.
                    if (productArrayList.size()>0)
                    {
                        tv_no_data.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A fresh adapter and layout manager replace whatever the previously
                        // selected tab had shown.
                        ProductListAdapter adapter = new ProductListAdapter(ProductListActivity.this, productArrayList, database, "product");
                        recyclerView.setLayoutManager(new GridLayoutManager(ProductListActivity.this, 2));
                        recyclerView.setAdapter(adapter);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Product>> call, Throwable t)
            {
                Common.closeProgressDialog();
                // The failure message is reported first, and then the user sees a generic retry
                // message.
                Common.sendCrashReport(ProductListActivity.this, t.getMessage());
                Common.showMessage(ProductListActivity.this, "Something went wrong, please try after some time");
            }
        });
    }
}
