/*
 * Holds the root addresses the app talks to: one API root and three image folders, each
 * returned unchanged by its own static getter. A system property of the same key overrides each.
 */
package com.velvira.grocery.http;

public class ServerConnection {

    /**
     * The trailing slash lets relative endpoint paths such as Login be appended without adding a
     * separator.
     */
    private static String BASE_URL = System.getProperty("grocery.api", "https://webapi.shop.example/api/");

    private static String IMAGE_URL = System.getProperty("grocery.image", "https://webapi.shop.example/Content/Image/");
    private static String CATEGORY_IMAGE_URL = System.getProperty("grocery.image.category", "https://shop.example/Upload/category/");
    private static String PRODUCT_IMAGE_URL = System.getProperty("grocery.image.product", "https://shop.example/Upload/Product/");


    public static String getBaseUrl(){
        return BASE_URL;
    }


    public static String getImageUrl() {
        return IMAGE_URL;
    }

    public static String getCategoryImageUrl(){
        return CATEGORY_IMAGE_URL;
    }

    public static String getProductImageUrl(){
        return PRODUCT_IMAGE_URL;
    }
}
