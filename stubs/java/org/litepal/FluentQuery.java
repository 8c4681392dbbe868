// Stand-in for LitePal's org.litepal.FluentQuery (the library is not served by any registry):
// the query that LitePal.where/select/order/limit start, run against the model class's table.
package org.litepal;

import org.litepal.crud.DataStore;

import java.util.List;

public class FluentQuery {

    String[] columns;
    String[] conditions;
    String order;
    Integer limit;
    Integer offset;

    /** Only these columns are read (plus id); the other fields keep their defaults. */
    public FluentQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    /** The condition: the first string is the where clause, the others fill its ? in order. */
    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /** An order by clause, e.g. "sceneCode desc". */
    public FluentQuery order(String column) {
        this.order = column;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = value;
        return this;
    }

    public FluentQuery offset(int value) {
        this.offset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, false);
    }

    /** isEager also fills the models' lists of other models (rows whose <table>_id points at them). */
    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        return DataStore.query(modelClass, columns, conditions, order, limit, offset, isEager);
    }

    /** The first match (by id unless an order is given), or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = DataStore.query(modelClass, columns, conditions, order == null ? "id" : order,
                1, offset, false);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The last match (by id unless an order is given), or null. */
    public <T> T findLast(Class<T> modelClass) {
        if (order == null) {
            List<T> list = DataStore.query(modelClass, columns, conditions, "id desc", 1, null, false);
            return list.isEmpty() ? null : list.get(0);
        }
        List<T> list = find(modelClass);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public int count(Class<?> modelClass) {
        return DataStore.count(modelClass, conditions);
    }
}
