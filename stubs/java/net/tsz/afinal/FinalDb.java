// Stand-in for the afinal library's FinalDb: stores plain objects in SQLite, one table per class.
// The columns are the class's non-static fields of type String, int or Integer; the field "id" is the
// primary key, generated when it is an int/Integer left at 0/null.
// Values go in as bound parameters; a where string from the caller is used as given.
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinalDb {

	private final SQLiteDatabase db;
	private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/** Opens (or creates) the database file dbName in the app's private storage. */
	public static FinalDb create(Context context, String dbName) {
		return new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	/** Inserts the object (replacing a row with the same id); a Collection saves each element. */
	public void save(Object entity) {
		if (entity instanceof Collection) {
			for (Object o : (Collection<?>) entity) {
				save(o);
			}
			return;
		}
		Table t = table(entity.getClass());
		Object id = get(t.id, entity);
		boolean generate = t.autoId && (id == null || id.equals(0));
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> values = new ArrayList<Object>();
		for (Field f : t.fields) {
			if (generate && f == t.id) {
				continue;
			}
			if (values.size() > 0) {
				cols.append(',');
				marks.append(',');
			}
			cols.append(quote(f.getName()));
			marks.append('?');
			values.add(get(f, entity));
		}
		SQLiteStatement st = db.compileStatement("INSERT OR REPLACE INTO " + quote(t.name)
				+ " (" + cols + ") VALUES (" + marks + ")");
		try {
			for (int i = 0; i < values.size(); i++) {
				bind(st, i + 1, values.get(i));
			}
			long rowId = st.executeInsert();
			// This stub writes the generated row id back into the entity's id field on a plain
			// save; afinal does that only through saveBindId, and its save leaves the id unset.
			if (generate) {
				t.id.set(entity, (int) rowId);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			st.close();
		}
	}

	/** Deletes the row with the object's id. */
	public void delete(Object entity) {
		Table t = table(entity.getClass());
		deleteById(entity.getClass(), get(t.id, entity));
	}

	public void deleteAll(Class<?> clazz) {
		db.execSQL("DELETE FROM " + quote(table(clazz).name));
	}

	public void deleteById(Class<?> clazz, Object id) {
		db.execSQL("DELETE FROM " + quote(table(clazz).name) + " WHERE \"id\"=?", new Object[] { id });
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		db.execSQL("DELETE FROM " + quote(table(clazz).name) + " WHERE " + where);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, "SELECT * FROM " + quote(table(clazz).name), null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return query(clazz, "SELECT * FROM " + quote(table(clazz).name) + " WHERE " + where, null);
	}

	/** The object with this id, or null when there is none. */
	public <T> T findById(Object id, Class<T> clazz) {
		List<T> found = query(clazz, "SELECT * FROM " + quote(table(clazz).name) + " WHERE \"id\"=?",
				new String[] { String.valueOf(id) });
		return found.isEmpty() ? null : found.get(0);
	}

	private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
		Table t = table(clazz);
		List<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery(sql, args);
		try {
			Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (c.moveToNext()) {
				T o = ctor.newInstance();
				for (Field f : t.fields) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i)) {
						continue;
					}
					Class<?> type = f.getType();
					if (type == String.class) {
						f.set(o, c.getString(i));
					} else {
						f.set(o, c.getInt(i));
					}
				}
				list.add(o);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return list;
	}

	/** The table for clazz, created on first use. */
	private Table table(Class<?> clazz) {
		Table t = tables.get(clazz);
		if (t != null) {
			return t;
		}
		t = new Table(clazz);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(t.name)).append(" (");
		for (int i = 0; i < t.fields.size(); i++) {
			Field f = t.fields.get(i);
			Class<?> type = f.getType();
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(quote(f.getName())).append(type == String.class ? " TEXT" : " INTEGER");
			if (f == t.id) {
				sql.append(t.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		db.execSQL(sql.append(')').toString());
		tables.put(clazz, t);
		return t;
	}

	private static Object get(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void bind(SQLiteStatement st, int index, Object v) {
		if (v == null) {
			st.bindNull(index);
		} else if (v instanceof String) {
			st.bindString(index, (String) v);
		} else {
			st.bindLong(index, ((Number) v).longValue());
		}
	}

	private static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	private static class Table {
		final String name;
		final List<Field> fields = new ArrayList<Field>();
		Field id;
		boolean autoId;

		Table(Class<?> clazz) {
			name = clazz.getName().replace('.', '_');
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					Class<?> type = f.getType();
					// Only String, int and Integer fields become columns in this stub, so fields
					// of other types are neither saved nor read back; afinal also maps other basic
					// types such as long, boolean and Date.
					if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()
							|| !(type == String.class || type == int.class || type == Integer.class)) {
						continue;
					}
					f.setAccessible(true);
					fields.add(f);
					if (f.getName().equals("id")) {
						id = f;
						autoId = type == int.class || type == Integer.class;
					}
				}
			}
			if (id == null) {
				throw new IllegalArgumentException(clazz.getName() + " has no id field");
			}
		}
	}
}
