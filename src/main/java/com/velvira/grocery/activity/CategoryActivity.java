/*
 * Loads the category list from the server once when the screen opens and shows it in a
 * three-column grid, or a no-data label when the list is empty. onCreate sets up the toolbar and
 * calls getCategory only when a network is available; otherwise it just shows a message.
 * getCategory builds a Retrofit client, enqueues the request, and in the callback switches
 * visibility between recyclerViewCategory and tv_no_data. A non-successful HTTP response only
 * closes the progress dialog and leaves both views as the layout defines them.
 */
package com.velvira.grocery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.grocery.R;
import com.velvira.grocery.adapter.CategoryListAdapter;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.homepage.Category;
import com.velvira.grocery.utils.Common;
import com.velvira.grocery.utils.LineItemDecoration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CategoryActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ActionBar actionBar;
    private RecyclerView recyclerViewCategory;
    private TextView tv_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        toolbar = findViewById(R.id.toolbar);
        tv_no_data = findViewById(R.id.tv_no_data);
        recyclerViewCategory = findViewById(R.id.recyclerViewCategory);
        toolbar.setBackgroundColor(getResources().getColor(R.color.light_blue_600));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Browse By Category");
        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.light_blue_600);

        //On click toolbar back button
        toolbar.setNavigationOnClickListener(view -> finish());

        // This catch covers only exceptions thrown while starting the request; errors inside the
        // asynchronous callback are not caught here.
        try {
            if (Common.isNetwork(this)) {
                getCategory();
            } else {
                Common.showMessage(this, "Please check your internet connection");
            }
        } catch (Exception e) {
            Common.sendCrashReport(this, e.getMessage());
        }
    }

    void getCategory() {
        Common.showProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build();
        APIService apiService = retrofit.create(APIService.class);
        Call<ArrayList<Category>> call = apiService.getCategory();
        // Retrofit delivers this callback on the main thread, so the views can be changed
        // directly; the progress dialog is closed on every path.
        call.enqueue(new Callback<ArrayList<Category>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Category>> call, @NonNull Response<ArrayList<Category>> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful()) {
                    ArrayList<Category> homeCategoryList = response.body();
                    // The body is assumed non-null on a successful response; an empty list shows
                    // the no-data label and a message instead of the grid.
                    if (homeCategoryList.size() > 0) {
                        tv_no_data.setVisibility(View.GONE);
                        recyclerViewCategory.setVisibility(View.VISIBLE);
                        // The "category" string is passed to the adapter as its mode for this
                        // screen.
                        CategoryListAdapter homeCategoryListAdapter = new CategoryListAdapter(homeCategoryList, CategoryActivity.this, "category");
                        recyclerViewCategory.setLayoutManager(new GridLayoutManager(CategoryActivity.this, 3));
                        LineItemDecoration simpleItemDecoration = new LineItemDecoration(CategoryActivity.this, 1);
                        // A decoration is added each time a non-empty response arrives;
                        // getCategory runs once per onCreate, so the grid gets one divider
                        // decoration.
                        recyclerViewCategory.addItemDecoration(simpleItemDecoration);
                        recyclerViewCategory.setAdapter(homeCategoryListAdapter);
                    } else {
                        recyclerViewCategory.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                        Common.showMessage(CategoryActivity.this, "Category not found");
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Category>> call, @NonNull Throwable t) {
                Common.closeProgressDialog();
                Common.sendCrashReport(CategoryActivity.this, t.getMessage());
                Common.showMessage(CategoryActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

}
