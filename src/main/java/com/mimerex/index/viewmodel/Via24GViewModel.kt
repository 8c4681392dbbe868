/*
 * Drives the form for adding 2.4G lights. It adds and removes input rows in db's list, checks
 * their channels, warns about channels already in use and saves one light per row. getDevice
 * should run first so that pairedMap knows the scene's channels. addAnother and removeInput keep
 * changeData current through checkChange, while checkForm and checkChannelIsExist come before
 * startAdd, which saves and registers each light and fills addList for getDiagramDevice.
 */
package com.mimerex.index.viewmodel

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.ToastUtil
import com.mimerex.base.utils.tryToInt
import com.mimerex.common.R
import com.mimerex.common.common.DataCenter
import com.mimerex.common.widget.dialogv2.EsureDialog
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.common.DeviceInfoDb
import com.mimerex.index.common.Via24gDb
import com.mimerex.index.nanhelper.ConfigHelper
import com.mimerex.index.nanhelper.TransmitterManger
import com.mimerex.index.nanhelper.TransmitterSwitcher
import com.mimerex.index.repository.DeviceRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Adding 2.4G lights: they have no radio of their own for the phone, so they are typed in (a light
 * type from db's type tree, then one input row per light: channel and name) and reached through
 * the current transmitter box. The rows of the form are db's list: the type selector, the input
 * rows (NAN_INPUT, numbered from 1) and the add-another button (NAN_ADD) last.
 */
class Via24GViewModel : BaseViewModel() {

    private val repository = DeviceRepository()

    val db = Via24gDb()

    /** The controls of the form act on no light. */
    val emptyDevice = TargetDevice("", "", "")

    /** 1 when every input row holds a channel (the done button may be used), else 0. */
    val changeData = MutableLiveData<Int>()

    /** Posted once the lights have been added. */
    val sta = MutableLiveData<Int>()

    /** Posted when the rows changed outside the adapter. */
    val refreshSta = MutableLiveData<Int>()

    /** Channels the scene's lights already use. */
    private val pairedMap = mutableSetOf<Int>()

    /** The lights added by the last startAdd. */
    private val addList = mutableListOf<Device>()

    private var existDialog: EsureDialog? = null

    /**
     * Reads the channels of the scene's lights, grouped or not.
     */
    fun getDevice(id: Int) {
        sqlLaunch {
            // The set is cleared first, so loading another scene does not keep the previous
            // scene's channels.
            pairedMap.clear()
            repository.getAllDeviceBySceneId(id).forEach {
                pairedMap.add(it.channel.tryToInt)
            }
        }
    }

    /**
     * A new input row, numbered after the others, in front of the add-another button.
     */
    fun addAnother() {
        val inputs = getInputs()
        // The row is numbered after the existing inputs, so with rows 1 and 2 it becomes 3. Its
        // channel and name start empty, which keeps the form incomplete until a channel is typed.
        val row = Control(inputs.size + 1, "NAN_INPUT", "", "", "", mutableMapOf("channel" to "", "name" to ""))
        // Every edit of the row re-runs checkChange, so the done state follows the typing.
        row.onElementChange = { _, _, _, _ ->
            checkChange()
            false
        }
        val list = db.getList()
        // The row goes in just before NAN_ADD so the button stays last; if there is no button, the
        // row is appended.
        val addIndex = list.indexOfFirst { it is Control && it.controlName == "NAN_ADD" }
        if (addIndex >= 0) {
            list.add(addIndex, row)
        } else {
            list.add(row)
        }
        // A new empty row makes the form incomplete, so changeData drops to 0.
        checkChange()
    }

    /**
     * Removes the input row at pos (the first row stays) and numbers the others again.
     */
    fun removeInput(pos: Int) {
        val list = db.getList()
        val item = list.getOrNull(pos)
        // A position outside the list, a row that is not an input, or row 1 leaves the form
        // unchanged.
        if (item !is Control || item.controlName != "NAN_INPUT" || item.id == 1) {
            return
        }
        list.removeAt(pos)
        // The rows are numbered again in list order, so removing 2 from rows 1, 2, 3 leaves rows 1
        // and 2.
        getInputs().forEachIndexed { index, control -> control.id = index + 1 }
        // Rows were removed directly from db's list, so refreshSta tells the screen to redraw.
        refreshSta.postValue(1)
        checkChange()
    }

    /**
     * Whether every row holds a channel from 1 to 512; tells the user otherwise.
     */
    fun checkForm(): Boolean {
        val inputs = getInputs()
        // A channel that does not read as a number from 1 to 512 fails the check: 0 and 513 are
        // refused, while 1 and 512 pass.
        if (inputs.isEmpty() || inputs.any { it.elements["channel"].orEmpty().tryToInt !in 1..512 }) {
            ToastUtil.show(R.string.ch_enter_tip_24g)
            return false
        }
        return true
    }

    /**
     * Runs block when no channel of the rows is taken (by a light of the scene or by another row);
     * otherwise asks first, and block runs when the user goes on anyway.
     */
    fun checkChannelIsExist(context: Context, id: Int, code: Int, block: () -> Unit) {
        val channels = getInputs().map { it.elements["channel"].orEmpty().tryToInt }
        // A channel counts as taken when the scene already uses it or an earlier row holds it.
        // With rows [3, 5, 3] and 5 in pairedMap, this gives [5, 3].
        val exist = channels.filterIndexed { index, ch ->
            pairedMap.contains(ch) || channels.indexOf(ch) != index
        }.distinct()
        if (exist.isEmpty()) {
            block()
            return
        }
        LogUtil.d("Via24G-channels taken in scene $id (code $code): $exist")
        // The taken channels are shown with three digits, so 7 appears as "007". The dialog cannot
        // be cancelled, and block runs only from its confirm action.
        existDialog = EsureDialog().title(context.resources.getString(R.string.ch_setup))
            .content(context.resources.getString(R.string.ch_exist) + ": " + exist.joinToString(", ") { "%03d".format(it) })
            .confirmText(context.resources.getString(R.string.confirm))
            .cancelable(false)
        existDialog!!.setOnConfrim {
            existDialog?.dismiss()
            block()
        }
        // The context must be an Activity, or the cast throws.
        existDialog!!.showInActivity(context as Activity)
    }

    /**
     * Stores one light per row in scene id, tells the current transmitter box about it (under the
     * scene code) and sets up its configuration; posts sta when all are done.
     */
    fun startAdd(context: Context, id: Int, code: Int) {
        sqlLaunch({
            val deviceMap = db.getDeviceMap()
            // The type chosen in db is looked up first and key 1 is used when it has no entry. If
            // key 1 is also missing, the !! throws and the error lambda posts 0.
            val deviceId = deviceMap[db.getDeviceId()] ?: deviceMap[1]!!
            val transmitter = TransmitterManger.getCurrent()
            // The product name is matched on deviceId ignoring case, and it is empty when no entry
            // matches.
            val productName = DeviceInfoDb.list.firstOrNull { it.deviceId.equals(deviceId, true) }?.deviceName ?: ""
            addList.clear()
            getInputs().forEach { row ->
                val channel = row.elements["channel"].orEmpty().tryToInt
                // The light's name is the typed name, or else the product name, or else the
                // deviceId.
                val name = row.elements["name"].orEmpty().ifEmpty { productName.ifEmpty { deviceId } }
                // The device type comes from the current box and is "feasy" when there is none.
                // The mac stays empty, since these lights are reached only through the box.
                val device = Device(
                    id = 0, deviceId = deviceId, channel = channel.toString(), mac = "", name = name,
                    uuid = "", sceneId = id, deviceType = transmitter?.deviceType ?: "feasy", type = 1,
                    userId = DataCenter.userId, originalName = productName
                )
                repository.saveDevice(device)
                // With no current box, the light is still stored and configured but no box is told
                // about it.
                transmitter?.let { TransmitterSwitcher.addDeviceInTransmitter(it, device) }
                ConfigHelper(context, device).initConfig()
                addList.add(device)
                // The channel is recorded as used, so a later check on this screen treats it as
                // taken.
                pairedMap.add(channel)
            }
            repository.updSceneLastTime(id)
            withContext(Dispatchers.Main) {
                // On success the caller's code is posted; the error path posts 0 instead.
                sta.value = code
            }
        }, {
            LogUtil.d("Via24G-startAdd:$it")
            sta.postValue(0)
        })
    }

    /**
     * The light added for the lighting diagram (the screen opened from it adds one), or null.
     */
    fun getDiagramDevice(): Device? = addList.firstOrNull()

    /**
     * The inputs come back in list order, which after renumbering is also the order of their ids.
     */
    private fun getInputs(): List<Control> {
        return db.getList().filterIsInstance<Control>().filter { it.controlName == "NAN_INPUT" }
    }

    private fun checkChange() {
        val inputs = getInputs()
        // This uses the same 1 to 512 rule as checkForm but shows no toast, since it runs on every
        // edit.
        val complete = inputs.isNotEmpty() && inputs.all { it.elements["channel"].orEmpty().tryToInt in 1..512 }
        changeData.postValue(if (complete) 1 else 0)
    }
}
