// Stand-in for Tencent MMKV's com.tencent.mmkv.MMKV: the real library needs its native libmmkv.so,
// which cannot load on the JVM. Keys and values are kept in memory and written through to a
// properties file under the root directory (<files dir>/mmkv/<id>.properties), so they survive a
// restart of the app as long as the files directory does.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Unlike Tencent's MMKV, which implements SharedPreferences and SharedPreferences.Editor, this
 * class implements neither interface, so it cannot be passed where either of them is expected.
 */
public class MMKV {

    private static final String DEFAULT_ID = "mmkv.default";

    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    /** Sets the root directory (<files dir>/mmkv) and returns its path. */
    public static synchronized String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        String path = dir.getAbsolutePath();
        if (!path.equals(rootDir)) {
            instances.clear();
        }
        rootDir = path;
        return rootDir;
    }

    /** The store shared by the whole app. */
    public static synchronized MMKV defaultMMKV() {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = instances.get(DEFAULT_ID);
        if (kv == null) {
            kv = new MMKV(new File(rootDir, DEFAULT_ID + ".properties"));
            instances.put(DEFAULT_ID, kv);
        }
        return kv;
    }

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
    }

    /**
     * Every put or remove here rewrites the whole properties file through a .tmp file and a
     * rename, whereas Tencent's MMKV appends each change to a memory-mapped file; here a failed
     * read or write throws IllegalStateException.
     */
    private synchronized void write(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            values.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
        if (!tmp.renameTo(file)) {
            throw new IllegalStateException("cannot write " + file);
        }
    }

    private synchronized String read(String key) {
        return values.getProperty(key);
    }

    public MMKV putInt(String key, int value) {
        write(key, String.valueOf(value));
        return this;
    }

    public int getInt(String key, int defValue) {
        String v = read(key);
        if (v == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public MMKV putString(String key, String value) {
        write(key, value);
        return this;
    }

    public String getString(String key, String defValue) {
        String v = read(key);
        return v == null ? defValue : v;
    }

    public MMKV putBoolean(String key, boolean value) {
        write(key, String.valueOf(value));
        return this;
    }

    public boolean getBoolean(String key, boolean defValue) {
        String v = read(key);
        return v == null ? defValue : Boolean.parseBoolean(v);
    }

    public void removeValueForKey(String key) {
        write(key, null);
    }
}
