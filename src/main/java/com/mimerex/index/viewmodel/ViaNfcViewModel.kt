/*
 * Adds devices by NFC tag. viaNfcAddDevice reads a tag and checks that it has the needed keys,
 * that its model is NFC-capable and that its MAC is new in this session, then builds a pending
 * Device and posts it to supportNfcSta. writeToNfc writes join-network data back into the last
 * message read from the tag, and checkIfSuccess rereads the tag to see whether the device reports
 * that it joined. Both routes record toAddDevice in list and macMap and post it. getDevice fills
 * pairedMap so createDevice can flag taken addresses, and saveDevice and updDeviceChannel persist
 * results.
 */
package com.mimerex.index.viewmodel

import android.content.ContentValues
import android.content.Context
import android.nfc.Tag
import android.os.CountDownTimer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.bean.NfcJLNMutableLiveData
import com.mimerex.base.bean.OperateMutableLiveData
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.tryToInt
import com.mimerex.common.common.DataCenter
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.index.bean.Device
import com.mimerex.index.common.DeviceInfoDb
import com.mimerex.index.nanhelper.ConfigHelper
import com.mimerex.index.repository.DeviceRepository
import com.sybevel.nfcsdk.callback.NfcReadCallback
import com.sybevel.nfcsdk.callback.NfcWriteCallback
import com.sybevel.nfcsdk.function.NFCHelper
import com.sybevel.nfcsdk.msg.NfcMsg
import com.sybevel.nfcsdk.msg.ValidData
import com.sybevel.nfcsdk.utils.toHexString

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ViaNfcViewModel : BaseViewModel() {
    //本次添加了多少个设备
    var hasAddDeviceCount = 0
    /**
     * Passed to getNetData in writeToNfc and into every Device built by createDevice, so it must
     * be set before either runs.
     */
    var id = 0
    var list = mutableListOf<Device>()
    private val repository = DeviceRepository()
    /**
     * Set only by createDevice. Both success paths read it, so reaching them before any
     * createDevice call throws UninitializedPropertyAccessException.
     */
    lateinit var toAddDevice: Device

    val deviceData = MutableLiveData<Device>()
    /**
     * Channel values already used by stored devices and grouped devices, filled by getDevice. It
     * is only added to and never cleared.
     */
    var pairedMap = mutableSetOf<Int>()
    /**
     * Hex MAC strings of devices added in this session. viaNfcAddDevice rejects a tag whose MAC is
     * already here.
     */
    var macMap = mutableSetOf<String>()

    //当前是否需要检测nfc芯片是否支持入网
    var isNeedCheck = false
    /**
     * Receives either the pending Device or the string "fail", so observers must check the type.
     */
    val supportNfcSta = MutableLiveData<Any?>()
    val writeNfcDataSta = OperateMutableLiveData()
    val joinNetDataSta = NfcJLNMutableLiveData()
    val macRepeatSta = OperateMutableLiveData()

    //读取到的NFC数据
    var mReadNfcMsg: NfcMsg = NfcMsg()

    /**
     * 写入nfc数据
     */
    fun writeToNfc(tag: Tag, device: Device) {
        // The join data is fetched on IO, then the tag write and its callback are set up back on
        // Main.
        viewModelScope.launch(Dispatchers.Main) {
            //入网数据,即写的NFC数据
            val jLNValue = withContext(Dispatchers.IO) {
                // A null result from the SDK falls back to an empty array, which is still written
                // under key 512.
                NetrixLightSdk.netrixManger.getNetData(device.mac, id) ?: byteArrayOf()
            }
            LogUtil.e("qjs writeToNfc jLNValue=${jLNValue.toHexString()}")
            // Keeps every entry of the last read message except key 13 and adds key 512.
            // mReadNfcMsg must therefore come from a read of this same tag.
            val nfcWriteMsg = mReadNfcMsg.removeValidDataByKey(13)
                .addValidData(ValidData(512, jLNValue)).msgArray
            NFCHelper.writeTag(tag, nfcWriteMsg, object : NfcWriteCallback {
                override fun onNfcWriteFailure(e: Exception) {
                    LogUtil.e("qjs writeToNfc onNfcWriteFailure expection=$e")
                }

                // Same bookkeeping as the success branch of checkIfSuccess. A failed write is only
                // logged, and no LiveData is posted.
                override fun onNfcWriteSuccess() {
                    macMap.add(toAddDevice.mac)
                    list.add(toAddDevice)
                    deviceData.postValue(toAddDevice)
                    joinNetDataSta.postSuccess()
                }
            })
        }
    }

    /**
     * 通过nfc添加设备
     */
    fun viaNfcAddDevice(tag: Tag) {
        // While isNeedCheck is true, tags are ignored entirely until startTick's timer clears the
        // flag.
        if (!isNeedCheck)
            viewModelScope.launch {
                NFCHelper.readNfcTag(tag, object : NfcReadCallback {
                    override fun onNfcReadFailure(e: Exception) {
                        LogUtil.d("qjs vai nfc  onNfcReadFailure e=$e")
                    }

                    override fun onNfcReadSuccess(nfcMsg: NfcMsg) {
                        LogUtil.e("qjs ,onNfcReadSuccess 读取设备信息成功 开始判断是否支持NFC LINK nfcMsg=$nfcMsg")
                        mReadNfcMsg = nfcMsg
                        // The logs label keys 1, 3, 10 and 11 as KN_BMID, KN_ADDR, KN_MAC and
                        // KN_FB. All four must be present, otherwise "fail" is posted.
                        if (nfcMsg.containKey(11) && nfcMsg.containKey(10) && nfcMsg.containKey(
                                1
                            ) && nfcMsg.containKey(3)
                        ) {
                            // Key 1 is matched as hex padded to six digits, case-insensitively.
                            // For example, "1a2b" becomes "001a2b".
                            val modelDb =
                                DeviceInfoDb.list.find {
                                    it.deviceId.lowercase(Locale.getDefault()) ==
                                        nfcMsg.getValueByKey(1).toHexString()
                                            .padStart(6, '0').lowercase(Locale.getDefault())
                                }
                            // A model missing from DeviceInfoDb counts as 0, so it is treated as
                            // unsupported.
                            val isNfcConnect = modelDb?.isNfcConnect ?: 0
                            if (isNfcConnect == 0) {
                                LogUtil.e(
                                    "qjs ,viaNfcAddDevice 设备不支持NFCLINK  isNfcConnect=$isNfcConnect"
                                )
                                supportNfcSta.postValue("fail")
                                return
                            }
                            if (nfcMsg.isSupportNFCLink()) {
                                // A MAC already added in this session posts macRepeatSta and
                                // builds no Device.
                                if (macMap.contains(nfcMsg.getValueByKey(10).toHexString())
                                ) {
                                    macRepeatSta.postSuccess()
                                    return
                                }
                                LogUtil.e("qjs ,viaNfcAddDevice 设备支持NFCLINK 创建一个device")
                                // The address hex is turned into a decimal string, so "0010"
                                // becomes "16". A value that is not hex throws
                                // NumberFormatException inside the callback.
                                val device = createDevice(
                                    nfcMsg.getValueByKey(10).toHexString(),
                                    nfcMsg.getValueByKey(1).toHexString()
                                        .padStart(6, '0'),
                                    nfcMsg.getValueByKey(3).toHexString()
                                        .toInt(16).toString()
                                )
                                supportNfcSta.postValue(device)
                            } else {
                                LogUtil.e("qjs ,nfsMsg.isSupportNFCLink()=${nfcMsg.isSupportNFCLink()}")
                                supportNfcSta.postValue("fail")
                            }
                        }else{
                            supportNfcSta.postValue("fail")
                            LogUtil.e("qjs , this nfc data doesn't all contain KN_BMID=${nfcMsg.containKey(
                                1)},KN_ADDR=${nfcMsg.containKey(
                                3)},KN_MAC=${nfcMsg.containKey(
                                10)},KN_FB=${nfcMsg.containKey(
                                11)}")
                        }
                    }
                })
            }
    }

    /**
     * 检测设备是否入网成功
     */
    fun checkIfSuccess(tag: Tag, allTime: Long) {
      LogUtil.d("qjs checkAddSuccess  进来了  第一次读到第二次读间隔的时间=$allTime")
        viewModelScope.launch {
            // Enforces at least 1800 ms between the two reads. An allTime of 500 waits 1300 ms,
            // and an allTime of 2000 reads at once.
            if (allTime < 1800L) {
                delay(1800L - allTime)
            }
            NFCHelper.readNfcTag(tag, object : NfcReadCallback {
                override fun onNfcReadFailure(e: Exception) {
                    LogUtil.d("qjs checkAddSuccess  onNfcReadFailure e=$e")
                }

                override fun onNfcReadSuccess(nfcMsg: NfcMsg) {
                    LogUtil.d("qjs checkAddSuccess  第二次拉取到了 NFC数据成功 onNfcReadSuccess nfcMsg=$nfcMsg")

                    // Replaces the first read, so a later writeToNfc builds on this message.
                    mReadNfcMsg = nfcMsg
                    if (nfcMsg.containKey(11) && nfcMsg.containKey(10) && nfcMsg.containKey(
                            1
                        ) && nfcMsg.containKey(3)
                    ) {
                        if (nfcMsg.isSupportNFCLink()) {
                            if (nfcMsg.containKey(13)) {
                                // The logs call key 13 KN_JLNR. Hex "02" parses to 2 and means
                                // joined. Any other value posts no_success, and a missing key
                                // posts postFail_read_jlnr.
                                if (nfcMsg.getValueByKey(13).toHexString()
                                        .toInt(16) == 0x02
                                ) {
                                    LogUtil.d("qjs checkAddSuccess  onNfcReadSuccess 设备入网了，添加到数据库中和列表中")
                                    //入网成功
                                    macMap.add(nfcMsg.getValueByKey(10).toHexString())
                                    list.add(toAddDevice)
                                    deviceData.postValue(toAddDevice)
                                    joinNetDataSta.postSuccess()
                                } else {
                                    joinNetDataSta.postFail_read_jlnr_no_success()
                                    LogUtil.d("qjs checkAddSuccess  包含了KN_JLNR但是值不是02入网成功")
                                }
                            } else {
                                joinNetDataSta.postFail_read_jlnr()
                                LogUtil.e("qjs ,checkAddSuccess containKey KN_JLNR=false")
                            }
                        } else {
                            // Unlike viaNfcAddDevice, an unsupported or incomplete tag here only
                            // logs and posts nothing.
                            LogUtil.e("qjs ,checkAddSuccess nfsMsg.isSupportNFCLink()=${nfcMsg.isSupportNFCLink()}")
                        }
                    }else{
                        LogUtil.e("qjs , this nfc data doesn't all contain KN_BMID=${nfcMsg.containKey(
                            1)},KN_ADDR=${nfcMsg.containKey(
                            3)},KN_MAC=${nfcMsg.containKey(
                            10)},KN_FB=${nfcMsg.containKey(
                            11)}")
                    }
                }
            })
        }
    }

    fun startTick() {
        LogUtil.e("qjs ,开始倒计时，3S后如果没读到数据自动初始化状态")
        viewModelScope.launch {
            // With the interval equal to the total, the only effect is onFinish after 3000 ms. The
            // timer is created on the main thread, which has the Looper that CountDownTimer needs.
            object : CountDownTimer(3000, 3000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    isNeedCheck = false
                }
            }.start()
        }
    }

    /**
     * 创建设备
     */
    private fun createDevice(mac: String, bmid: String, addr: String): Device {
        // Same model lookup as in viaNfcAddDevice. With no match, the name becomes "UNKNOWN" and
        // originalName becomes empty.
        val modelDb = DeviceInfoDb.list.find {
            it.deviceId.lowercase(Locale.getDefault()) == bmid.lowercase(Locale.getDefault())
        }
        val deviceName = modelDb?.deviceName ?: "UNKNOWN"
        // Each call replaces the pending device that the write and check paths will record.
        toAddDevice = Device(
            0,
            bmid,
            addr,
            mac,
            deviceName,
            "",
            id,
            "netrix",
            userId = DataCenter.getUserId(),
            originalName = modelDb?.deviceName ?: ""
        )
        // 判断addr是否被占用
        toAddDevice.isAddrExist = pairedMap.contains(toAddDevice.channel.tryToInt)
        // isAddrExist is true only when the channel, converted by tryToInt, is already in
        // pairedMap. If getDevice has not finished yet, it stays false.
        return toAddDevice
    }

    /**
     * Loads in-use channels for this id from both single devices and group members. Repeated calls
     * accumulate.
     */
    fun getDevice(id: Int) {
        sqlLaunch {
            val list = repository.getDevice(id)
            val groupList = repository.getDeviceGroup(id)
            // The local list shadows the field list, so stored devices are never added to the
            // session list.
            list.forEach { pairedMap.add(it.channel.tryToInt) }
            groupList.forEach { group ->
                group.devices.forEach { g_device ->
                    pairedMap.add(g_device.channel.tryToInt)
                }
            }
        }
    }

    /**
     * 保存设备
     */
    fun saveDevice(context: Context, device: Device) {
        // Every stored row with this MAC is flagged isQuitMesh before the insert. If the insert
        // came first, the new row would be flagged too.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                //设备退网
                val values = ContentValues()
                values.put("isQuitMesh", 1)
                // The MAC is put inside single quotes directly in the condition string.
                repository.updAllDevice(values, "mac=${"'${device.mac}'"}")
                //添加设备
                repository.saveDevice(device)
                //保存默认配置
                ConfigHelper(context, device).initConfig()
                LogUtil.d("qjs 通过nfc添加设备-保存成功")
                // Counted only after the update, insert and default config all finish on IO. An
                // exception in an earlier step skips the count.
                hasAddDeviceCount++
            }
        }
    }

    /**
     * Bumps the scene's timestamp, then writes channel and isAddrExist and clears newAddr on the
     * row whose id matches the device.
     */
    fun updDeviceChannel(device: Device) {
        sqlLaunch {
            //更新场景时间戳
            repository.updSceneLastTime(device.sceneId)
            val values = ContentValues()
            values.put("channel", device.channel)
            values.put("isAddrExist", device.isAddrExist)
            values.put("newAddr", "")
            repository.updDeviceByCondition(values, "id=${device.id}")
        }
    }
}
