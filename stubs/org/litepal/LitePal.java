// Stand-in for LitePal (not served): one SQLite database "litepal.db", a table per model class made from its fields on first use.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LitePal {

    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> createdTables = new HashSet<>();

    public static void initialize(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        createdTables.clear();
    }

    public static FluentQuery order(String orderBy) {
        return new FluentQuery().order(orderBy);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static int delete(Class<?> modelClass, long id) {
        return database(modelClass).delete(tableName(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return database(modelClass).update(tableName(modelClass), values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** The database, with the model's table created if this is its first use. */
    public static synchronized SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (createdTables.add(modelClass)) {
            List<String> columns = new ArrayList<>();
            for (Field field : fields(modelClass)) {
                columns.add(field.getName().equals("id") ? "id INTEGER PRIMARY KEY AUTOINCREMENT"
                        : field.getName() + " " + columnType(field.getType()));
            }
            // An existing table is kept as it is here, so a field added to a model later gets no
            // column; LitePal alters tables when the litepal.xml version rises.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName(modelClass) + " (" + TextUtils.join(", ", columns) + ")");
        }
        return db;
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /** The model's declared non-static fields that have a column type, made accessible. */
    public static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && columnType(field.getType()) != null) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Boxed numbers, short, char and Date get no column here, so such fields are never saved or
     * loaded; LitePal stores them.
     */
    private static String columnType(Class<?> type) {
        if (type == long.class || type == int.class || type == boolean.class) return "INTEGER";
        if (type == double.class || type == float.class) return "REAL";
        return type == String.class ? "TEXT" : null;
    }
}
