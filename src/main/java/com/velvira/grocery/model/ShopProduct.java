/*
 * Holds a product's title, price and two image forms as public fields.
 */
package com.velvira.grocery.model;

import android.graphics.drawable.Drawable;

public class ShopProduct {

    public int image;
    public Drawable imageDrw;
    public String title;
    public String price;

}
