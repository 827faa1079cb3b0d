// Part of the LitePal stand-in (no counterpart in LitePal's API): maps entity classes to SQLite
// tables by reflection. Used by LitePal, FluentQuery and LitePalSupport; not meant for app code.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * One database file, "litepal.db", in the context's databases dir. A table per entity class, made
 * on first use (CREATE TABLE IF NOT EXISTS, then ALTER TABLE ADD COLUMN for fields it lacks), with
 * "id INTEGER PRIMARY KEY AUTOINCREMENT" and a column per stored field named like the field.
 * Values are always bound as parameters; where and order clauses are the caller's SQL.
 */
public final class EntityStore {
  private static final String DB_NAME = "litepal.db";
  private static SQLiteOpenHelper helper;
  private static Context appContext;
  private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

  private EntityStore() {}

  static synchronized void init(Context context) {
    Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    if (appContext == app) return;
    if (helper != null) helper.close();
    appContext = app;
    helper = null;
    FIELDS.clear(); // tables are checked again against the new database
  }

  private static synchronized SQLiteDatabase db() {
    if (appContext == null) {
      throw new IllegalStateException("LitePal.initialize(context) has not been called");
    }
    if (helper == null) {
      helper = new SQLiteOpenHelper(appContext, DB_NAME, null, 1) {
        @Override public void onCreate(SQLiteDatabase db) {}
        @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
      };
    }
    return helper.getWritableDatabase();
  }

  static String table(Class<?> cls) {
    return cls.getSimpleName().toLowerCase(Locale.ROOT);
  }

  /** Stored fields of cls (and its superclasses below LitePalSupport); makes the table on first use. */
  private static synchronized List<Field> fields(Class<?> cls) {
    List<Field> cached = FIELDS.get(cls);
    if (cached != null) return cached;
    List<Field> list = new ArrayList<>();
    for (Class<?> c = cls; c != null && c != LitePalSupport.class && c != Object.class;
        c = c.getSuperclass()) {
      for (Field f : c.getDeclaredFields()) {
        int mod = f.getModifiers();
        if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
        if (f.getName().equalsIgnoreCase("id") || sqlType(f.getType()) == null) continue;
        f.setAccessible(true);
        list.add(f);
      }
    }
    SQLiteDatabase db = db();
    String table = table(cls);
    StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
        + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
    for (Field f : list) sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
    db.execSQL(sql.append(')').toString());
    Set<String> have = new HashSet<>();
    try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
      int name = c.getColumnIndexOrThrow("name");
      while (c.moveToNext()) have.add(c.getString(name).toLowerCase(Locale.ROOT));
    }
    for (Field f : list) {
      if (!have.contains(f.getName().toLowerCase(Locale.ROOT))) {
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + f.getName() + " " + sqlType(f.getType()));
      }
    }
    FIELDS.put(cls, list);
    return list;
  }

  private static String sqlType(Class<?> t) {
    if (t == String.class) return "TEXT";
    if (t == int.class || t == Integer.class || t == long.class || t == Long.class
        || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class) {
      return "INTEGER";
    }
    if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
    return null;
  }

  private static ContentValues values(Object entity) {
    ContentValues cv = new ContentValues();
    try {
      for (Field f : fields(entity.getClass())) {
        Object v = f.get(entity);
        String k = f.getName();
        if (v == null) cv.putNull(k);
        else if (v instanceof String) cv.put(k, (String) v);
        else if (v instanceof Boolean) cv.put(k, ((Boolean) v) ? 1 : 0);
        else if (v instanceof Float || v instanceof Double) cv.put(k, ((Number) v).doubleValue());
        else cv.put(k, ((Number) v).longValue());
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
    return cv;
  }

  /** Inserts the entity; returns the new row id, or -1. */
  public static long insert(LitePalSupport entity) {
    ContentValues cv = values(entity);
    return db().insert(table(entity.getClass()), cv.size() == 0 ? "id" : null, cv);
  }

  /** Writes all stored fields of the entity to row {@code id}; returns the rows changed. */
  public static int update(LitePalSupport entity, long id) {
    ContentValues cv = values(entity);
    if (cv.size() == 0) return 0;
    return db().update(table(entity.getClass()), cv, "id = ?", new String[] {String.valueOf(id)});
  }

  static int delete(Class<?> cls, String... conditionsAndArgs) {
    fields(cls);
    String where = null;
    String[] args = null;
    if (conditionsAndArgs != null && conditionsAndArgs.length > 0) {
      where = conditionsAndArgs[0];
      args = new String[conditionsAndArgs.length - 1];
      System.arraycopy(conditionsAndArgs, 1, args, 0, args.length);
    }
    return db().delete(table(cls), where, args);
  }

  static <T> List<T> query(Class<T> cls, String where, String[] args, String orderBy, int limit) {
    List<Field> fields = fields(cls);
    List<T> out = new ArrayList<>();
    try (Cursor c = db().query(table(cls), null, where, args, null, null, orderBy,
        limit >= 0 ? String.valueOf(limit) : null)) {
      Constructor<T> ctor = cls.getDeclaredConstructor();
      ctor.setAccessible(true);
      while (c.moveToNext()) {
        T row = ctor.newInstance();
        if (row instanceof LitePalSupport) {
          ((LitePalSupport) row).setId(c.getLong(c.getColumnIndexOrThrow("id")));
        }
        for (Field f : fields) {
          int i = c.getColumnIndex(f.getName());
          if (i < 0 || c.isNull(i)) {
            if (i >= 0 && !f.getType().isPrimitive()) f.set(row, null);
            continue;
          }
          f.set(row, read(c, i, f.getType()));
        }
        out.add(row);
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(
          "cannot read " + cls.getName() + " (needs a no-argument constructor)", e);
    }
    return out;
  }

  private static Object read(Cursor c, int i, Class<?> t) {
    if (t == String.class) return c.getString(i);
    if (t == int.class || t == Integer.class) return c.getInt(i);
    if (t == long.class || t == Long.class) return c.getLong(i);
    if (t == short.class || t == Short.class) return c.getShort(i);
    if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
    if (t == float.class || t == Float.class) return c.getFloat(i);
    return c.getDouble(i);
  }
}
