// Stand-in for LitePal (not served): base of the models; save() inserts a row (setting the id field) or updates it when id > 0.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {

    public boolean save() {
        try {
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field field : LitePal.fields(getClass())) {
                Object value = field.get(this);
                if (field.getName().equals("id")) idField = field;
                else if (value instanceof Boolean) values.put(field.getName(), (Boolean) value);
                else if (value instanceof Double || value instanceof Float) values.put(field.getName(), ((Number) value).doubleValue());
                else if (value instanceof Number) values.put(field.getName(), ((Number) value).longValue());
                else values.put(field.getName(), (String) value);
            }
            SQLiteDatabase db = LitePal.database(getClass());
            String table = LitePal.tableName(getClass());
            // A positive id field picks update here, so an unsaved model given an id saves
            // nothing; LitePal tracks whether the object was saved or loaded.
            long id = idField == null ? 0 : idField.getLong(this);
            if (id > 0) {
                return db.update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0;
            }
            id = db.insert(table, null, values);
            if (id == -1) return false;
            if (idField != null) idField.setLong(this, id);
            return true;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
