/*
 * Serves three SQLite tables through content URIs. Each call parses its URI into a Target, which
 * checks the table name and, when a row id is present, folds the id into the selection as the
 * first bound argument. Writes announce a change on the table URI only when the URI asks for it,
 * and query cursors register on that same URI. Inserts into favorites and apps also raise a cached
 * highest id that generateNewId shares, so ids stay unique over both tables. The helper creates
 * the tables and fills them from the bundled layout on first open, and rebuilds them on any
 * version change.
 */
package com.android.launcher2;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.common.Logger;
import com.tiuerang.qaxzscp.R;
import com.torredex.launcher.StyleableIds;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.List;

/**
 * The launcher's database: the desktop and dock items (favorites), the main-menu entries (apps)
 * and the categories of the smart layout (smartfolders). URIs are
 * content://AUTHORITY/table[/id]?notify=true|false; with notify=true a change is announced on the
 * table's URI. The same tables answer under the second authority the cleanup reader uses.
 */
public class LauncherProvider extends ContentProvider {
    public static final String AUTHORITY = "com.example.launcher.settings";
    public static final Uri FAVORITES_URI = Uri.parse("content://" + AUTHORITY + "/favorites");
    static final String DATABASE_NAME = "launcher.db";
    static final int DATABASE_VERSION = 1;
    /** The dock holds at most this many cells. */
    static final int MAX_HOTSEAT_CELLS = 5;

    private DatabaseHelper openHelper;
    /**
     * Cached highest id over favorites and apps. -1 means it has not been read yet, and
     * currentMaxId fills it from the tables on first use.
     */
    private long maxId = -1;

    @Override
    public boolean onCreate() {
        openHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        Target target = new Target(uri);
        return (target.id == null ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/")
                + target.table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Target target = new Target(uri);
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor = db.query(target.table, projection, target.where(selection),
                target.args(selectionArgs), null, null, sortOrder);
        // Cursors register on the bare table URI, the same one notifyIfAsked announces on. Any
        // write that asks for a notice therefore reaches every cursor on that table, whichever row
        // the cursor read.
        cursor.setNotificationUri(getContext().getContentResolver(), target.tableUri(uri));
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target target = new Target(uri);
        long rowId = insertRow(openHelper.getWritableDatabase(), target.table, values);
        // A failed insert returns null and sends no notice.
        if (rowId < 0) {
            return null;
        }
        notifyIfAsked(uri, target);
        return ContentUris.withAppendedId(target.tableUri(uri), rowId);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        Target target = new Target(uri);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // All rows go in one transaction. If any row fails, the early return below skips
        // setTransactionSuccessful, so endTransaction rolls back the rows already written; the
        // caller then sees 0 and no notice is sent.
        db.beginTransaction();
        try {
            for (ContentValues row : values) {
                if (insertRow(db, target.table, row) < 0) {
                    return 0;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // One notice covers the whole batch. An empty array commits nothing, still sends the
        // notice if asked, and returns 0.
        notifyIfAsked(uri, target);
        return values.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = new Target(uri);
        int count = openHelper.getWritableDatabase().update(target.table, values,
                target.where(selection), target.args(selectionArgs));
        // Only writes that touched at least one row send a notice.
        if (count > 0) {
            notifyIfAsked(uri, target);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = new Target(uri);
        int count = openHelper.getWritableDatabase().delete(target.table, target.where(selection),
                target.args(selectionArgs));
        if (count > 0) {
            notifyIfAsked(uri, target);
        }
        return count;
    }

    private long insertRow(SQLiteDatabase db, String table, ContentValues values) {
        long rowId = db.insert(table, null, values);
        // smartfolders is skipped because its _id is a text key, and the rowid that insert returns
        // for it is not one of the ids generateNewId hands out.
        if (rowId >= 0 && !"smartfolders".equals(table)) {
            synchronized (this) {
                // This runs under the same lock as generateNewId. currentMaxId loads the cache
                // first if needed, so an explicit _id above the cache raises it. Example: with a
                // cache of 10, an insert with _id 25 sets 25, and the next generateNewId gives 26.
                maxId = Math.max(currentMaxId(), rowId);
            }
        }
        return rowId;
    }

    private void notifyIfAsked(Uri uri, Target target) {
        if ("true".equals(uri.getQueryParameter("notify"))) {
            getContext().getContentResolver().notifyChange(target.tableUri(uri), null);
        }
    }

    /**
     * A new row id, unique over the favorites and the apps, since main-menu folder ids are the
     * containers of apps.
     */
    public synchronized long generateNewId() {
        // Each call advances the counter even if the caller never inserts a row with that id. Ids
        // may therefore be skipped, but the counter only grows.
        maxId = currentMaxId() + 1;
        return maxId;
    }

    private long currentMaxId() {
        if (maxId < 0) {
            // The cache is read lazily, on first use rather than in onCreate. An empty table
            // counts as 0, so with both tables empty the first id is 1.
            SQLiteDatabase db = openHelper.getReadableDatabase();
            maxId = Math.max(largestId(db, "favorites"), largestId(db, "apps"));
        }
        return maxId;
    }

    private static long largestId(SQLiteDatabase db, String table) {
        Cursor c = db.rawQuery("SELECT MAX(_id) FROM " + table, null);
        try {
            // MAX over an empty table yields a single NULL row, which isNull turns into 0.
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * The dock's cell count: as many cells as its saved items reach, at least one and at most
     * MAX_HOTSEAT_CELLS.
     */
    public int getHotseatCellCount() {
        Cursor c = openHelper.getReadableDatabase().rawQuery(
                "SELECT MAX(screen) FROM favorites WHERE container=?", new String[] {"-101"});
        try {
            // The highest screen value among dock rows plus one gives the count. Example: rows at
            // 0 and 3 give 4 cells, a row at 7 is capped to 5, and no rows give 1.
            int cells = c.moveToFirst() && !c.isNull(0) ? c.getInt(0) + 1 : 1;
            return Math.max(1, Math.min(MAX_HOTSEAT_CELLS, cells));
        } finally {
            c.close();
        }
    }

    /**
     * Opens the database before the desktop is read.
     */
    public void prepareWorkspaceLoad() {
        // Opening for write runs table creation, the default layout or an upgrade if they are due,
        // so that work finishes before the load starts reading.
        openHelper.getWritableDatabase();
    }

    /**
     * Opens the database before the main menu is read.
     */
    public void prepareAllAppsLoad() {
        openHelper.getWritableDatabase();
    }

    /**
     * The id of the smart folder that holds the component's category, or -200 (the main menu
     * itself) when the component has no category or no folder stands for it.
     */
    public long getIdByComponentName(String flattenedComponent) {
        // A string that does not parse gives a null component, and so the main-menu id.
        ComponentName component = ComponentName.unflattenFromString(flattenedComponent);
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // smartfolders keys its rows by class name alone, so the package plays no part in the
        // category lookup.
        int type = component != null ? categoryOf(db, component.getClassName()) : -1;
        if (type < 0) {
            return -200;
        }
        // Preset folders are the rows saved with itemType 6. Each folder's own class is looked up
        // in the same table, and the first folder whose category equals the app's wins, in the
        // order the query returns rows. Example: if the app's class maps to 3 and folder 40's
        // class also maps to 3, 40 is returned.
        Cursor c = db.query("apps", new String[] {"_id", "componentname"}, "itemType=?",
                new String[] {"6"}, null, null, null);
        try {
            while (c.moveToNext()) {
                ComponentName folder = c.isNull(1) ? null
                        : ComponentName.unflattenFromString(c.getString(1));
                if (folder != null && categoryOf(db, folder.getClassName()) == type) {
                    return c.getLong(0);
                }
            }
        } finally {
            c.close();
        }
        return -200;
    }

    private static int categoryOf(SQLiteDatabase db, String className) {
        // An unknown class name gives -1, which getIdByComponentName treats as no category.
        Cursor c = db.query("smartfolders", new String[] {"type"}, "_id=?",
                new String[] {className}, null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    /**
     * The table and optional row id a URI names.
     */
    private static final class Target {
        final String table;
        final String id;

        Target(Uri uri) {
            List<String> segments = uri.getPathSegments();
            // Only table or table/id paths are accepted. Example: .../apps/5/x has three segments
            // and is refused before any table check.
            if (segments.isEmpty() || segments.size() > 2) {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }
            table = segments.get(0);
            if (!"favorites".equals(table) && !"apps".equals(table)
                    && !"smartfolders".equals(table)) {
                throw new IllegalArgumentException("Unknown table: " + uri);
            }
            // The id stays text and is only ever passed as a bound argument, never spliced into
            // the SQL.
            id = segments.size() == 2 ? segments.get(1) : null;
        }

        String where(String selection) {
            if (id == null) {
                return selection;
            }
            // The caller's selection is wrapped in parentheses so an OR inside it cannot escape
            // the id match. Example: id 5 with "a=1 OR b=2" becomes "_id=? AND (a=1 OR b=2)".
            return TextUtils.isEmpty(selection) ? "_id=?" : "_id=? AND (" + selection + ")";
        }

        String[] args(String[] selectionArgs) {
            if (id == null) {
                return selectionArgs;
            }
            int n = selectionArgs != null ? selectionArgs.length : 0;
            // The id takes the first slot to match the first ? that where puts in front, so both
            // methods must be used on the same Target. Example: id 5 with args {x} gives {5, x}.
            String[] args = new String[n + 1];
            args[0] = id;
            if (n > 0) {
                System.arraycopy(selectionArgs, 0, args, 1, n);
            }
            return args;
        }

        Uri tableUri(Uri uri) {
            // The authority comes from the request, so a change made through the second authority
            // is announced, and watched, under that authority rather than AUTHORITY.
            return new Uri.Builder().scheme("content").authority(uri.getAuthority())
                    .appendPath(table).build();
        }
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {
        private final Context context;
        /** The last row id given while the default layout is read; ids are unique over both tables. */
        private long layoutId;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.debug("Launcher.Provider", "creating new launcher database");
            // appWidgetId defaults to -1, so rows written without a widget id still satisfy NOT
            // NULL.
            db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT,"
                    + " container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER,"
                    + " spanX INTEGER, spanY INTEGER, itemType INTEGER,"
                    + " appWidgetId INTEGER NOT NULL DEFAULT -1, iconType INTEGER,"
                    + " iconPackage TEXT, iconResource TEXT, icon BLOB, uri TEXT,"
                    + " comPkgName TEXT, comClsName TEXT)");
            db.execSQL("CREATE TABLE apps (_id INTEGER PRIMARY KEY, componentname TEXT, title TEXT,"
                    + " itemType INTEGER, container INTEGER, screen INTEGER, cellX INTEGER,"
                    + " cellY INTEGER, smartcontainer INTEGER, smartscreen INTEGER,"
                    + " smartcellX INTEGER, smartcellY INTEGER, isHide TEXT, isNew TEXT,"
                    + " isfixed INTEGER, isPresetFolder INTEGER, hitFrequency INTEGER,"
                    + " firstInstallTime INTEGER)");
            // Each row maps a class name to a category number. An app and a preset folder belong
            // together when their classes map to the same number.
            db.execSQL("CREATE TABLE smartfolders (_id TEXT PRIMARY KEY, type INTEGER)");
            // onCreate runs inside the helper's transaction, so an error that escapes here, such
            // as a position that does not parse, undoes the new tables as well. Parse errors
            // caught in loadDefaultLayout keep the rows read so far.
            loadDefaultLayout(db);
        }

        /**
         * Fills the new tables from res/xml/default_workspace.xml: shortcuts and the dock's
         * all-apps button into favorites, the main menu's preset folders (mainapp) into apps and
         * the categories (apptype) into smartfolders.
         */
        private void loadDefaultLayout(SQLiteDatabase db) {
            XmlResourceParser parser = context.getResources().getXml(R.xml.default_workspace);
            try {
                int type;
                // Every start tag is examined wherever it sits in the document, and tags other
                // than the four handled are passed over.
                while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                    if (type != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String tag = parser.getName();
                    if ("shortcut".equals(tag) || "allapps".equals(tag)) {
                        TypedArray a = context.obtainStyledAttributes(parser, StyleableIds.Favorite);
                        db.insert("favorites", null, favorite(a, "allapps".equals(tag)));
                        a.recycle();
                    } else if ("mainapp".equals(tag)) {
                        TypedArray a = context.obtainStyledAttributes(parser, StyleableIds.MainApp);
                        db.insert("apps", null, mainApp(a));
                        a.recycle();
                    } else if ("apptype".equals(tag)) {
                        TypedArray a = context.obtainStyledAttributes(parser, StyleableIds.AppType);
                        ContentValues values = new ContentValues();
                        // A repeated class name breaks the primary key. db.insert then returns -1
                        // instead of throwing, so the first entry for that class stays.
                        values.put("_id", a.getString(StyleableIds.AppType_className));
                        // A missing type is stored as -1, which getIdByComponentName treats like
                        // having no category.
                        values.put("type", a.getInt(StyleableIds.AppType_type, -1));
                        db.insert("smartfolders", null, values);
                        a.recycle();
                    }
                }
            } catch (XmlPullParserException | IOException e) {
                // A read error keeps the rows inserted so far and still lets the database open.
                Logger.warn("Launcher.Provider", "could not read the default layout", e);
            } finally {
                parser.close();
            }
        }

        /** A shortcut (itemType 1, its icon a resource) or the all-apps button (itemType 7). */
        private ContentValues favorite(TypedArray a, boolean allAppsButton) {
            ContentValues values = new ContentValues();
            // Shortcuts, the button and main-menu entries share this counter in document order, so
            // favorites and apps never reuse an id. Example: a shortcut, a mainapp and a second
            // shortcut get 1, 2 and 3.
            values.put("_id", ++layoutId);
            // Positions are read as strings and parsed, so a missing or non-numeric value throws
            // NumberFormatException and stops table creation.
            values.put("container", Integer.parseInt(a.getString(StyleableIds.Favorite_container)));
            values.put("screen", Integer.parseInt(a.getString(StyleableIds.Favorite_screen)));
            values.put("cellX", Integer.parseInt(a.getString(StyleableIds.Favorite_x)));
            values.put("cellY", Integer.parseInt(a.getString(StyleableIds.Favorite_y)));
            // Every layout item takes a single cell.
            values.put("spanX", 1);
            values.put("spanY", 1);
            if (allAppsButton) {
                values.put("title", "AppsButton");
                // The button stores an empty intent in URI form and is told apart by its itemType
                // and fixed title.
                values.put("intent", new Intent().toUri(0));
                values.put("itemType", 7);
                return values;
            }
            values.put("title", a.getString(StyleableIds.Favorite_title));
            values.put("intent", a.getString(StyleableIds.Favorite_uri));
            values.put("itemType", 1);
            Resources res = context.getResources();
            // The icon is stored by package and full resource name, not by its numeric id.
            int icon = a.getResourceId(StyleableIds.Favorite_icon, 0);
            values.put("iconType", 0);
            values.put("iconPackage", res.getResourcePackageName(icon));
            values.put("iconResource", res.getResourceName(icon));
            return values;
        }

        /** A main-menu entry, placed the same in the plain and the smart layout. */
        private ContentValues mainApp(TypedArray a) {
            ContentValues values = new ContentValues();
            values.put("_id", ++layoutId);
            // componentname is package/class, the form that ComponentName.unflattenFromString
            // reads back in getIdByComponentName.
            values.put("componentname", a.getString(StyleableIds.MainApp_packageName) + "/"
                    + a.getString(StyleableIds.MainApp_className));
            values.put("title", a.getString(StyleableIds.MainApp_title));
            // Only preset folders get itemType 6, which is what getIdByComponentName searches for;
            // every other entry gets 0.
            values.put("itemType", a.getBoolean(StyleableIds.MainApp_isPresetFolder, false) ? 6 : 0);
            int container = Integer.parseInt(a.getString(StyleableIds.MainApp_container));
            int screen = Integer.parseInt(a.getString(StyleableIds.MainApp_screen));
            int x = Integer.parseInt(a.getString(StyleableIds.MainApp_x));
            int y = Integer.parseInt(a.getString(StyleableIds.MainApp_y));
            values.put("container", container);
            values.put("screen", screen);
            values.put("cellX", x);
            values.put("cellY", y);
            // The smart layout starts as an exact copy of the plain one.
            values.put("smartcontainer", container);
            values.put("smartscreen", screen);
            values.put("smartcellX", x);
            values.put("smartcellY", y);
            // These flags live in TEXT columns, so they hold the word false rather than 0.
            values.put("isHide", "false");
            values.put("isNew", "false");
            values.put("isfixed", a.getBoolean(StyleableIds.MainApp_isfixed, false) ? 1 : 0);
            values.put("isPresetFolder", a.getBoolean(StyleableIds.MainApp_isPresetFolder, false) ? 1 : 0);
            values.put("hitFrequency", 0);
            return values;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops all three tables, with every saved item, and rebuilds them
            // from the default layout.
            db.execSQL("DROP TABLE IF EXISTS favorites");
            db.execSQL("DROP TABLE IF EXISTS apps");
            db.execSQL("DROP TABLE IF EXISTS smartfolders");
            onCreate(db);
        }
    }
}
