/*
 * Declares the contract for a light-control side menu. It is initialised with a context, a
 * coroutine scope, an optional fan list and a lens-menu flag, and bound to a TargetDevice. It
 * reports changes back through registered callbacks for the menu items, the fan chosen per group,
 * the lens angle, action completion and the Fresnel dialog's open state. Setters such as
 * updFanMenu and updateLensAngleValue push values into it.
 */
package com.mimerex.index.operator.interfaces

import android.content.Context
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.bean.SlideMenuItemBean
import com.mimerex.index.bean.control.TargetDevice
import kotlinx.coroutines.CoroutineScope

interface ILightControlMenu {
    fun init(context: Context, scope: CoroutineScope, fan: List<String>?, isShowLensControlMenu : Boolean)

    fun initScene(code :Int)

    fun changeMode(mode : String)

    fun setOnMenuChange(change : (List<MultiItemEntity>?) -> Unit)

    fun setOnFanChange(change : (groupIndex :Int ,fan :Int) -> Unit)

    fun onMenuChildClick(pos : Int ,view :View , item  :MultiItemEntity?)

    fun onMenuItemClick(pos : Int,item: SlideMenuItemBean,dl: DrawerLayout?)

    fun setOnLensAngleChange(angleChange : (angle :Int) -> Unit)

    fun setIsLensControlMenuShow(isShowLensControlMenu :Boolean)

    fun setOnActionComplete(block : (actionOver :Int ) ->Unit)

    fun updFanMenu(check :Int)

    fun updateLensAngleValue(lensAngle :Int)

    fun initDevice(device: TargetDevice)

    fun resetMenu()

    fun setFresnelControlDialogOpenStatusChange(block :(isOpen :Boolean) ->Unit)
}
