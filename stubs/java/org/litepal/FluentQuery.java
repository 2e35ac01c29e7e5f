// Stand-in for LitePal's FluentQuery (org.litepal, not served): a where clause with bound args.
package org.litepal;

import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {
    private final String where;
    private final String[] args;

    FluentQuery(String where, String[] args) {
        this.where = where;
        this.args = args;
    }

    public int count(Class<?> modelClass) {
        return (int) DatabaseUtils.queryNumEntries(LitePal.db(modelClass), LitePal.table(modelClass), where, args);
    }

    /** SUM of the column, read as columnType (int, long, float or double). */
    @SuppressWarnings("unchecked")
    public <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
        String sql = "SELECT SUM(" + columnName + ") FROM " + LitePal.table(modelClass)
                + (where == null ? "" : " WHERE " + where);
        try (Cursor c = LitePal.db(modelClass).rawQuery(sql, args)) {
            c.moveToFirst();
            if (columnType == int.class || columnType == Integer.class) return (T) Integer.valueOf(c.getInt(0));
            if (columnType == long.class || columnType == Long.class) return (T) Long.valueOf(c.getLong(0));
            if (columnType == float.class || columnType == Float.class) return (T) Float.valueOf(c.getFloat(0));
            return (T) Double.valueOf(c.getDouble(0));
        }
    }

    /** The matching rows, in insertion order (an ArrayList). */
    public <T> List<T> find(Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        // Rows come back ordered by id here, while LitePal adds no ORDER BY unless the query sets
        // one with order().
        try (Cursor c = LitePal.db(modelClass).query(LitePal.table(modelClass), null, where, args, null, null, "id")) {
            while (c.moveToNext()) list.add(LitePal.read(c, modelClass));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }
}
