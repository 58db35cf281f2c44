/*
 * Holds the fixed root addresses the app talks to: one API root and three image folders, each
 * returned unchanged by its own static getter.
 */
package com.velvira.grocery.http;

public class ServerConnection {

    /**
     * The trailing slash lets relative endpoint paths such as Login be appended without adding a
     * separator.
     */
    private static String BASE_URL = "https://webapi.shop.example/api/";

    private static String IMAGE_URL = "https://webapi.shop.example/Content/Image/";
    private static String CATEGORY_IMAGE_URL = "https://shop.example/Upload/category/";
    private static String PRODUCT_IMAGE_URL = "https://shop.example/Upload/Product/";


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
