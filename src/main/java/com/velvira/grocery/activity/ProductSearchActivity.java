/*
 * Downloads the whole product catalogue once and filters it on the device as the user types in the
 * toolbar search box. getAllProduct stores the list in productArrayList and creates the adapter.
 * Each text change calls searchProduct, which builds a case-insensitive substring match list and
 * hands it to the adapter's updateList. Typing before the download finishes does nothing, because
 * the list is still null.
 */
package com.velvira.grocery.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.grocery.R;
import com.velvira.grocery.adapter.ProductListAdapter;
import com.velvira.grocery.database.DBHelper;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.homepage.Product;
import com.velvira.grocery.utils.Common;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProductSearchActivity extends AppCompatActivity
{
    private RecyclerView recyclerView;
    private EditText et_search;
    private DBHelper database;
    /**
     * Holds the full unfiltered catalogue; filtering builds new lists and never changes this one,
     * so a wider key can bring back products hidden by a narrower one.
     */
    private ArrayList<Product> productArrayList;
    /**
     * Set in the same success callback as productArrayList, so searchProduct can rely on it
     * existing whenever the list is non-empty.
     */
    private ProductListAdapter adapter;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        database = new DBHelper(this);

        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Products");

        Common.changeToolbarFont(toolbar, this);
        // Change notification bar color
        Common.setSystemBarColor(this, R.color.light_blue_600);
        toolbar.setNavigationOnClickListener(view -> finish());

        // This linear layout is replaced by a two-column grid once the catalogue arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        et_search = toolbar.findViewById(R.id.et_search);
        type = getIntent().getStringExtra("type");

        // The download starts before the text watcher is attached; typing that begins before the
        // reply arrives is ignored by searchProduct's guard.
        if (Common.isNetwork(ProductSearchActivity.this))
        {
            try {
                getAllProduct();
            } catch (Exception e) {
                e.printStackTrace();
                Common.sendCrashReport(this, e.getMessage());
            }
        } else {
            Common.showMessage(ProductSearchActivity.this, "Please check your internet connection and try again later.");
        }

        // Fires after every edit, and each edit filters the full catalogue again rather than the
        // previous result.
        et_search.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable)
            {
                // An empty key matches every product, so clearing the box shows the whole list again
                searchProduct(editable.toString());
            }
        });
    }

    void getAllProduct()
    {
        Common.showProgressDialog(ProductSearchActivity.this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService apiService = retrofit.create(APIService.class);
        Call<ArrayList<Product>> call = apiService.getAllProduct();
        call.enqueue(new Callback<ArrayList<Product>>()
        {
            @Override
            public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response)
            {
                Common.closeProgressDialog();
                if (response.isSuccessful())
                {
                    Log.d("onResponse: ", response.toString());
                    // Stored as the source for every later search, while the adapter starts out
                    // showing the whole list.
                    productArrayList = response.body();
                    adapter = new ProductListAdapter(ProductSearchActivity.this, productArrayList, database, "product");
                    recyclerView.setLayoutManager(new GridLayoutManager(ProductSearchActivity.this, 2));
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Product>> call, Throwable t)
            {
                // On failure no adapter is created, so later searches stay no-ops until the
                // activity is opened again.
                Common.closeProgressDialog();
                Common.sendCrashReport(ProductSearchActivity.this, t.getMessage());
                Common.showMessage(ProductSearchActivity.this, "Please check your internet connection and try again later");
            }
        });
    }

    /**
     * Lowercases both sides, so key "MILK" matches "Toned Milk". The lowercasing uses the default
     * locale.
     */
    void searchProduct(String key)
    {
        // With no catalogue loaded yet, or an empty one, the adapter is left untouched.
        if (productArrayList != null && !productArrayList.isEmpty())
        {
            List<Product> filteredList = new ArrayList<>();
            for (Product product : productArrayList)
            {
                if (product.getProduct_name().toLowerCase().contains(key.toLowerCase()))
                {
                    filteredList.add(product);
                }
            }
            adapter.updateList(filteredList);
        }
    }
}
