// Replaces LitePal's DataSupport (org.litepal, not served): own code written from the app's calls, a small
// object store on android.database.sqlite with every value passed as a parameter.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A class that extends this one is stored in a table named after the class, one column per field of a plain type
 * (numbers, booleans, strings; static and transient fields left out), plus the row id "_id".
 */
public class DataSupport {
    /**
     * Rows are keyed by "_id" here, while LitePal's own tables use "id".
     */
    private static final String ID = "_id";

    /** The row this object is stored in; 0 while it is not stored. */
    private transient long baseObjId;

    /** Stores the object: a new row the first time, the same row after that. */
    public synchronized boolean save() {
        SQLiteDatabase db = Connector.getDatabase();
        String table = table(db, getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (baseObjId > 0 && db.update(table, values, ID + " = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        baseObjId = db.insert(table, null, values);
        return baseObjId > 0;
    }

    /** Removes the object's row; returns the number of rows removed. */
    public synchronized int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        SQLiteDatabase db = Connector.getDatabase();
        int rows = db.delete(table(db, getClass()), ID + " = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    /** Every stored object of the class, in the order they were first saved. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        SQLiteDatabase db = Connector.getDatabase();
        List<T> found = new ArrayList<>();
        List<Field> fields = columns(modelClass);
        Cursor cursor = db.query(table(db, modelClass), null, null, null, null, null, ID);
        try {
            Constructor<T> make = modelClass.getDeclaredConstructor();
            make.setAccessible(true);
            while (cursor.moveToNext()) {
                T object = make.newInstance();
                ((DataSupport) object).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
                for (Field field : fields) {
                    int column = cursor.getColumnIndex(field.getName());
                    if (column >= 0 && !cursor.isNull(column)) {
                        field.set(object, read(cursor, column, field.getType()));
                    }
                }
                found.add(object);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't make " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return found;
    }

    private static Object read(Cursor cursor, int column, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(column);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(column) != 0;
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(column);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(column);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(column);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(column);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(column);
        }
        return cursor.getDouble(column);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type.isPrimitive() && type != char.class || type == Boolean.class || type == Integer.class
                || type == Long.class || type == Short.class || type == Byte.class) {
            return "INTEGER";
        }
        // A char or Date field gets no column and is not stored, unlike LitePal, which maps both.
        return null;
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> type = modelClass; type != DataSupport.class && type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic() && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The class's table, made when it is missing. */
    private static String table(SQLiteDatabase db, Class<?> modelClass) {
        String table = modelClass.getSimpleName();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
        return table;
    }
}
