/*
 * Opens the local SQLite database through SQLiteOpenHelper and runs the app's cart and
 * notification operations on it. Each method asks getWritableDatabase or getReadableDatabase for
 * the helper's shared connection, builds its SQL from DBContract constants, and turns cursor rows
 * into CartProduct or Notification objects; all cart values go in and out as strings. addToCart
 * chains isProductExist, getAllCart and updateCartProduct to either insert a new row or raise
 * the quantity of an existing one. Only deleteAllTable closes the database, and the next get call
 * opens it again.
 */
package com.velvira.grocery.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velvira.grocery.model.CartProduct;
import com.velvira.grocery.model.Notification;

import java.util.ArrayList;

/**
 * database helper to upgrade or create tables and handle database connections
 */
public class DBHelper extends SQLiteOpenHelper {


    /**
     * constructor
     */
    public DBHelper(Context context) {
        // Name and version come from DBContract; raising DATABASE_VERSION is what makes the
        // framework call onUpgrade on an existing install.
        super(context, DBContract.DATABASE_NAME, null, DBContract.DATABASE_VERSION);

    }

    /**
     * called when database is created for the first time.
     * This is were creation of table and insertion of data should be done
     */
    @Override
    public void onCreate(SQLiteDatabase database) {

        // create notification table
        database.execSQL(DBContract.CREATE_NOTIFICATION_TABLE);

        // create cart table
        database.execSQL(DBContract.CREATE_CART_TABLE);


    }

    /**
     * called when database needs to be upgraded.
     * Note: when upgrading the database, it has to be upgraded incrementally
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        // on upgrade drop older tables
        database.execSQL(DBContract.DROP_NOTIFICATION_TABLE);
        database.execSQL(DBContract.DROP_CART_TABLE);

        // and create them again in the new form
        onCreate(database);

    }


    /**
     * Inserts the product as a new cart row unless a row with the same product id and unit id
     * exists, in which case it raises the stored quantity by one. In the insert case the result is
     * the new row id (-1 if the insert fails); in the update case it is the number of rows
     * updated, so the value means different things in the two branches.
     */
    public long addToCart(CartProduct product) {

        SQLiteDatabase db = this.getWritableDatabase();

        long cart_id = 0;
        ContentValues values = new ContentValues();

        // The duplicate check keys on product id together with unit id, so the same product in
        // another unit gets its own row.
        if (!isProductExist(product.getProduct_id(),product.getProduct_unit_id())) {
            values.put(DBContract.COLUMN_PRODUCT_ID, product.getProduct_id());
            values.put(DBContract.COLUMN_PRODUCT_NAME, product.getProduct_name());
            values.put(DBContract.COLUMN_PRODUCT_IMAGE, product.getProduct_image());
            values.put(DBContract.COLUMN_PRODUCT_UNIT_ID, product.getProduct_unit_id());
            values.put(DBContract.COLUMN_PRODUCT_UNIT_NAME, product.getProduct_unit_name());
            values.put(DBContract.COLUMN_PRODUCT_PRICE, product.getProduct_price());
            values.put(DBContract.COLUMN_PRODUCT_TOTAL, product.getProduct_total());
            values.put(DBContract.COLUMN_PRODUCT_DESC, product.getProduct_description());
            values.put(DBContract.COLUMN_PRODUCT_QTY, product.getProduct_qty());
            cart_id = db.insert(DBContract.TABLE_CART, null, values);

        } else {

            // The row of this product and unit: its stored quantity and row id drive the update below.
            CartProduct cartProduct = null;
            for (CartProduct row : getAllCart()) {
                if (row.getProduct_id().equals(product.getProduct_id()) && row.getProduct_unit_id().equals(product.getProduct_unit_id())) {
                    cartProduct = row;
                }
            }
            // Example: a stored quantity of "2" becomes "3".
            String productQuantity = (Integer.parseInt(cartProduct.getProduct_qty())+1)+"";
            // The new total is the new quantity times the price: "3" and "20.5" give "61.5".
            cart_id = updateCartProduct(product.getProduct_id(), productQuantity,cartProduct.getId(),
                    ((Integer.parseInt(productQuantity)*Double.parseDouble(product.getProduct_price()))+""));
        }
        return cart_id;
    }

    /**
     * get all cart data from table
     */
    public ArrayList<CartProduct> getAllCart() {

        // get readable database
        SQLiteDatabase database = this.getReadableDatabase();

        // create arraylist
        ArrayList<CartProduct> cartProductList = new ArrayList<>();

        // get all data query
        String query = "SELECT  * FROM " + DBContract.TABLE_CART;

        // execute query
        Cursor cursor = database.rawQuery(query, null);

        // moveToFirst is false on an empty table, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {

                // Columns are found by name through getColumnIndex, so only the argument order
                // matters here: row id, image, product id, unit id, price, description, name, unit
                // name, quantity, total.
                CartProduct product = new CartProduct(cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_ID)), cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_PRODUCT_IMAGE)),
                        cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_PRODUCT_ID)), cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_PRODUCT_UNIT_ID)),
                        cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_PRODUCT_PRICE)), cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_PRODUCT_DESC)),
                        cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_PRODUCT_NAME)), cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_PRODUCT_UNIT_NAME)),
                        cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_PRODUCT_QTY)), cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_PRODUCT_TOTAL)));

                // Adding product to list
                cartProductList.add(product);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return cartProductList;
    }


    /**
     * True when at least one cart row has this product id and unit id; both are bound as query
     * arguments, and String.valueOf turns a null into the text "null".
     */
    public boolean isProductExist(String product_id, String product_unit) {

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  " + DBContract.COLUMN_PRODUCT_ID + " FROM " + DBContract.TABLE_CART + " WHERE " +
                DBContract.COLUMN_PRODUCT_ID + " = ?" + " AND " + DBContract.COLUMN_PRODUCT_UNIT_ID + " = ?";

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(product_id), String.valueOf(product_unit)});

        if (c.moveToFirst()) {
            c.close();
            return true;
        }
        c.close();
        return false;
    }

    /**
     * Counts cart rows by running a full select and reading the cursor's row count; an empty cart
     * gives 0.
     */
    public int getProductCount() {
        String countQuery = "SELECT  * FROM " + DBContract.TABLE_CART;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cartCount = cursor.getCount();
        cursor.close();
        return cartCount;
    }


    /**
     * Sets quantity and total on the row matching both product id and row id, and returns how many
     * rows changed, 0 when none match.
     */
    public int updateCartProduct(String product_id, String product_qty, String id, String product_total) {
        // updating row
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DBContract.COLUMN_PRODUCT_QTY, product_qty);
        values.put(DBContract.COLUMN_PRODUCT_TOTAL, product_total);
        return db.update(DBContract.TABLE_CART, values, DBContract.COLUMN_PRODUCT_ID + " = ?"
                + " AND " + DBContract.COLUMN_ID + " = ?", new String[]{String.valueOf(product_id), String.valueOf(id)});

    }

    /**
     * Same update as updateCartProduct but keyed by the row id alone.
     */
    public int updateCartProductUpdate(String id, String product_qty, String product_total) {
        // updating row
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DBContract.COLUMN_PRODUCT_QTY, product_qty);
        values.put(DBContract.COLUMN_PRODUCT_TOTAL, product_total);
        return db.update(DBContract.TABLE_CART, values, DBContract.COLUMN_ID + " = ?", new String[]{String.valueOf(id)});

    }

    /**
     * The argument is compared with the row id column, so callers pass a cart row id.
     */
    public void deleteProduct(String product_id) {
        // deleting row by its id
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(DBContract.TABLE_CART, DBContract.COLUMN_ID + " = ?", new String[]{product_id});
    }

    /**
     * Reads the first cart row whose product id equals the given number and fills only quantity
     * and row id in the returned CartProduct. If no row matches, the cursor stays before the first
     * row and reading a column throws, so callers check first through isProductExist.
     */
    public CartProduct getCartProduct(long product_id) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM " + DBContract.TABLE_CART + " WHERE " +
                DBContract.COLUMN_PRODUCT_ID + " = " + product_id;

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null) c.moveToFirst();

        CartProduct cartProduct = new CartProduct();
        cartProduct.setProduct_qty(c.getString(c.getColumnIndex(DBContract.COLUMN_PRODUCT_QTY)));
        cartProduct.setId(c.getString(c.getColumnIndex(DBContract.COLUMN_ID)));
        c.close();

        return cartProduct;
    }
    /**
     * Same lookup as getCartProduct but by row id, filling only the quantity; a row with that id
     * must exist.
     */
    public CartProduct getCartProductUpdate(long id) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM " + DBContract.TABLE_CART + " WHERE " +
                DBContract.COLUMN_ID + " = " + id;

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null) c.moveToFirst();

        CartProduct cartProduct = new CartProduct();
        cartProduct.setProduct_qty(c.getString(c.getColumnIndex(DBContract.COLUMN_PRODUCT_QTY)));
        c.close();

        return cartProduct;
    }

    /**
     * Empties the cart table while keeping notifications, logs the number of deleted rows, then
     * closes the database.
     */
    public void deleteAllTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        int s = db.delete(DBContract.TABLE_CART, null, null);


        Log.e("ddddddd", s+"");

        // Closing ends the shared connection; the next getWritableDatabase or getReadableDatabase
        // call opens a new one.
        db.close();
    }

    /**
     * Stores the message and date; the id column is filled by AUTOINCREMENT.
     */
    public void addNotification(Notification notification) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DBContract.COLUMN_NOTIFICATION_MESSAGE, notification.getMessage());
        values.put(DBContract.COLUMN_NOTIFICATION_TIMESTAMP, notification.getDate());
        db.insert(DBContract.TABLE_NOTIFICATION, null, values);

    }

    /**
     * get all notification data from table
     */
    public ArrayList<Notification> getAllNotification() {

        // get readable database
        SQLiteDatabase database = this.getReadableDatabase();

        // create arraylist
        ArrayList<Notification> notificationList = new ArrayList<>();

        // get all data query
        String query = "SELECT * FROM " + DBContract.TABLE_NOTIFICATION;

        // execute query
        Cursor c = database.rawQuery(query, null);

        // An empty table yields an empty list.
        if (c.moveToFirst()) {
            do {
                // Arguments are passed as id, message, timestamp.
                Notification notification = new Notification(c.getString(c.getColumnIndex(DBContract.COLUMN_NOTIFICATION_ID)),
                        c.getString(c.getColumnIndex(DBContract.COLUMN_NOTIFICATION_MESSAGE)),c.getString(c.getColumnIndex(DBContract.COLUMN_NOTIFICATION_TIMESTAMP)));

                notificationList.add(notification);
            } while (c.moveToNext());
        }
        c.close();

        return notificationList;
    }


}
