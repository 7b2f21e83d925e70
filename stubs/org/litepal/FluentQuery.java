// Stand-in for LitePal (not served): a query on a model's table; where clause and order, values bound as parameters.
package org.litepal;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {

    private String orderBy;
    private String[] conditions;

    public FluentQuery order(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** conditions[0] is the where clause with ?, the rest its bound arguments. */
    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String selection = conditions == null ? null : conditions[0];
        String[] args = conditions == null ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = LitePal.database(modelClass).query(LitePal.tableName(modelClass), null, selection, args, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : LitePal.fields(modelClass)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) continue;
                    Class<?> type = field.getType();
                    // Only long, int, boolean, double and float fields are converted here, and
                    // every other field gets the column's text as a String, unlike LitePal, which
                    // also converts types such as Date and boxed numbers.
                    if (type == long.class) field.setLong(model, cursor.getLong(index));
                    else if (type == int.class) field.setInt(model, cursor.getInt(index));
                    else if (type == boolean.class) field.setBoolean(model, cursor.getInt(index) != 0);
                    else if (type == double.class) field.setDouble(model, cursor.getDouble(index));
                    else if (type == float.class) field.setFloat(model, cursor.getFloat(index));
                    else field.set(model, cursor.getString(index));
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }
}
