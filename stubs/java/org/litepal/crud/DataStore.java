// Stand-in for the storage engine behind LitePal (the library is not served by any registry).
// One SQLite database (Android's android.database.sqlite) whose name and version come from
// assets/litepal.xml; one table per model class, named after the class in lower case, with an
// autoincrement "id" column and one column per field (lower case). Tables are created on first use
// (the classes that litepal.xml maps: when the database is opened) and get new columns by
// ALTER TABLE when a class has gained fields. Values always go to SQLite as bound parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.annotation.Column;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class DataStore {

    private DataStore() {
    }

    private static Context context;
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> ensured = new HashSet<>();
    private static final Map<Class<?>, Model> models = new HashMap<>();

    // ---------------------------------------------------------------- database and configuration

    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        if (helper != null) {
            helper.close();
            helper = null;
        }
        ensured.clear();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(context) has not been called");
            }
            Config config = readConfig(context);
            helper = new SQLiteOpenHelper(context, config.dbName, null, config.version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }

                @Override
                public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            SQLiteDatabase db = helper.getWritableDatabase();
            ClassLoader loader = DataStore.class.getClassLoader();
            for (String name : config.mapping) {
                try {
                    ensureTable(db, Class.forName(name, true, loader));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("litepal.xml maps a class that does not exist: " + name, e);
                }
            }
            return db;
        }
        return helper.getWritableDatabase();
    }

    private static SQLiteDatabase db(Class<?> modelClass) {
        synchronized (DataStore.class) {
            SQLiteDatabase db = getDatabase();
            if (modelClass != null) {
                ensureTable(db, modelClass);
            }
            return db;
        }
    }

    private static final class Config {
        String dbName;
        int version = 1;
        final List<String> mapping = new ArrayList<>();
    }

    /** Reads dbname, version and the mapping list from assets/litepal.xml. */
    private static Config readConfig(Context ctx) {
        Config config = new Config();
        try (InputStream in = ctx.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("dbname".equals(tag)) {
                    config.dbName = parser.getAttributeValue(null, "value");
                } else if ("version".equals(tag)) {
                    config.version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                } else if ("mapping".equals(tag)) {
                    config.mapping.add(parser.getAttributeValue(null, "class").trim());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        if (config.dbName == null || config.dbName.trim().isEmpty()) {
            throw new IllegalStateException("assets/litepal.xml names no dbname");
        }
        config.dbName = config.dbName.trim();
        if (!config.dbName.endsWith(".db")) {
            config.dbName = config.dbName + ".db";
        }
        return config;
    }

    // ---------------------------------------------------------------- model classes

    /** What a model class maps to: its table, its id field, its column fields, its one-to-many lists. */
    static final class Model {
        Class<?> type;
        String table;
        Field idField;
        final List<Field> fields = new ArrayList<>();
        final List<String> columns = new ArrayList<>();
        final List<Field> lists = new ArrayList<>();
        final List<Class<?>> listTypes = new ArrayList<>();
        Constructor<?> constructor;
        Object[] constructorArgs;

        int columnIndex(String name) {
            for (int i = 0; i < columns.size(); i++) {
                if (columns.get(i).equalsIgnoreCase(name)) {
                    return i;
                }
            }
            return -1;
        }

        String foreignKey() {
            return table + "_id";
        }
    }

    static synchronized Model model(Class<?> type) {
        Model m = models.get(type);
        if (m != null) {
            return m;
        }
        m = new Model();
        m.type = type;
        m.table = type.getSimpleName().toLowerCase(Locale.ROOT);
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                Column column = f.getAnnotation(Column.class);
                if (column != null && column.ignore()) {
                    continue;
                }
                Class<?> ft = f.getType();
                String name = f.getName();
                if ((name.equalsIgnoreCase("id") || name.equalsIgnoreCase("_id")) && isIdType(ft)) {
                    f.setAccessible(true);
                    m.idField = f;
                } else if (sqlType(ft) != null) {
                    f.setAccessible(true);
                    m.fields.add(f);
                    m.columns.add(name.toLowerCase(Locale.ROOT));
                } else if (Collection.class.isAssignableFrom(ft)) {
                    Class<?> element = elementType(f);
                    // Collections of other element types are skipped here. LitePal stores lists of
                    // basic types such as strings in a table of their own.
                    if (element != null && LitePalSupport.class.isAssignableFrom(element)) {
                        f.setAccessible(true);
                        m.lists.add(f);
                        m.listTypes.add(element);
                    }
                }
            }
        }
        models.put(type, m);
        return m;
    }

    private static boolean isIdType(Class<?> t) {
        return t == int.class || t == long.class || t == Integer.class || t == Long.class;
    }

    private static Class<?> elementType(Field f) {
        Type g = f.getGenericType();
        if (g instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) g).getActualTypeArguments();
            if (args.length == 1 && args[0] instanceof Class) {
                return (Class<?>) args[0];
            }
        }
        return null;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "integer";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "real";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "text";
        }
        if (t == byte[].class) {
            return "blob";
        }
        return null;
    }

    private static String quote(String identifier) {
        return "\"" + identifier + "\"";
    }

    /** Creates the class's table, or adds the columns it lacks; also the foreign keys of its lists. */
    private static void ensureTable(SQLiteDatabase db, Class<?> type) {
        if (ensured.contains(type)) {
            return;
        }
        ensured.add(type);
        Model m = model(type);
        Set<String> existing = existingColumns(db, m.table);
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("create table ").append(quote(m.table))
                    .append(" (id integer primary key autoincrement");
            for (int i = 0; i < m.fields.size(); i++) {
                sql.append(", ").append(quote(m.columns.get(i))).append(' ')
                        .append(sqlType(m.fields.get(i).getType()));
            }
            sql.append(')');
            db.execSQL(sql.toString());
        } else {
            for (int i = 0; i < m.fields.size(); i++) {
                if (!existing.contains(m.columns.get(i))) {
                    // Columns are only ever added here. LitePal's upgrade also drops the columns
                    // of fields that were removed from the class.
                    db.execSQL("alter table " + quote(m.table) + " add column " + quote(m.columns.get(i))
                            + " " + sqlType(m.fields.get(i).getType()));
                }
            }
        }
        for (Class<?> child : m.listTypes) {
            ensureTable(db, child);
            Model cm = model(child);
            if (!existingColumns(db, cm.table).contains(m.foreignKey())) {
                db.execSQL("alter table " + quote(cm.table) + " add column " + quote(m.foreignKey()) + " integer");
            }
        }
    }

    private static Set<String> existingColumns(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<>();
        try (Cursor c = db.rawQuery("pragma table_info(" + quote(table) + ")", null)) {
            int name = c.getColumnIndex("name");
            while (c.moveToNext()) {
                names.add(c.getString(name).toLowerCase(Locale.ROOT));
            }
        }
        return names;
    }

    // ---------------------------------------------------------------- instances

    /**
     * A new instance of a model class: its no-argument constructor, else Kotlin's defaults
     * constructor (so the declared default values apply), else the constructor with the fewest
     * parameters given zero, false, "" or empty collections.
     */
    static Object newInstance(Class<?> type) {
        Model m = model(type);
        try {
            synchronized (m) {
                if (m.constructor == null) {
                    chooseConstructor(m);
                }
            }
            return m.constructor.newInstance(m.constructorArgs.clone());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }

    private static void chooseConstructor(Model m) {
        Constructor<?> plain = null;
        Constructor<?> kotlinDefaults = null;
        Constructor<?> fewest = null;
        for (Constructor<?> c : m.type.getDeclaredConstructors()) {
            Class<?>[] p = c.getParameterTypes();
            if (p.length == 0) {
                plain = c;
            } else if (p[p.length - 1].getName().equals("kotlin.jvm.internal.DefaultConstructorMarker")) {
                if (kotlinDefaults == null || p.length < kotlinDefaults.getParameterCount()) {
                    kotlinDefaults = c;
                }
            } else if (!c.isSynthetic() && (fewest == null || p.length < fewest.getParameterCount())) {
                fewest = c;
            }
        }
        Constructor<?> chosen = plain != null ? plain : kotlinDefaults != null ? kotlinDefaults : fewest;
        if (chosen == null) {
            throw new IllegalStateException("no constructor for " + m.type.getName());
        }
        Class<?>[] p = chosen.getParameterTypes();
        Object[] args = new Object[p.length];
        int values = p.length;
        if (chosen == kotlinDefaults) {
            // (values..., one int mask per 32 values, marker): every mask bit set = use all defaults
            int total = p.length - 1;
            values = 0;
            while (values + (values + 31) / 32 < total) {
                values++;
            }
            for (int i = values; i < total; i++) {
                args[i] = -1;
            }
            args[total] = null;
        }
        for (int i = 0; i < values; i++) {
            args[i] = emptyValue(p[i]);
        }
        chosen.setAccessible(true);
        m.constructor = chosen;
        m.constructorArgs = args;
    }

    private static Object emptyValue(Class<?> t) {
        if (t == int.class) return 0;
        if (t == long.class) return 0L;
        if (t == short.class) return (short) 0;
        if (t == byte.class) return (byte) 0;
        if (t == float.class) return 0f;
        if (t == double.class) return 0d;
        if (t == boolean.class) return false;
        if (t == char.class) return '\0';
        if (t == String.class) return "";
        if (t.isAssignableFrom(ArrayList.class)) return new ArrayList<>();
        if (t.isAssignableFrom(LinkedHashSet.class)) return new LinkedHashSet<>();
        if (t.isAssignableFrom(HashMap.class)) return new HashMap<>();
        return null;
    }

    private static void setId(LitePalSupport model, Model m, long id) {
        model.baseObjId = id;
        if (m.idField == null) {
            return;
        }
        try {
            Class<?> t = m.idField.getType();
            if (t == int.class || t == Integer.class) {
                m.idField.set(model, (int) id);
            } else {
                m.idField.set(model, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- fields <-> values

    private static void putValue(ContentValues cv, String column, Object v) {
        if (v == null) {
            cv.putNull(column);
        } else if (v instanceof Boolean) {
            cv.put(column, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            cv.put(column, ((Number) v).intValue());
        } else if (v instanceof Long) {
            cv.put(column, (Long) v);
        } else if (v instanceof Float) {
            cv.put(column, (Float) v);
        } else if (v instanceof Double) {
            cv.put(column, (Double) v);
        } else if (v instanceof Character) {
            cv.put(column, String.valueOf(v));
        } else if (v instanceof Date) {
            cv.put(column, ((Date) v).getTime());
        } else if (v instanceof byte[]) {
            cv.put(column, (byte[]) v);
        } else {
            cv.put(column, v.toString());
        }
    }

    private static ContentValues allValues(Object model, Model m) {
        ContentValues cv = new ContentValues();
        try {
            for (int i = 0; i < m.fields.size(); i++) {
                putValue(cv, m.columns.get(i), m.fields.get(i).get(model));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return cv;
    }

    /** Reads one cursor row into a new model; columns the cursor lacks or holds NULL keep the defaults. */
    private static Object fromRow(Cursor c, Map<String, Integer> index, Model m) {
        LitePalSupport model = (LitePalSupport) newInstance(m.type);
        try {
            for (int i = 0; i < m.fields.size(); i++) {
                Integer col = index.get(m.columns.get(i));
                if (col == null || c.isNull(col)) {
                    continue;
                }
                Field f = m.fields.get(i);
                f.set(model, readValue(c, col, f.getType()));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        Integer idCol = index.get("id");
        if (idCol != null && !c.isNull(idCol)) {
            setId(model, m, c.getLong(idCol));
        }
        return model;
    }

    private static Object readValue(Cursor c, int col, Class<?> t) {
        if (t == int.class || t == Integer.class) return c.getInt(col);
        if (t == long.class || t == Long.class) return c.getLong(col);
        if (t == short.class || t == Short.class) return c.getShort(col);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(col);
        if (t == float.class || t == Float.class) return c.getFloat(col);
        if (t == double.class || t == Double.class) return c.getDouble(col);
        if (t == boolean.class || t == Boolean.class) {
            if (c.getType(col) == Cursor.FIELD_TYPE_STRING) {
                String s = c.getString(col);
                return "1".equals(s) || "true".equalsIgnoreCase(s);
            }
            return c.getLong(col) != 0;
        }
        if (t == char.class || t == Character.class) {
            String s = c.getString(col);
            return s.isEmpty() ? '\0' : s.charAt(0);
        }
        if (t == Date.class) return new Date(c.getLong(col));
        if (t == byte[].class) return c.getBlob(col);
        return c.getString(col);
    }

    private static Map<String, Integer> columnIndex(Cursor c) {
        Map<String, Integer> index = new HashMap<>();
        String[] names = c.getColumnNames();
        for (int i = 0; i < names.length; i++) {
            index.put(names[i].toLowerCase(Locale.ROOT), i);
        }
        return index;
    }

    // ---------------------------------------------------------------- writing

    static boolean save(LitePalSupport model) {
        Model m = model(model.getClass());
        SQLiteDatabase db = db(model.getClass());
        ContentValues cv = allValues(model, m);
        if (model.isSaved()) {
            db.update(quote(m.table), cv, "id = ?", new String[]{String.valueOf(model.baseObjId)});
        } else {
            long id = db.insert(quote(m.table), "id", cv);
            if (id == -1) {
                return false;
            }
            setId(model, m, id);
        }
        linkLists(db, model, m);
        return true;
    }

    /** Points the stored models held in the model's lists at the model (their <table>_id column). */
    private static void linkLists(SQLiteDatabase db, LitePalSupport model, Model m) {
        try {
            for (int i = 0; i < m.lists.size(); i++) {
                Collection<?> list = (Collection<?>) m.lists.get(i).get(model);
                if (list == null) {
                    continue;
                }
                Model cm = model(m.listTypes.get(i));
                ContentValues cv = new ContentValues();
                cv.put(m.foreignKey(), model.baseObjId);
                int own = cm.columnIndex(m.foreignKey());
                for (Object o : list) {
                    if (!(o instanceof LitePalSupport) || !((LitePalSupport) o).isSaved()) {
                        continue;
                    }
                    db.update(quote(cm.table), cv, "id = ?",
                            new String[]{String.valueOf(((LitePalSupport) o).baseObjId)});
                    if (own >= 0) {
                        Field f = cm.fields.get(own);
                        Class<?> t = f.getType();
                        f.set(o, t == long.class || t == Long.class ? (Object) model.baseObjId
                                : (Object) (int) model.baseObjId);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return true;
        }
        SQLiteDatabase db = db(collection.iterator().next().getClass());
        List<LitePalSupport> inserted = new ArrayList<>();
        db.beginTransaction();
        try {
            for (T model : collection) {
                boolean wasSaved = model.isSaved();
                if (!save(model)) {
                    for (LitePalSupport s : inserted) {
                        s.baseObjId = 0;
                    }
                    return false;
                }
                if (!wasSaved) {
                    inserted.add(model);
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /** The model's fields that differ from a new instance's, plus the ones set to default, into the matched rows. */
    static int updateChanged(LitePalSupport model, String where, String... args) {
        Model m = model(model.getClass());
        Object fresh = newInstance(model.getClass());
        ContentValues cv = new ContentValues();
        try {
            for (int i = 0; i < m.fields.size(); i++) {
                Field f = m.fields.get(i);
                Object v = f.get(model);
                Object d = f.get(fresh);
                boolean toDefault = model.fieldsToSetToDefault != null
                        && containsIgnoreCase(model.fieldsToSetToDefault, f.getName());
                if (toDefault) {
                    putValue(cv, m.columns.get(i), d);
                } else if (!Objects.deepEquals(v, d)) {
                    putValue(cv, m.columns.get(i), v);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (cv.size() == 0) {
            return 0;
        }
        return db(model.getClass()).update(quote(m.table), cv, where, args != null && args.length > 0 ? args : null);
    }

    private static boolean containsIgnoreCase(List<String> names, String name) {
        for (String n : names) {
            if (n.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return db(modelClass).update(quote(model(modelClass).table), values, "id = ?",
                new String[]{String.valueOf(id)});
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return db(modelClass).update(quote(model(modelClass).table), values, where(conditions), whereArgs(conditions));
    }

    public static int delete(Class<?> modelClass, long id) {
        return db(modelClass).delete(quote(model(modelClass).table), "id = ?", new String[]{String.valueOf(id)});
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(quote(model(modelClass).table), where(conditions), whereArgs(conditions));
    }

    private static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        if (conditions == null || conditions.length <= 1) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    // ---------------------------------------------------------------- reading

    /**
     * Rows of the class's table: the given columns (all when null; id is always read), the
     * condition (clause, then its arguments), the order and limit/offset (null for none).
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> query(Class<T> modelClass, String[] columns, String[] conditions,
                                    String order, Integer limit, Integer offset, boolean eager) {
        Model m = model(modelClass);
        SQLiteDatabase db = db(modelClass);
        String[] cols = null;
        if (columns != null && columns.length > 0) {
            boolean hasId = false;
            for (String c : columns) {
                hasId |= c.trim().equalsIgnoreCase("id");
            }
            cols = hasId ? columns : appendId(columns);
        }
        String limitClause = null;
        if (limit != null) {
            limitClause = offset != null ? offset + "," + limit : String.valueOf(limit);
        } else if (offset != null) {
            limitClause = offset + "," + Integer.MAX_VALUE;
        }
        List<T> result = new ArrayList<>();
        try (Cursor c = db.query(quote(m.table), cols, where(conditions), whereArgs(conditions),
                null, null, order, limitClause)) {
            Map<String, Integer> index = columnIndex(c);
            while (c.moveToNext()) {
                result.add((T) fromRow(c, index, m));
            }
        }
        if (eager) {
            for (T model : result) {
                loadLists(db, (LitePalSupport) model, m);
            }
        }
        return result;
    }

    private static String[] appendId(String[] columns) {
        String[] cols = new String[columns.length + 1];
        System.arraycopy(columns, 0, cols, 0, columns.length);
        cols[columns.length] = "id";
        return cols;
    }

    /** Fills the model's lists with the rows of their tables that point at it. */
    @SuppressWarnings("unchecked")
    private static void loadLists(SQLiteDatabase db, LitePalSupport model, Model m) {
        try {
            for (int i = 0; i < m.lists.size(); i++) {
                Field f = m.lists.get(i);
                List<?> children = query(m.listTypes.get(i), null,
                        new String[]{quote(m.foreignKey()) + " = ?", String.valueOf(model.baseObjId)},
                        "id", null, null, false);
                Collection<Object> target;
                if (f.getType().isAssignableFrom(ArrayList.class)) {
                    target = new ArrayList<>();
                } else if (f.getType().isAssignableFrom(LinkedHashSet.class)) {
                    target = new LinkedHashSet<>();
                } else {
                    target = (Collection<Object>) f.getType().getDeclaredConstructor().newInstance();
                }
                target.addAll(children);
                f.set(model, target);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> T find(Class<T> modelClass, long id, boolean eager) {
        List<T> list = query(modelClass, null, new String[]{"id = ?", String.valueOf(id)}, null, 1, null, eager);
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> List<T> findAll(Class<T> modelClass, boolean eager, long... ids) {
        if (ids == null || ids.length == 0) {
            return query(modelClass, null, null, null, null, null, eager);
        }
        StringBuilder in = new StringBuilder("id in (");
        String[] conditions = new String[ids.length + 1];
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ", ?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = in.append(')').toString();
        return query(modelClass, null, conditions, "id", null, null, eager);
    }

    public static int count(Class<?> modelClass, String[] conditions) {
        SQLiteDatabase db = db(modelClass);
        String sql = "select count(1) from " + quote(model(modelClass).table);
        String where = where(conditions);
        if (where != null) {
            sql += " where " + where;
        }
        try (Cursor c = db.rawQuery(sql, whereArgs(conditions))) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** A raw query: the statement, then its arguments. The caller closes the cursor. */
    public static Cursor findBySQL(String... sql) {
        if (sql == null || sql.length == 0) {
            return null;
        }
        return db(null).rawQuery(sql[0], whereArgs(sql));
    }
}
