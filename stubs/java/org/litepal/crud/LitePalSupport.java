// Stand-in for LitePal's org.litepal.crud.LitePalSupport (the library is not served by any registry).
// A model class extends it; its fields become the columns of a table named after the class
// (see DataStore). baseObjId is the row id once the model has been saved or read.
package org.litepal.crud;

import java.util.ArrayList;
import java.util.List;

/**
 * LitePal's LitePalSupport also has saveThrows, saveOrUpdate, clearSavedState and async variants,
 * which this stub lacks.
 */
public class LitePalSupport {

    /** Row id of this model in its table, 0 while it is not stored. */
    long baseObjId;

    /** Fields that update()/updateAll() also write back to their default values. */
    transient List<String> fieldsToSetToDefault;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /**
     * Inserts the model when it is not stored yet (the id field and baseObjId then take the new
     * row id), otherwise writes every column of its row. Returns false when the database refused.
     */
    public boolean save() {
        try {
            return DataStore.save(this);
        } catch (RuntimeException e) {
            android.util.Log.e("LitePal", "save failed", e);
            return false;
        }
    }

    /** Writes the fields that differ from their defaults (and those set to default) into row id. */
    public int update(long id) {
        return DataStore.updateChanged(this, "id = ?", String.valueOf(id));
    }

    /** Same as update(id) for every row that the condition matches (clause, then its arguments). */
    public int updateAll(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return DataStore.updateChanged(this, null);
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return DataStore.updateChanged(this, conditions[0], args);
    }

    /** Deletes this model's row; returns the number of rows deleted. */
    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        // Only this row is deleted here. LitePal's delete also removes the rows in other tables
        // whose foreign key points at it.
        int n = DataStore.delete(getClass(), baseObjId);
        baseObjId = 0;
        return n;
    }

    /** Makes the next update()/updateAll() write this field back to its default value. */
    public void setToDefault(String fieldName) {
        if (fieldsToSetToDefault == null) {
            fieldsToSetToDefault = new ArrayList<>();
        }
        fieldsToSetToDefault.add(fieldName);
    }
}
