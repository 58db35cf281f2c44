/*
 * Holds the schema of the local SQLite database as constants: its name and version, the names of
 * the cart and notification tables and their columns, and the SQL that creates and drops each
 * table. The create statements are built by joining the column constants, so renaming a constant
 * changes both the schema and every DBHelper query that uses it. Every cart value, including
 * price, quantity and total, is stored as TEXT NOT NULL.
 */
package com.velvira.grocery.database;

public class DBContract {

    // Database Version
    public static final int DATABASE_VERSION = 1;

    // Database Name
    public static final String DATABASE_NAME = "grocery";

    // Table names
    public static final String TABLE_CART = "cart";
    public static final String TABLE_NOTIFICATION = "notification";


    // cart Table - column names
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PRODUCT_IMAGE = "product_image";
    public static final String COLUMN_PRODUCT_ID = "product_id";
    public static final String COLUMN_PRODUCT_UNIT_ID = "product_unit_id";
    /**
     * Price, total and quantity are text columns; DBHelper.addToCart parses quantity with
     * Integer.parseInt and price with Double.parseDouble, so these must hold number strings.
     */
    public static final String COLUMN_PRODUCT_PRICE = "product_price";
    public static final String COLUMN_PRODUCT_DESC = "product_description";
    public static final String COLUMN_PRODUCT_NAME = "product_name";
    public static final String COLUMN_PRODUCT_UNIT_NAME = "product_unit_name";
    public static final String COLUMN_PRODUCT_QTY = "product_qty";
    public static final String COLUMN_PRODUCT_TOTAL = "product_total";

    // notification Table - column names
    public static final String COLUMN_NOTIFICATION_ID = "notification_id";
    public static final String COLUMN_NOTIFICATION_TIMESTAMP = "notification_time";
    public static final String COLUMN_NOTIFICATION_MESSAGE = "notification_message";

    // cart table create statement
    public static final String CREATE_CART_TABLE = "CREATE TABLE "
            + TABLE_CART + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_PRODUCT_ID + " TEXT NOT NULL,"
            + COLUMN_PRODUCT_NAME + " TEXT NOT NULL,"
            + COLUMN_PRODUCT_IMAGE + " TEXT NOT NULL,"
            + COLUMN_PRODUCT_UNIT_ID + " TEXT NOT NULL,"
            + COLUMN_PRODUCT_UNIT_NAME + " TEXT NOT NULL,"
            + COLUMN_PRODUCT_PRICE + " TEXT NOT NULL,"
            + COLUMN_PRODUCT_TOTAL + " TEXT NOT NULL,"
            + COLUMN_PRODUCT_QTY + " TEXT NOT NULL,"
            + COLUMN_PRODUCT_DESC + " TEXT NOT NULL"
            + ")";

    // notification table create statement
    public static final String CREATE_NOTIFICATION_TABLE = "CREATE TABLE "
            + TABLE_NOTIFICATION + "("
            + COLUMN_NOTIFICATION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_NOTIFICATION_MESSAGE + " TEXT NOT NULL,"
            + COLUMN_NOTIFICATION_TIMESTAMP + " TEXT NOT NULL"
            + ")";

    /**
     * IF EXISTS lets the drop succeed even when the table was never created.
     */
    public static final String DROP_NOTIFICATION_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NOTIFICATION;

    public static final String DROP_CART_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_CART;


}
