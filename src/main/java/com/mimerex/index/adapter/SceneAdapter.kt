/*
 * Renders a mixed list of scenes, scene groups and dividers, choosing the layout from each
 * entity's itemType. Scene and group rows show a count, remark and dates formatted yyyy/MM/dd, and
 * register iv_option as a child click target. Scene names are highlighted when keyWord is set.
 */
package com.mimerex.index.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.DateUtil
import com.mimerex.base.utils.TextUtil
import com.mimerex.index.R
import com.mimerex.index.bean.Scene
import com.mimerex.index.bean.SceneDividerBean
import com.mimerex.index.bean.SceneGroup

class SceneAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * The three type codes are 10, 11 and 12, each mapped to its layout in init; convert draws
     * nothing for any other itemType.
     */
    companion object {
        const val ITEM_SCENE = 10
        const val ITEM_GROUP = ITEM_SCENE + 1
        const val ITEM_DIVIDER = ITEM_GROUP + 1
    }
    /**
     * Read at bind time, so a new value only affects rows bound after it is set; rows already on
     * screen keep their old highlighting until they are re-bound.
     */
    var keyWord =""
    private val quickDrawable by lazy { QuickDrawable() }

    init {
        addItemType(ITEM_SCENE, R.layout.item_scene)
        addItemType(ITEM_GROUP, R.layout.item_scene_group)
        addItemType(ITEM_DIVIDER, R.layout.item_scene_divider)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (item.itemType) {
            ITEM_SCENE -> {
                // The cast assumes every entity reporting ITEM_SCENE is a Scene; a different class
                // with that type throws ClassCastException here.
                item as Scene
                //关键字换色
                if (keyWord != ""){
                    helper.setText(R.id.tv_scene_name,
                        TextUtil.changeColorByKeyWord(item.sceneName, keyWord, ContextCompat.getColor(mContext, R.color.colorBaseBlue)))
                }else{
                    helper.setText(R.id.tv_scene_name, item.sceneName)
                }
                helper.setText(R.id.tv_num, ": ${item.deviceCount}")
                helper.setText(R.id.tv_remark, item.remark)
                helper.setText(
                    R.id.tv_create,
                    ":${DateUtil.getDateFormat(item.createTime, "yyyy/MM/dd")}"
                )
                helper.setText(
                    R.id.tv_update,
                    ":${DateUtil.getDateFormat(item.updateTime, "yyyy/MM/dd")}"
                )

                // The tip is formatted with the scene name first and the group name second; the
                // else branch hides it with GONE so a recycled holder does not keep an earlier
                // tip.
                if (item.groupName != "") {
                    helper.setVisible(R.id.tv_group_tip, true)
                    helper.setText(
                        R.id.tv_group_tip,
                        String.format(
                            mContext.resources.getString(R.string.scene_in_group),
                            item.sceneName,
                            item.groupName
                        )
                    )
                } else {
                    helper.getView<TextView>(R.id.tv_group_tip).visibility = View.GONE
                }

                // Lets the adapter's child-click listener receive taps on this row's option icon.
                helper.addOnClickListener(R.id.iv_option)
                quickDrawable.color(ContextCompat.getColor(mContext, R.color.cDark1)).corner(9)
                    .into(helper.itemView)
            }

            ITEM_GROUP -> {
                item as SceneGroup
                helper.setText(R.id.tv_scene_name, item.groupName)
                helper.setText(R.id.tv_num, ": ${item.sceneCount}")
                helper.setText(R.id.tv_remark, item.remark)
                helper.setText(
                    R.id.tv_create,
                    ":${DateUtil.getDateFormat(item.createTime, "yyyy/MM/dd")}"
                )
                helper.setText(
                    R.id.tv_update,
                    ":${DateUtil.getDateFormat(item.updateTime, "yyyy/MM/dd")}"
                )
                helper.addOnClickListener(R.id.iv_option)
                quickDrawable.color(ContextCompat.getColor(mContext, R.color.cDark1)).corner(9)
                    .into(helper.itemView)
            }
            ITEM_DIVIDER -> {
                item as SceneDividerBean
                // title is used as a string resource id; 0 means no title and leaves the divider
                // text as it was.
                if (item.title != 0){
                    helper.setText(R.id.tvDesc, item.title)
                }
            }
        }

    }
}
