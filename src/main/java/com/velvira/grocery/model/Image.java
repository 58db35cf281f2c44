/*
 * Bundles an image counter with its resource, kept both as a raw id and as a Drawable, in public
 * mutable fields.
 */
package com.velvira.grocery.model;

import android.graphics.drawable.Drawable;

public class Image {

    /**
     * Image Counter
     */
    public Integer counter = null;

    /**
     * Resource Id (Resource value like 2134234)
     */
    public int image;

    /**
     * Resource Id in Drawable format (Resource to drawable image)
     */
    public Drawable imageDrw;
}
