/*
 * Holds the state of an NFC tag configuration screen and runs tag reads and writes through
 * NFCHelper on the IO dispatcher. getNfcConfig loads config entries from NfcRepository into
 * nfcDataList. Each operation reports its outcome through its own OperateMutableLiveData, as
 * success or fail. readNfc works with the flags isPushing, isReadyPush and isNeedManual: a read
 * while not pushing stores the tag's message in mPushNfcMsg, and a read while pushing compares key
 * 1 against that message to decide whether the push may go ahead. Address and space inputs are
 * clamped into range before they are stored in LiveData.
 */
package com.mimerex.index.viewmodel

import android.content.Intent
import android.nfc.NfcAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.bean.OperateMutableLiveData
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.to3String
import com.mimerex.index.bean.NFCBean
import com.mimerex.index.bean.Nfc
import com.mimerex.index.repository.NfcRepository
import com.sybevel.nfcsdk.callback.NfcReadCallback
import com.sybevel.nfcsdk.callback.NfcWriteCallback
import com.sybevel.nfcsdk.function.NFCHelper
import com.sybevel.nfcsdk.msg.NfcMsg
import com.sybevel.nfcsdk.utils.toHexString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NfcConfigViewModel : BaseViewModel() {

    private val repository = NfcRepository()

    @JvmField val getNfcConfigDataSta = OperateMutableLiveData()
    fun getGetNfcConfigDataSta() = getNfcConfigDataSta

    @JvmField val writeNfcDataSta = OperateMutableLiveData()
    fun getWriteNfcDataSta() = writeNfcDataSta

    @JvmField val readNfcDataSta = OperateMutableLiveData()
    fun getReadNfcDataSta() = readNfcDataSta

    // nfc config 数据
    @JvmField val nfcDataList = mutableListOf<NFCBean>()
    fun getNfcDataList() = nfcDataList

    // 搭载板列表
    @JvmField var mBoradStringList: MutableList<String> = ArrayList<String>()
    fun getMBoradStringList() = mBoradStringList
    fun setMBoradStringList(mBoradStringList: MutableList<String>) {
        this.mBoradStringList = mBoradStringList
    }

    // 系列列表
    @JvmField var mSeriesStringList: MutableList<String> = ArrayList<String>()
    fun getMSeriesStringList() = mSeriesStringList
    fun setMSeriesStringList(mSeriesStringList: MutableList<String>) {
        this.mSeriesStringList = mSeriesStringList
    }

    // 灯具型号列表
    @JvmField var mFixtureStringList: MutableList<String> = ArrayList<String>()
    fun getMFixtureStringList() = mFixtureStringList
    fun setMFixtureStringList(mFixtureStringList: MutableList<String>) {
        this.mFixtureStringList = mFixtureStringList
    }

    // 灯具已设置nfc状态数据列表
    @JvmField var nfcStaModeList: MutableList<Nfc> = ArrayList<Nfc>()
    fun getNfcStaModeList() = nfcStaModeList
    fun setNfcStaModeList(nfcStaModeList: MutableList<Nfc>) {
        this.nfcStaModeList = nfcStaModeList
    }

    // DMX 字符串列表
    @JvmField var mDmxStringList: MutableList<String> = ArrayList<String>()

    // 地址
    @JvmField var mAddress = MutableLiveData<String>().apply { value = "001" }

    fun getMDmxStringList() = mDmxStringList
    fun setMDmxStringList(mDmxStringList: MutableList<String>) {
        this.mDmxStringList = mDmxStringList
    }

    fun getMAddress() = mAddress
    fun setMAddress(mAddress: MutableLiveData<String>) {
        this.mAddress = mAddress
    }

    // 路数
    @JvmField var mSpace = MutableLiveData<Int>().apply { value = 0 }
    fun getMSpace() = mSpace
    fun setMSpace(mSpace: MutableLiveData<Int>) {
        this.mSpace = mSpace
    }

    //  固定地址需要提示的数据
    @JvmField val showLimitMsg = OperateMutableLiveData()
    fun getShowLimitMsg() = showLimitMsg

    // 当前设置的nfc标签的 nfc对象
    @JvmField var mCurrentNfcSta: Nfc? = null
    fun getMCurrentNfcSta() = mCurrentNfcSta
    fun setMCurrentNfcSta(mCurrentNfcSta: Nfc?) {
        this.mCurrentNfcSta = mCurrentNfcSta
    }

    //最新拉取的标签数据
    @JvmField var mPushNfcMsg = NfcMsg()
    fun getMPushNfcMsg() = mPushNfcMsg

    fun setMPushNfcMsg(mPushNfcMsg: NfcMsg) {
        this.mPushNfcMsg = mPushNfcMsg
    }

    // 当前是否正在推送
    @JvmField var isPushing = false
    fun isPushing() = isPushing
    fun setPushing(isPushing: Boolean) {
        this.isPushing = isPushing
    }

    // 是否准备推送
    @JvmField var isReadyPush = false
    fun isReadyPush() = isReadyPush
    fun setReadyPush(isReadyPush: Boolean) {
        this.isReadyPush = isReadyPush
    }

    // 是否需要手动处理标签
    @JvmField var isNeedManual = false
    fun isNeedManual() = isNeedManual
    fun setNeedManual(needManual: Boolean) {
        this.isNeedManual = needManual
    }

    // 最新解析的标签数据
    @JvmField var mParseNfcMsg = NfcMsg()
    fun getMParseNfcMsg() = mParseNfcMsg

    fun setMParseNfcMsg(mParseNfcMsg: NfcMsg) {
        this.mParseNfcMsg = mParseNfcMsg
    }

    /**
     * Passes three lambdas to BaseViewModel's launch: the repository call, a success handler that
     * clears nfcDataList before refilling it so no entries from an earlier load remain, and a
     * failure handler.
     */
    fun getNfcConfig() {
        launch({
            repository.getNfcConfig()
        }, {
            nfcDataList.clear()
            nfcDataList.addAll(it)
            getNfcConfigDataSta.postSuccess()
        }, {
            getNfcConfigDataSta.postFail()
        })
    }

    // 设置地址，与当前值相同时不重复赋值
    fun setAddressCode(value: String) {
        // Returns early when the value is unchanged, so the limit message is not posted again and
        // mAddress observers are not triggered again.
        if (mAddress.value != null && mAddress.value == value) return
        // Zero is ignored and leaves the previous address in place; text that is not a number
        // makes toInt throw.
        if (value.isNullOrEmpty() || value.toInt() == 0) return
        // 超过 512 时提示限制
        if (value.toInt() > 512) {
            showLimitMsg.postSuccess()
        } else {
            showLimitMsg.postFail()
        }
        // For example, "600" posts the limit message and stores to3String(512), while "7" stores
        // to3String(7).
        val address = value.toInt().coerceAtMost(512).coerceAtLeast(1)
        mAddress.value = address.to3String()
    }

    // 设置路数，限制在 0..511
    fun setSpace(value: Int, forceUpdate: Boolean = false) {
        // The check compares the raw argument, not the clamped one: setSpace(600) stores 511, and
        // a second setSpace(600) assigns again because 511 != 600. forceUpdate reassigns even an
        // equal value.
        if (mSpace.value == null || mSpace.value != value || forceUpdate) {
            mSpace.value = value.coerceAtLeast(0).coerceAtMost(511)
        }
    }

    /**
     * Logs the bytes as hex and hands them to NFCHelper.writeTag inside a coroutine on
     * Dispatchers.IO; the write callback reports the result through writeNfcDataSta.
     */
    fun writeToNfc(intent: Intent, fileContent: ByteArray) {
        viewModelScope.launch(Dispatchers.IO) {
            LogUtil.e("kdm writeToNfc fileContent =" + fileContent.toHexString())
            NFCHelper.writeTag(intent, fileContent, object : NfcWriteCallback {
                override fun onNfcWriteSuccess() {
                    LogUtil.e("kdm writeToNfc onNfcWriteSuccess")
                    writeNfcDataSta.postSuccess()
                }

                override fun onNfcWriteFailure(e: Exception) {
                    LogUtil.e("kdm writeToNfc onNfcWriteFailure expection=${e}")
                    writeNfcDataSta.postFail()
                }
            })
        }
    }

    fun readNfc(intent: Intent) {
        viewModelScope.launch(Dispatchers.IO) {
            NFCHelper.readNfcTag(intent, object : NfcReadCallback {
                override fun onNfcReadFailure(e: Exception) {
                    // After a failed read, manual handling is flagged only for
                    // ACTION_TAG_DISCOVERED intents; any other action clears the flag.
                    if (NfcAdapter.ACTION_TAG_DISCOVERED == intent.action) {
                        setNeedManual(true)
                    } else {
                        setNeedManual(false)
                    }
                    getReadNfcDataSta().postFail()
                    LogUtil.e("kdm onNfcReadFailure Exception=${e}")
                }

                override fun onNfcReadSuccess(nfsMsg: NfcMsg) {
                    setNeedManual(false)
                    // A tag with no valid entries fails the read when not pushing, but while
                    // pushing it still marks the push as ready.
                    if (nfsMsg.validDatas.isEmpty()) {
                        if (!isPushing()) {
                            LogUtil.e("kdm readNfc onNfcReadSuccess but the data version is not match mimerex data")
                            getReadNfcDataSta().postFail()
                            return
                        } else {
                            setReadyPush(true)
                        }
                    } else {
                        // Not pushing: the tag's message becomes the baseline that later reads are
                        // checked against.
                        if (!isPushing()) {//准备开始推送，获取固有配置数据
                            setMPushNfcMsg(nfsMsg)
                        } else {// 正在推送校验产品
                            // Key 1 is compared as hex text. On a match the push is marked ready
                            // and entries are merged into the baseline; on a mismatch the message
                            // goes to mParseNfcMsg and the push is not ready.
                            if (getMPushNfcMsg().getValueByKey(1).toHexString() == nfsMsg.getValueByKey(1).toHexString()) {
                                setReadyPush(true)
                                nfsMsg.validDatas.forEach {
                                    // 刷新
                                    if (getMPushNfcMsg().getValueByKey(it.keyvale) == it.value) {
                                        getMPushNfcMsg().addValidData(it)
                                    }
                                    if (getMPushNfcMsg().containKey(it.keyvale).not()) {
                                        getMPushNfcMsg().addValidData(it)
                                    }
                                }
                            } else {
                                setMParseNfcMsg(nfsMsg)
                                setReadyPush(false)
                            }
                        }
                    }
                    LogUtil.e("kdm readNfc onNfcReadSuccess the pull NfcMsg= $nfsMsg")
                    // Success is posted on every path except the empty-data case while not
                    // pushing, and that includes a key 1 mismatch.
                    getReadNfcDataSta().postSuccess()
                }
            })
        }
    }

    /**
     * Returns true only when the values for keys 8, 9 and 4 each parse as hex to a positive
     * number. For example, a hex string of "0000" for key 8 parses to 0, which makes the result
     * false.
     */
    fun isRightValue(nfcMsg: NfcMsg): Boolean {
        var canOtaDeviceVersion = true
        if (nfcMsg.getValueByKey(8).toHexString().toInt(16) <= 0
            || nfcMsg.getValueByKey(9).toHexString().toInt(16) <= 0
            || nfcMsg.getValueByKey(4).toHexString().toInt(16) <= 0
        ) {
            canOtaDeviceVersion = false
        }
        return canOtaDeviceVersion
    }
}
