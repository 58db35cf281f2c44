/*
 * Supplies pages for a ViewPager-style slider, with one page for each Image in the held list. Each
 * page is inflated from item_slider_image, its ImageView is filled through
 * Common.displayImageOriginal from the item's image field, and the page is added to the container.
 * destroyItem removes that same view, and isViewFromObject matches because instantiateItem returns
 * the page view itself as its key. A click on the page's card passes the view and its Image to the
 * listener if one is set. setItems swaps the list and calls notifyDataSetChanged so the pager
 * reads getCount again.
 */
package com.velvira.grocery.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.velvira.grocery.R;
import com.velvira.grocery.model.Image;
import com.velvira.grocery.utils.Common;

import java.util.List;

public class AdapterImageSlider extends PagerAdapter {

    private Activity act;
    private List<Image> items;

    private interface OnItemClickListener {
        void onItemClick(View view, Image objImage);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public AdapterImageSlider(Activity activity, List<Image> items) {
        this.act = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public Image getItem(int pos) {
        return items.get(pos);
    }

    public void setItems(List<Image> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The Image is captured as final so the click lambda reports the item of this page,
        // whatever pages are built later.
        final Image imageInList = items.get(position);

        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_slider_image, container, false);

        ImageView image = view.findViewById(R.id.image);
        CardView lyt_parent = view.findViewById(R.id.lyt_parent);

        Common.displayImageOriginal(act, image, imageInList.image);

        // The listener is read at click time, not when the page is built, so a listener set after
        // the page exists still gets clicks; with none set the click does nothing.
        lyt_parent.setOnClickListener(view1 -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view1, imageInList);
            }
        });

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned as this page's key, so the container
        // holds only the pages the pager keeps alive.
        container.removeView((CardView) object);
    }

}
