// Stand-in for LitePal (org.litepal, not served): a small mapper over Android's SQLite. Database
// "litepal.db"; one table per model class (lower-case simple name) with an "id" key and one column
// per non-static, non-transient int/long/double/float/boolean/String field declared by the class.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> created = new HashSet<>();
    private static final List<Class<?>> TYPES = Arrays.asList(int.class, long.class, double.class,
            float.class, boolean.class, String.class);

    public static synchronized void initialize(Context context) {
        LitePal.context = context;
        database = null;
        created.clear();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    public static int count(Class<?> modelClass) {
        return new FluentQuery(null, null).count(modelClass);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery(null, null).find(modelClass);
    }

    /** Used by LitePalSupport.save(): inserts the model's row. */
    public static boolean insert(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                Object v = f.get(model);
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Integer) values.put(f.getName(), (Integer) v);
                else if (v instanceof Long) values.put(f.getName(), (Long) v);
                else if (v instanceof Double) values.put(f.getName(), (Double) v);
                else if (v instanceof Float) values.put(f.getName(), (Float) v);
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v);
                else values.put(f.getName(), (String) v);
            }
            // The new row id is not written back to the model here, while LitePal's save() assigns
            // it to the saved object.
            return db(model.getClass()).insert(table(model.getClass()), null, values) != -1;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** The database, with the model's table created on first use. */
    static synchronized SQLiteDatabase db(Class<?> modelClass) {
        if (database == null) database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        // Each table is built from its class on first use and never altered afterwards, while
        // LitePal builds tables from the classes listed in litepal.xml and upgrades them when that
        // file's version rises.
        if (created.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(modelClass)
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(modelClass)) {
                Class<?> t = f.getType();
                sql.append(", ").append(f.getName()).append(t == String.class ? " TEXT"
                        : t == double.class || t == float.class ? " REAL" : " INTEGER");
            }
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }

    static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** The persisted fields. */
    static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field f : modelClass.getDeclaredFields()) {
            int m = f.getModifiers();
            // Only these six field types get columns in this stub, while LitePal also maps types
            // such as short, char, byte and java.util.Date.
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                    || !TYPES.contains(f.getType())) continue;
            f.setAccessible(true);
            fields.add(f);
        }
        return fields;
    }

    static <T> T read(Cursor c, Class<T> modelClass) throws ReflectiveOperationException {
        T model = modelClass.getDeclaredConstructor().newInstance();
        for (Field f : fields(modelClass)) {
            int i = c.getColumnIndex(f.getName());
            if (i < 0 || c.isNull(i)) continue;
            Class<?> t = f.getType();
            if (t == int.class) f.setInt(model, c.getInt(i));
            else if (t == long.class) f.setLong(model, c.getLong(i));
            else if (t == double.class) f.setDouble(model, c.getDouble(i));
            else if (t == float.class) f.setFloat(model, c.getFloat(i));
            else if (t == boolean.class) f.setBoolean(model, c.getInt(i) != 0);
            else f.set(model, c.getString(i));
        }
        return model;
    }
}
