/*
 * Keeps an SQLite cache with two wallpaper tables of the same schema and one category table.
 * Writes go through upsert, which updates the row with the same key and inserts only when no row
 * matched. Repeated loads therefore add no duplicates, and each row keeps its rowid and so its
 * insertion order. Table names from callers are checked by wallTable before they reach SQL. Reads
 * rebuild ItemWallpaper and ItemCat objects from the stored strings.
 */
package com.jalvelio.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvelio.items.ItemCat;
import com.jalvelio.items.ItemWallpaper;

import java.util.ArrayList;

/**
 * Local cache: "latest" holds the wallpapers the lists loaded (read when offline), "fav" the
 * favourites, "category" the categories.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "wallpapers.db";
    private static final String TABLE_LATEST = "latest", TABLE_FAV = "fav", TABLE_CAT = "category";
    /**
     * The column order must match the fields array in addWallpaper and the getString indexes in
     * getWallpapers (0 = id through 14 = size).
     */
    private static final String[] WALL_COLUMNS = {"id", "featured", "cid", "cname", "image", "image_thumb",
            "image_thumb2", "views", "total_rate", "rate_avg", "downloads", "tags", "type", "resolution", "size"};

    public DBHelper(Context context) {
        // Schema version 1; raising this number runs onUpgrade.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both wallpaper tables get the same columns, so one WALL_COLUMNS list serves either.
        for (String table : new String[]{TABLE_LATEST, TABLE_FAV}) {
            db.execSQL("CREATE TABLE " + table + " (id TEXT PRIMARY KEY, featured TEXT, cid TEXT, cname TEXT, image TEXT,"
                    + " image_thumb TEXT, image_thumb2 TEXT, views TEXT, total_rate TEXT, rate_avg TEXT, downloads TEXT,"
                    + " tags TEXT, type TEXT, resolution TEXT, size TEXT)");
        }
        db.execSQL("CREATE TABLE " + TABLE_CAT + " (cid TEXT PRIMARY KEY, name TEXT, image TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table, favourites included, is dropped and recreated empty, so stored data does
        // not survive a version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LATEST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAV);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CAT);
        onCreate(db);
    }

    // Table names cannot be SQL parameters, so only the known wallpaper tables are accepted.
    private static String wallTable(String table) {
        if (TABLE_LATEST.equals(table) || TABLE_FAV.equals(table)) {
            return table;
        }
        throw new IllegalArgumentException("unknown table " + table);
    }

    /**
     * Inserts the wallpaper, or updates its row when the id is cached already (the row keeps its
     * place, so several lists can fill the same cache without duplicates).
     */
    public void addWallpaper(ItemWallpaper item, String table) {
        ContentValues values = new ContentValues();
        String[] fields = {item.getId(), item.getFeatured(), item.getCId(), item.getCName(), item.getImage(),
                item.getImageThumb(), item.getImageThumb2(), item.getTotalViews(), item.getTotalRate(),
                item.getAverageRate(), item.getTotalDownloads(), item.getTags(), item.getType(),
                item.getResolution(), item.getSize()};
        for (int i = 0; i < WALL_COLUMNS.length; i++) {
            values.put(WALL_COLUMNS[i], fields[i]);
        }
        // An unknown table name throws here, before anything is written.
        upsert(wallTable(table), "id", item.getId(), values);
    }

    private void upsert(String table, String key, String id, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of rows changed; 0 means the key is new.
        if (db.update(table, values, key + "=?", new String[]{id}) == 0) {
            db.insert(table, null, values);
        }
    }

    public void removeAllWallpaper(String table) {
        getWritableDatabase().delete(wallTable(table), null, null);
    }

    /**
     * sort "" = newest first (highest id), "views" = most viewed first, "rate" = best average
     * rating first; type "" = every type.
     */
    public ArrayList<ItemWallpaper> getWallpapers(String table, String sort, String type) {
        // Counts are stored as TEXT, so CAST is needed for numeric order: as text, "9" would sort
        // above "10".
        String order = "views".equals(sort) ? "CAST(views AS INTEGER) DESC, "
                : "rate".equals(sort) ? "CAST(rate_avg AS REAL) DESC, CAST(total_rate AS INTEGER) DESC, " : "";
        boolean all = type == null || type.isEmpty();
        ArrayList<ItemWallpaper> list = new ArrayList<>();
        // A null or empty type means no WHERE clause; otherwise the type is bound as a parameter.
        try (Cursor c = getReadableDatabase().query(wallTable(table), WALL_COLUMNS, all ? null : "type=?",
                all ? null : new String[]{type}, null, null, order + "CAST(id AS INTEGER) DESC, rowid")) {
            while (c.moveToNext()) {
                ItemWallpaper item = new ItemWallpaper(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8),
                        c.getString(9), c.getString(10), c.getString(11), c.getString(12));
                // Resolution and size are not constructor arguments; a NULL becomes "", so callers
                // never get a null resolution or size.
                item.setResolution(c.getString(13) == null ? "" : c.getString(13));
                item.setSize(c.getString(14) == null ? "" : c.getString(14));
                list.add(item);
            }
        }
        return list;
    }

    public void addCat(ItemCat cat) {
        ContentValues values = new ContentValues();
        values.put("cid", cat.getId());
        values.put("name", cat.getName());
        values.put("image", cat.getImage());
        // Adding a category again updates it in place and keeps the rowid that getCat orders by.
        upsert(TABLE_CAT, "cid", cat.getId(), values);
    }

    // in the order the server listed them
    public ArrayList<ItemCat> getCat() {
        ArrayList<ItemCat> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE_CAT, new String[]{"cid", "name", "image"},
                null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                list.add(new ItemCat(c.getString(0), c.getString(1), c.getString(2)));
            }
        }
        return list;
    }

    public void addtoFavorite(ItemWallpaper item) {
        addWallpaper(item, TABLE_FAV);
    }

    public void removeFav(String id) {
        getWritableDatabase().delete(TABLE_FAV, "id=?", new String[]{id});
    }

    public boolean isFav(String id) {
        try (Cursor c = getReadableDatabase().query(TABLE_FAV, new String[]{"id"}, "id=?", new String[]{id},
                null, null, null)) {
            // True when a row with this id exists in the favourites table.
            return c.getCount() > 0;
        }
    }

    /**
     * Stores the counts, resolution and size the details screen got from the server, in the
     * cache and in the favourites.
     */
    public void updateView(String id, String views, String downloads, String resolution, String size) {
        ContentValues values = new ContentValues();
        values.put("views", views);
        values.put("downloads", downloads);
        values.put("resolution", resolution);
        values.put("size", size);
        SQLiteDatabase db = getWritableDatabase();
        // These are plain updates: an id found in neither table changes nothing, and no row is
        // inserted.
        db.update(TABLE_LATEST, values, "id=?", new String[]{id});
        db.update(TABLE_FAV, values, "id=?", new String[]{id});
    }
}
