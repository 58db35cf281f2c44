/*
 * Shows the line items of one order in a bottom sheet, along with the order number and a total
 * computed from item price times quantity. The two-argument constructor keeps the items and number
 * in fields and also writes them into the argument bundle as JSON and a string; onCreateDialog
 * reads them back from there when the fields are null. onStart sets the sheet to collapsed, and a
 * state callback then swaps the app bar and the profile block by changing their heights,
 * dismissing the sheet once it is hidden.
 */
package com.velvira.grocery.fragments;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.grocery.R;
import com.velvira.grocery.adapter.OrderItemAdapter;
import com.velvira.grocery.model.order.OrderDetails;
import com.velvira.grocery.utils.Common;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ViewOrderDetailsFragment extends BottomSheetDialogFragment {

    private BottomSheetBehavior mBehavior;
    private AppBarLayout app_bar_layout;
    private LinearLayout lyt_profile;

    /**
     * Set by the two-argument constructor, or rebuilt from the "orders" JSON argument in
     * onCreateDialog.
     */
    private ArrayList<OrderDetails> orderDetailsArrayList;
    private String order_no;

    public ViewOrderDetailsFragment() {
    }

    public ViewOrderDetailsFragment(ArrayList<OrderDetails> orderDetailsArrayList, String order_no) {
        this.orderDetailsArrayList=orderDetailsArrayList;
        this.order_no=order_no;
        // Also kept as arguments, which the system hands back when it recreates the sheet
        Bundle arguments = new Bundle();
        // Gson turns the list into a JSON string under "orders", and the number goes under
        // "order_no".
        arguments.putString("orders", new Gson().toJson(orderDetailsArrayList));
        arguments.putString("order_no", order_no);
        setArguments(arguments);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // get the views and attach the listener

        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // A null list means the instance was made through the empty constructor, so the arguments
        // written by the two-argument constructor are required here.
        if (orderDetailsArrayList == null) {
            orderDetailsArrayList = new Gson().fromJson(getArguments().getString("orders"),
                    new TypeToken<ArrayList<OrderDetails>>(){}.getType());
            order_no = getArguments().getString("order_no");
        }

        View view = View.inflate(getContext(), R.layout.fragment_view_order_details, null);

        dialog.setContentView(view);

        // The content view's parent is the sheet container that holds the behavior, so this must
        // come after setContentView.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBehavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO);

        Common.getShoppingProduct(getContext());

        app_bar_layout = view.findViewById(R.id.app_bar_layout);
        lyt_profile = view.findViewById(R.id.lyt_profile);

        RecyclerView order_item_recyclerView = view.findViewById(R.id.recyclerView);
        OrderItemAdapter adapter=new OrderItemAdapter(orderDetailsArrayList,getContext());
        order_item_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        order_item_recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        order_item_recyclerView.setAdapter(adapter);

        TextView order_no_tv = view.findViewById(R.id.name_toolbar);
        order_no_tv.setText(order_no);
        TextView order_tv = view.findViewById(R.id.tv_order);
        order_tv.setText(order_no);

        View lyt_spacer = view.findViewById(R.id.lyt_spacer);
        // Gives the spacer a minimum height of half the screen height, for example 960 for a
        // screen height of 1920.
        lyt_spacer.setMinimumHeight((Common.getScreenHeight() / 2));

        double total = 0;
        // Price and quantity are parsed from strings and multiplied per line: two lines of 12.5 x
        // 2 and 30 x 1 give 55.0; a non-numeric value throws NumberFormatException.
        for (int i=0;i<orderDetailsArrayList.size();i++){
            total=total+(Double.parseDouble(orderDetailsArrayList.get(i).getOrder_price())*Double.parseDouble(orderDetailsArrayList.get(i).getOrder_qty()));
        }
        TextView total_tv = view.findViewById(R.id.tv_total);
        // Plain concatenation prints the double as is, so 55 shows as "55.0".
        total_tv.setText(total+"");

        // hide the app bar until the sheet is expanded
        hideView(app_bar_layout);

        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                // Expanded shows the app bar at the theme's action bar height and collapses the
                // profile block to zero height; collapsed reverses the two.
                if (BottomSheetBehavior.STATE_EXPANDED == i) {
                    showView(app_bar_layout, getActionBarSize());
                    hideView(lyt_profile);
                }
                if (BottomSheetBehavior.STATE_COLLAPSED == i) {
                    hideView(app_bar_layout);
                    showView(lyt_profile, getActionBarSize());
                }
                // Dragging the sheet fully away also closes the dialog fragment.
                if (BottomSheetBehavior.STATE_HIDDEN == i) {
                    dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {
            }
        });

        ImageButton bt_close = view.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(v -> dismiss());

        return dialog;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateDialog has assigned mBehavior, so the sheet always opens collapsed.
        mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Manually set the height for view
     *
     * @param view Layout view
     */
    private void hideView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Height 0 hides the view while keeping it in the layout, so showView can give it a size
        // again later.
        params.height = 0;
        view.setLayoutParams(params);
    }

    /**
     * Sets a fixed height in pixels, here the action bar size returned by getActionBarSize.
     */
    private void showView(View view, int size) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = size;
        view.setLayoutParams(params);
    }

    private int getActionBarSize() {
        int[] abSzAttr;
        abSzAttr = new int[]{android.R.attr.actionBarSize};

        // Reads the theme's actionBarSize attribute; getDimension falls back to 0 if the theme
        // does not define it, and the array is recycled before returning.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(abSzAttr);
        int size = (int) a.getDimension(0, 0);
        a.recycle();
        return size;
    }
}
