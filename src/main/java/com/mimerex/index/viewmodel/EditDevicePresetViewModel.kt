/*
 * Loads a stored device preset by id, rebuilds an editable config root and target device from it,
 * and writes the edited mode back to storage. getPreset must finish first, because it fills
 * preset, configRoot and targetDevice, which updatePresetConfig dereferences with !!. FullCmdUtil
 * accumulates the command list during initRoot, and the save later joins that list into the
 * preset's full command string. dataSta reports the load result and updSta reports the save.
 */
package com.mimerex.index.viewmodel

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.bean.OperateMutableLiveData
import com.mimerex.common.common.DataCenter
import com.mimerex.index.bean.DevicePreset
import com.mimerex.index.bean.HsiColorPreset
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.FlmMode
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.preset.PresetFactory
import com.mimerex.index.repository.ConfigRepository
import com.mimerex.index.repository.DevicePresetRepository

class EditDevicePresetViewModel : BaseViewModel() {
    private val repository = DevicePresetRepository()
    private val configRepository = ConfigRepository()
    var preset: DevicePreset? = null

    // root
    var configRoot: ConfigRoot? = null

    //目标设备
    var targetDevice: TargetDevice? = null

    var dataSta = OperateMutableLiveData()
    var updSta = OperateMutableLiveData()

    fun getPreset(id: Int) {
        sqlLaunch {
            preset = repository.getPresetById(id)
            // If no row matches the id, only the failure is posted and configRoot and targetDevice
            // stay null.
            preset?.let {
                initRoot()
                //构造用于编辑的目标设备
                targetDevice = TargetDevice(
                    "", "", "",
                    lightType = 1,
                    luminance = it.luminance,
                )
                // Runs after targetDevice is built because it fills that object's colour list.
                getHsiColorPreset()
                dataSta.postSuccess()
            } ?: dataSta.postFail()
        }
    }

    // 构建编辑的Root
   private fun initRoot(){
        // The config column holds a single FlmMode as JSON, which becomes the only entry of
        // flmModeList, so index 0 below always means that mode.
        val flmMode = Gson().fromJson<FlmMode>(preset!!.config, object : TypeToken<FlmMode>() {}.type)
        configRoot = ConfigRoot(1, preset!!.dimItem, 40, 0,
            mutableListOf(flmMode), arrayListOf(),
            dimDelay = preset!!.dimDelay
        )
        // 组装全指令注意有顺序执行流程顺序
        FullCmdUtil.mount(configRoot!!)
        FullCmdUtil.useCmdList(configRoot!!.flmModeList[0].cmdList)//加载cmdList指令执行预设要执行的指令
        //判断有无二级菜单
        if (configRoot!!.flmModeList[0].firstControls[0].controlName == "SLM_MENU"){
            // selectIndex picks which child of the menu control supplies the second-level
            // commands, and it must lie within controls.
            val selectIndex = configRoot!!.flmModeList[0].firstControls[0].selectIndex
            FullCmdUtil.useSceondCmd(selectIndex,configRoot!!.flmModeList[0].firstControls[0].controls[selectIndex])//加载二级菜单指令执行
        }
    }

    fun updatePresetConfig() {
        sqlLaunch {
            val mode = configRoot!!.flmModeList[0]
            // A mode name the factory doesn't handle yields an empty paramsText.
            val paramsText = PresetFactory.create(mode.modeName)?.getParamsText(mode) ?: ""
            this@EditDevicePresetViewModel.preset!!.paramsText = paramsText
            // Writes back a single FlmMode, the same shape initRoot parses.
            this@EditDevicePresetViewModel.preset!!.config = Gson().toJson(configRoot!!.flmModeList[0])
            this@EditDevicePresetViewModel.preset!!.dimItem = configRoot!!.dimItem
            this@EditDevicePresetViewModel.preset!!.dimDelay = configRoot!!.dimDelay
            // Three accumulated commands A, B, C are stored as "A,B,C".
            preset!!.fullCMd = FullCmdUtil.cmdList.joinToString(",")
            repository.updatePresetConfig(preset!!)
            updSta.postSuccess()
        }
    }

    private suspend fun getHsiColorPreset(){
        val colorList = configRepository.getHsiColorPreset()
        // When no presets exist, six hues 60 degrees apart (0 to 300) at saturation 100 are saved
        // for the current user.
        if (colorList.isNotEmpty()){
            targetDevice?.hsiColorPreset?.clear()
            targetDevice?.hsiColorPreset?.addAll(colorList)
        } else {
            // 无颜色预设时写入默认色相
            val list = listOf(0,60,120,180,240,300)
            list.forEach {
                configRepository.saveHsiColorPreset(HsiColorPreset(
                    0,
                    colorHue = it,
                    colorSat = 100,
                    userId = DataCenter.userId
                ))
            }
            targetDevice?.hsiColorPreset?.clear()
            // Re-reads from the repository so the list holds the stored rows rather than the local
            // seed values.
            targetDevice?.hsiColorPreset?.addAll(configRepository.getHsiColorPreset())
        }
    }

    //更新HSI颜色预设
    fun saveHsiColorPreset(colorPreset: HsiColorPreset){
        // Only persists the preset and does not change targetDevice's list.
        sqlLaunch {
            configRepository.saveHsiColorPreset(colorPreset)
        }
    }
}
