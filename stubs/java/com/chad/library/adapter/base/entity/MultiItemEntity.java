/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.entity.MultiItemEntity),
 * which no registry serves: a list item that names its own view type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /** The view type of this item; BaseMultiItemQuickAdapter inflates the layout registered for it. */
    int getItemType();
}
