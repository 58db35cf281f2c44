/*
 * Supplies one SubcategoryFragment page per entry in ProductListActivity's static subcategory
 * list, titling each page with that entry's name.
 */
package com.velvira.grocery.adapter.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velvira.grocery.activity.ProductListActivity;
import com.velvira.grocery.fragments.SubcategoryFragment;
import com.velvira.grocery.model.homepage.SubCatList;

import java.util.List;

public class SubcategoryPagerAdapter extends FragmentPagerAdapter {

    /**
     * Captured when the adapter is created; if the static field is later reassigned, this adapter
     * keeps counting the old list.
     */
    List<SubCatList> subCatListArrayList = ProductListActivity.subCatListArrayList;
    static String title;


    public SubcategoryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Every position gets the same kind of new fragment, and the position is not passed to it.
        return new SubcategoryFragment();
    }

    @Override
    public int getCount() {
        return subCatListArrayList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Scans for the entry whose index equals position. If none matches, the static title keeps
        // the last value set by any instance, or null.
        for (int i = 0; i < subCatListArrayList.size(); i++) {
            if (position == i) {
                title = subCatListArrayList.get(i).getSubCatName();
            }
        }
        return title;
    }

}
