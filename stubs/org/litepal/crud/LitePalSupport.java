/*
 * Stand-in for LitePal's model base class (see org.litepal.LitePal): saves a model as a row of its table.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

public class LitePalSupport {

    /** Updates the row with this model's id, or inserts a new row and sets the id. */
    public boolean save() {
        SQLiteDatabase database = LitePal.database(getClass());
        ContentValues values = LitePal.values(this);
        long id = LitePal.getId(this);
        if (id > 0 && database.update(LitePal.table(getClass()), values, "id=?", new String[]{String.valueOf(id)}) > 0) {
            return true;
        }
        if (id > 0) {
            values.put("id", id);
        }
        id = database.insert(LitePal.table(getClass()), null, values);
        LitePal.setId(this, id);
        return id != -1;
    }

    public int update(long id) {
        return LitePal.database(getClass()).update(LitePal.table(getClass()), LitePal.values(this), "id=?", new String[]{String.valueOf(id)});
    }
}
