/*
 * Stand-in for LitePal's query (see LitePal): the rows of a model's table that meet the conditions.
 */
package org.litepal;

import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String... conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> rows = new ArrayList<>();
        Cursor cursor = LitePal.database(modelClass).query(LitePal.table(modelClass), null,
                LitePal.clause(conditions), LitePal.arguments(conditions), null, null, null);
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> columns = LitePal.columns(modelClass);
            while (cursor.moveToNext()) {
                T row = constructor.newInstance();
                LitePal.setId(row, cursor.getLong(cursor.getColumnIndex("id")));
                for (Field field : columns) {
                    int column = cursor.getColumnIndex(field.getName());
                    if (field.getType() == String.class) {
                        field.set(row, cursor.getString(column));
                    } else if (field.getType() == boolean.class) {
                        field.setBoolean(row, cursor.getInt(column) != 0);
                    } else if (field.getType() == int.class) {
                        field.setInt(row, cursor.getInt(column));
                    } else {
                        field.setLong(row, cursor.getLong(column));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
