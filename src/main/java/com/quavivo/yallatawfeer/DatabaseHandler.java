/*
 * Keeps a shopping cart, a wish list, two lists of synced product ids and received push
 * notifications in a local SQLite database through SQLiteOpenHelper. The cart and wish list tables
 * share one column layout, so addCart, getCart, getAllCart, updateCart, deleteCart and the count
 * methods take the table name and work on either. Rows are found by hidden_id, the product id from
 * CartItem, not by the autoincrement id. Many methods open the database, run one statement and
 * close it before returning, and table names are joined into SQL text, so callers pass one of the
 * table constants.
 */
package com.quavivo.yallatawfeer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivo.yallatawfeer.models.CartItem;
import com.quavivo.yallatawfeer.models.PushNotification;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper
{
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;
    // Database Name
    private static final String DATABASE_NAME = "userCart";
    // Table Names
    public static final String TABLE_CART = "chart";
    private static final String TABLE_NOTIFICATION = "push_notification";
    /**
     * These two tables hold only hidden ids; deleteSyncCart and deleteSyncWishList write the names
     * "user_cart" and "user_wishlist" literally, so renaming a constant also needs those strings
     * changed.
     */
    public static final String SYNC_USER_CART = "user_cart";
    public static final String SYNC_WISH_LIST = "user_wishlist";
    public static final String TABLE_WISHlIST = "wish_list";

    // Cart and wish list table column names
    private static final String KEY_ID = "id";
    /**
     * Product id taken from CartItem.get_id(); every lookup, update and delete matches on this
     * column.
     */
    private static final String KEY_HIDDEN_ID = "hidden_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_VALUE = "value";
    private static final String KEY_WEIGHT = "weight";
    private static final String KEY_THUMBNAIL = "image";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_SELECTED_WEIGHT = "selected_weight";
    private static final String KEY_PRICE = "price";

    private static final String KEY_NOT_TITLE = "not_title";
    private static final String KEY_NOT_CONTENT = "not_content";
    private static final String KEY_NOT_URL = "not_url";
    private static final String KEY_NOT_TIME = "not_time";

    public DatabaseHandler(Context context)
    {
        // SQLiteOpenHelper calls onCreate on the first open of a new file and onUpgrade when the
        // stored version is lower than DATABASE_VERSION.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Column order matters because getAllCart reads by position: 0 id, 1 hidden_id, 2 name, 3
        // price, 4 value, 5 weight, 6 image, 7 user_name, 8 selected_weight.
        String CREATE_CART_TABLE = "CREATE TABLE " + TABLE_CART + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                KEY_HIDDEN_ID + " INTEGER," +
                KEY_NAME + " TEXT," +
                KEY_PRICE + " TEXT," +
                KEY_VALUE + " TEXT," +
                KEY_WEIGHT + " TEXT," +
                KEY_THUMBNAIL + " TEXT," +
                KEY_USER_NAME + " TEXT," +
                KEY_SELECTED_WEIGHT + " TEXT" +
                ")";
        db.execSQL(CREATE_CART_TABLE);

        String SYNC_USER_CART_TABLE = "CREATE TABLE " + SYNC_USER_CART + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_HIDDEN_ID + " INTEGER" + ")";
        db.execSQL(SYNC_USER_CART_TABLE);

        String SYNC_USER_WISHLIST_TABLE = "CREATE TABLE " + SYNC_WISH_LIST + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_HIDDEN_ID + " INTEGER" + ")";
        db.execSQL(SYNC_USER_WISHLIST_TABLE);

        // Must keep exactly the cart table's columns and order, since the same readers and writers
        // serve both tables.
        String CREATE_WISHLIST_TABLE = "CREATE TABLE " + TABLE_WISHlIST + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                KEY_HIDDEN_ID + " INTEGER," +
                KEY_NAME + " TEXT," +
                KEY_PRICE + " TEXT," +
                KEY_VALUE + " TEXT," +
                KEY_WEIGHT + " TEXT," +
                KEY_THUMBNAIL + " TEXT," +
                KEY_USER_NAME + " TEXT," +
                KEY_SELECTED_WEIGHT + " TEXT" +
                ")";
        db.execSQL(CREATE_WISHLIST_TABLE);

        // getAllNotifications reads positions 1 to 4 in this order: title, content, url, time.
        String CREATE_NOTIFICATION_TABLE = "CREATE TABLE " + TABLE_NOTIFICATION + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                KEY_NOT_TITLE + " TEXT," +
                KEY_NOT_CONTENT + " TEXT," +
                KEY_NOT_URL + " TEXT," +
                KEY_NOT_TIME + " TEXT" + ")";
        db.execSQL(CREATE_NOTIFICATION_TABLE);
    }

    /**
     * Any version increase wipes all five tables and recreates them empty; no rows are carried
     * over.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        db.execSQL("DROP TABLE IF EXISTS " + SYNC_USER_CART);
        db.execSQL("DROP TABLE IF EXISTS " + SYNC_WISH_LIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WISHlIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
        // Create tables again
        onCreate(db);
    }

    /**
     * No duplicate check is made, so two rows can share a hidden_id; getCart then returns only the
     * first, while updateCart and deleteCart affect all of them.
     */
    public void addCart(CartItem cart, String tableName)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_HIDDEN_ID, cart.get_id());
        values.put(KEY_NAME, cart.getName());
        values.put(KEY_PRICE, cart.getPrice());
        values.put(KEY_VALUE, cart.getValue());
        values.put(KEY_WEIGHT, cart.getWeight());
        values.put(KEY_THUMBNAIL, cart.getThumbnail());
        values.put(KEY_USER_NAME, cart.getUser_name());
        values.put(KEY_SELECTED_WEIGHT, cart.getSelected_weight());
        db.insert(tableName, null, values);
        db.close();
    }

    /**
     * Records one product id in the cart sync table; repeated ids are stored again.
     */
    public void addSyncCart(int hiddenId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_HIDDEN_ID, hiddenId);
        db.insert(DatabaseHandler.SYNC_USER_CART, null, values);
        db.close();
    }

    /**
     * Empties the cart sync table; AUTOINCREMENT keeps counting ids from where it was.
     */
    public void deleteSyncCart()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from user_cart");
        db.close();
    }

    public void addSyncWishList(int hiddenId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_HIDDEN_ID, hiddenId);
        db.insert(DatabaseHandler.SYNC_WISH_LIST, null, values);
        db.close();
    }

    public void deleteSyncWishList()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from user_wishlist");
        db.close();
    }

    /**
     * Returns null when no row has this hidden_id; user_name is not selected, so the seven
     * projected values go to the CartItem constructor in projection order.
     */
    public CartItem getCart(int id, String tableName)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(tableName, new String[]{
                        KEY_HIDDEN_ID,
                        KEY_NAME,
                        KEY_PRICE,
                        KEY_VALUE,
                        KEY_WEIGHT,
                        KEY_THUMBNAIL,
                        KEY_SELECTED_WEIGHT},
                KEY_HIDDEN_ID + "=?",
                new String[]{String.valueOf(id)},
                null,
                null,
                null,
                null);
        CartItem cart = null;
        if (cursor != null && cursor.moveToFirst())
        {
            // getString(0) gives hidden_id as text, e.g. "42", which parseInt turns back into 42.
            cart = new CartItem(
                    Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6));
        }
        cursor.close();
        db.close();
        return cart;
    }

    /**
     * Returns every row of the table in table order, or an empty list when it has none; column 0,
     * the autoincrement id, is skipped.
     */
    public ArrayList<CartItem> getAllCart(String tableName, boolean one)
    {
        ArrayList<CartItem> cartList = new ArrayList<>();
        String selectQuery = "";
        if (one)
        {
            selectQuery = "select * from " + tableName;
        }
        else
        {
            selectQuery = "select * from " + tableName;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst())
        {
            do
            {
                CartItem cart = new CartItem();
                // A row whose hidden_id is null would make parseInt throw NumberFormatException.
                cart.set_id(Integer.parseInt(cursor.getString(1)));
                cart.setName(cursor.getString(2));
                cart.setPrice(cursor.getString(3));
                cart.setValue(cursor.getString(4));
                cart.setWeight(cursor.getString(5));
                cart.setThumbnail(cursor.getString(6));
                cart.setUser_name(cursor.getString(7));
                cart.setSelected_weight(cursor.getString(8));
                cartList.add(cart);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return cartList;
    }

    /**
     * Updates every row whose hidden_id equals cart.get_id() and returns how many changed, 0 when
     * none matched; hidden_id is rewritten with the same value.
     */
    public int updateCart(CartItem cart, String tableName)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_HIDDEN_ID, cart.get_id());
        values.put(KEY_NAME, cart.getName());
        values.put(KEY_PRICE, cart.getPrice());
        values.put(KEY_VALUE, cart.getValue());
        values.put(KEY_WEIGHT, cart.getWeight());
        values.put(KEY_THUMBNAIL, cart.getThumbnail());
        values.put(KEY_USER_NAME, cart.getUser_name());
        values.put(KEY_SELECTED_WEIGHT, cart.getSelected_weight());
        return db.update(tableName, values, KEY_HIDDEN_ID + " = ?", new String[]{String.valueOf(cart.get_id())});
    }

    /**
     * Removes every row with this hidden_id, duplicates included; nothing happens when none match.
     */
    public void deleteCart(int hiddenId, String tableName)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(tableName, KEY_HIDDEN_ID + "=" + hiddenId, null);
        db.close();
    }

    /**
     * Empties the given table; AUTOINCREMENT does not restart, so later rows get higher ids.
     */
    public void deleteAllCart(String tableName)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + tableName);
        db.close();
    }

    /**
     * Counts by fetching all rows and reading cursor.getCount(), e.g. three cart rows give 3; an
     * empty table gives 0.
     */
    public int getCartsCount(String tableName)
    {
        String countQuery = "select * from " + tableName;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns how many rows have exactly this name; 0 when none match.
     */
    public int getNameCount(String name, String tableName)
    {
        // The name is bound as a parameter; String.valueOf turns a null name into the text "null",
        // which matches only rows literally named that.
        String sql = "select * from " + tableName + " where name=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(name)});
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * True when at least one row has this hidden_id; because hidden_id is an INTEGER column,
     * SQLite compares the quoted literal, e.g. '7', as the number 7.
     */
    public boolean CheckIsDataAlreadyInDBorNot(int hiddenId, String tableName)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String Query = "select * from " + tableName + " where hidden_id='" + hiddenId + "'";
        Cursor cursor = db.rawQuery(Query, null);
        if (cursor.getCount() <= 0)
        {
            cursor.close();
            return false;
        }
        cursor.close();
        db.close();
        return true;
    }

    /**
     * Appends one notification; no method here removes notifications, so they stay until an
     * upgrade clears the table.
     */
    public void addNotification(PushNotification notification)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NOT_TITLE, notification.getTitle());
        values.put(KEY_NOT_CONTENT, notification.getDescription());
        values.put(KEY_NOT_URL, notification.getUrl());
        values.put(KEY_NOT_TIME, notification.getTime());
        db.insert(TABLE_NOTIFICATION, null, values);
        db.close();
    }

    /**
     * Returns all stored notifications in table order, or an empty list; column 0, the
     * autoincrement id, is not read.
     */
    public ArrayList<PushNotification> getAllNotifications()
    {
        ArrayList<PushNotification> notifications = new ArrayList<>();
        String selectQuery = "select * from " + TABLE_NOTIFICATION;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst())
        {
            do
            {
                PushNotification notification = new PushNotification();
                notification.setTitle(cursor.getString(1));
                notification.setDescription(cursor.getString(2));
                notification.setUrl(cursor.getString(3));
                notification.setTime(cursor.getString(4));
                notifications.add(notification);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return notifications;
    }

}
