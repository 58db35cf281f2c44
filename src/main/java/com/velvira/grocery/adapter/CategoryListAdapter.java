/*
 * Binds product categories into a RecyclerView and picks one of two row layouts from the type
 * string given at construction. Each row shows the category name and an image whose URL is the
 * category image base URL followed by the category's image path. Tapping a row turns the
 * category's sub-category list into JSON with Gson and opens ProductListActivity with the id, the
 * name and that JSON as extras. Only in "main" mode does a circle image get a background colour,
 * chosen from the row position.
 */
package com.velvira.grocery.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.grocery.R;
import com.velvira.grocery.activity.ProductListActivity;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.model.homepage.Category;
import com.velvira.grocery.utils.Common;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryListHolder> {

    private ArrayList<Category> categoryArrayList;
    private Context context;
    /**
     * Compared with "main" in both onCreateViewHolder and onBindViewHolder; any other value uses
     * adapter_category_list_1 and skips the colour step. It must not be null, since equals is
     * called on it.
     */
    private String type;

    public CategoryListAdapter(ArrayList<Category> categoryArrayList, Context context, String type) {
        this.categoryArrayList = categoryArrayList;
        this.context = context;
        this.type = type;
    }

    @NonNull
    @Override
    public CategoryListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (type.equals("main")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_category_list, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_category_list_1, parent, false);
        }
        return new CategoryListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryListHolder holder, final int position) {
        Category category = categoryArrayList.get(position);
        holder.tv_category.setText(category.getCatName());

        Common.displayImageOriginal(context, holder.iv_category, ServerConnection.getCategoryImageUrl() + category.getImage());

        holder.itemView.setOnClickListener(view -> {
            // The sub-category list is passed as a single JSON string under the "subcategory"
            // extra rather than as objects, next to the plain id and name extras.
            Gson gson = new GsonBuilder().create();
            String subCat = gson.toJson(category.getSubCatList());
            Intent intent = new Intent(context, ProductListActivity.class);
            intent.putExtra("cat_id", category.getCatId());
            intent.putExtra("cat_name", category.getCatName());
            intent.putExtra("subcategory", subCat);
            context.startActivity(intent);
        });

        if (type.equals("main")) {
            // Even positions get cyan, odd positions divisible by 3 get pink, and the rest get
            // purple. For positions 0 to 6 and 9 that gives cyan, purple, cyan, pink, cyan,
            // purple, cyan, pink; 6 is cyan because the even test comes first.
            if (position % 2 == 0) {
                holder.cv_image.setImageResource(R.color.cyan_50);
            } else if (position % 3 == 0) {
                holder.cv_image.setImageResource(R.color.pink_50);
            } else {
                holder.cv_image.setImageResource(R.color.purple_50);
            }
        }

    }

    @Override
    public int getItemCount() {
        return categoryArrayList.size();
    }

    public class CategoryListHolder extends RecyclerView.ViewHolder {
        private TextView tv_category;
        private ImageView iv_category;
        private CircleImageView cv_image;

        public CategoryListHolder(@NonNull View itemView) {
            super(itemView);
            tv_category = itemView.findViewById(R.id.tv_category);
            iv_category = itemView.findViewById(R.id.iv_category);
            // cv_image is written only in "main" mode, so for the other layout this lookup is
            // never used by onBindViewHolder.
            cv_image = itemView.findViewById(R.id.cv_image);
        }
    }
}
