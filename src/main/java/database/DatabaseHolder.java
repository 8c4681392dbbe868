/*
 * Holds one static, assignable NetrixDatabase reference, which is null until set.
 */
package database;

import com.obritro.ntx.room.NetrixDatabase;

public abstract class DatabaseHolder {
    public static NetrixDatabase db;
}
