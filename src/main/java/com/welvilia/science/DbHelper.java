/*
 * Creates a three-table schema on first open and seeds it from the category_array resource, then
 * answers counts and titles with single-value queries. Each category gets three levels titled
 * "Level 1" to "Level 3". Each level gets exactly one question row, which holds only its level id.
 * Any version change drops all three tables and rebuilds them, so nothing stored in them survives
 * an upgrade.
 */
package com.welvilia.science;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The categories, their levels and the levels' questions. Created and seeded on first open:
 * categories are the titles of category_array in order, and level ids run 1..n in category order,
 * matching the index of each question in assets/data.json.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "quiz.db";
    /**
     * Raising this number makes the next open run onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * With four category titles this seeds 12 levels; category 2 gets level ids 4, 5 and 6.
     */
    private static final int LEVELS_PER_CATEGORY = 3;
    /**
     * Kept so that onCreate can read the string array resource.
     */
    private final Context context;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the database file does not exist yet, and runs
        // it inside a transaction.
        db.execSQL("CREATE TABLE category (id INTEGER PRIMARY KEY, title TEXT NOT NULL)");
        db.execSQL("CREATE TABLE level (id INTEGER PRIMARY KEY, lindex INTEGER NOT NULL, title TEXT NOT NULL, "
                + "cat INTEGER NOT NULL REFERENCES category(id))");
        db.execSQL("CREATE TABLE question (id INTEGER PRIMARY KEY AUTOINCREMENT, lid INTEGER NOT NULL REFERENCES level(id))");
        String[] titles = context.getResources().getStringArray(R.array.category_array);
        // lid keeps counting across categories; after category 1 it is 4, so level ids are unique
        // across the whole table.
        int lid = 1;
        for (int cat = 1; cat <= titles.length; cat++) {
            // Category ids are 1-based and titles[cat - 1] is their title, so id order follows the
            // resource order.
            db.execSQL("INSERT INTO category (id, title) VALUES (?, ?)", new Object[]{cat, titles[cat - 1]});
            for (int index = 1; index <= LEVELS_PER_CATEGORY; index++, lid++) {
                db.execSQL("INSERT INTO level (id, lindex, title, cat) VALUES (?, ?, ?, ?)",
                        new Object[]{lid, index, "Level " + index, cat});
                // One question row per level, so rowcount returns 1 for every seeded level.
                db.execSQL("INSERT INTO question (lid) VALUES (?)", new Object[]{lid});
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The referencing tables are dropped before the tables they point to.
        db.execSQL("DROP TABLE IF EXISTS question");
        db.execSQL("DROP TABLE IF EXISTS level");
        db.execSQL("DROP TABLE IF EXISTS category");
        onCreate(db);
    }

    /**
     * The first getReadableDatabase call creates and seeds the database if needed.
     */
    public int catcount() {
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT COUNT(*) FROM category", null);
    }

    /**
     * stringForQuery throws SQLiteDoneException when no row matches, for example an id of 0 or
     * above catcount.
     */
    public String getcattit(int id) {
        return DatabaseUtils.stringForQuery(getReadableDatabase(), "SELECT title FROM category WHERE id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Returns 3 for seeded categories and 0 for an unknown one.
     */
    public int levelcount(Integer cat) {
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT COUNT(*) FROM level WHERE cat = ?",
                new String[]{String.valueOf(cat)});
    }

    /** The id of the level at the given 1-based index within a category. */
    public Integer getLID(Integer cat, int index) {
        // Throws SQLiteDoneException when no level matches. Category 2 with index 3 gives 6.
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT id FROM level WHERE cat = ? AND lindex = ?",
                new String[]{String.valueOf(cat), String.valueOf(index)});
    }

    /**
     * A level id outside the seeded range throws SQLiteDoneException.
     */
    public String getleveltit(Integer lid) {
        return DatabaseUtils.stringForQuery(getReadableDatabase(), "SELECT title FROM level WHERE id = ?",
                new String[]{String.valueOf(lid)});
    }

    /** The number of questions of a level. */
    public int rowcount(int lid) {
        // Returns 0 for an unknown level id instead of throwing, because COUNT always yields a
        // row.
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT COUNT(*) FROM question WHERE lid = ?",
                new String[]{String.valueOf(lid)});
    }
}
