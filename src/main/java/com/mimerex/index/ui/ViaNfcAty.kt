/*
 * Adds devices found over NFC, lists them, and resolves channel clashes before returning the list
 * to its caller. The flow starts when onResume turns on reader mode, which routes each tag to
 * processTag. A first read goes to viaNfcAddDevice, and a supported device is written back to the
 * same tag. A successful write sets isNeedCheck and re-arms reader mode, so the next tag read
 * checks whether the device joined the mesh. mPullNfcTag, firstReadTime, isNeedCheck,
 * viewModel.list and pairedMap carry state between these steps.
 */
package com.mimerex.index.ui

import android.app.PendingIntent
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Handler
import android.view.View
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.ToastUtil
import com.mimerex.base.utils.tryToInt
import com.mimerex.common.nancmd.NetrixCmd
import com.mimerex.common.netrix.NetrixHostManger
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.common.widget.dialogv2.SetAddrDialog
import com.mimerex.index.R
import com.mimerex.index.adapter.NfcDeviceOperateAdapter
import com.mimerex.index.bean.Device
import com.mimerex.index.databinding.ActivityViaNfcAtyBinding
import com.mimerex.index.viewmodel.ViaNfcViewModel
import com.mimerex.index.widget.dialog.NfcBottomSheetDialog
import com.mimerex.index.widget.dialog.NfcCommonTipDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class ViaNfcAty : BaseViewBAty<ActivityViaNfcAtyBinding, ViaNfcViewModel>() {

    /**
     * Filled from the "id" intent extra by the ARouter injector, then handed to the view model in
     * initData.
     */
    @JvmField
    var id = 0
    var mNfcAdapter: NfcAdapter? = null
    lateinit var mNfcBottomSheetDialog: NfcBottomSheetDialog
    private lateinit var adp: NfcDeviceOperateAdapter
    private val pagerDelegate = PagerDelegate()
    private var quickDrawable: QuickDrawable = QuickDrawable()
    private var pendingIntent: PendingIntent? = null
    var mNfcChangeAddressDialog: SetAddrDialog? = null
    var mNfcConflictedAddressDialog: NfcCommonTipDialog? = null
    private var readerCallback: NfcAdapter.ReaderCallback? = null
    /**
     * Set when a tag is first read; processTag subtracts it during the verification read to get
     * the elapsed milliseconds.
     */
    private var firstReadTime = 0L
    /**
     * Assigned only in processTag; the supportNfcSta observer writes the device data to whichever
     * tag was stored here last.
     */
    lateinit var mPullNfcTag: Tag //没有初始化，没有取到的tag
    override fun initUI() {
        super.initUI()
        binding.navi.setTitle(R.string.nfc_by)
        binding.navi.setLeftIcon(R.drawable.ic_return)
        binding.navi.hideLine()
        // 弹窗
        mNfcBottomSheetDialog = NfcBottomSheetDialog(this@ViaNfcAty)
        mNfcBottomSheetDialog.window?.apply {
            setDimAmount(0.1f)
        }
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this)//获取NfcAdapter间接获取NFC功能
        pendingIntent =
            PendingIntent.getActivity(
                this, 0,
                Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_MUTABLE
            )
        mNfcBottomSheetDialog.setTextViewText(R.string.nfc_scan)
        // Showing this sheet matters: processTag ignores every tag while it is hidden.
        mNfcBottomSheetDialog.show()
        // The scan button starts blue and the done button grey.
        setBtnEnable(binding.btnScan)
        setBtnDisable(binding.btnDone)
        binding.clFull.visibility = View.GONE
    }

    override fun initData() {
        super.initData()
        // The id must reach the view model before getDevice runs, and the adapter shares
        // viewModel.list, so rows follow changes to it.
        viewModel.id = id
        viewModel.getDevice(id)
        adp = NfcDeviceOperateAdapter(viewModel.list)
        pagerDelegate.with(binding.rvNfcDevice, adp).linerLayoutManger(this).init(this)
        initListen()
    }

    private fun initListen() {
        binding.navi.setLeftClick {
            checkAllComplete()
        }

        binding.btnScan.setOnClickListener {
            mNfcBottomSheetDialog.show()
        }

        // 读取设备
        viewModel.deviceData.observe(this) {
            pagerDelegate.loadSuccess(viewModel.list.size)
            if (viewModel.list.size > 0) {
                binding.clFull.visibility = View.VISIBLE
                binding.clEmpty.visibility = View.GONE
                // Each loaded device's channel joins pairedMap, so both the manual and the
                // automatic channel picks avoid it.
                viewModel.pairedMap.add(it.channel.tryToInt)
                //写入数据库
                viewModel.saveDevice(this, it)
            }
        }

        // 读取到支持nfc设备，改变读取按钮样式，去写入到标签在
        viewModel.supportNfcSta.observe(this) {
            if (it is Device) {
                binding.btnDone.setTextColor(resources.getColor(R.color.cDark4))
                // Reaching here means the device is supported; its data is written to the tag from
                // the last read.
                viewModel.writeToNfc(mPullNfcTag, it)
            }
            if (it is String) {
                ToastUtil.show(R.string.nfc_device_not_support_tip)
            }
        }

        // 写入nfc数据成功，去检验在设备的激活状态
        viewModel.writeNfcDataSta.observe(this) {
            if (it == 1) {
                LogUtil.e("dev writeNfcDataSta is success 设置isNeedCheck = true")
                // Setting isNeedCheck makes processTag treat the next tag as a join check rather
                // than a new device.
                viewModel.isNeedCheck = true //检查是否加入成功
                viewModel.startTick()
                binding.btnDone.setTextColor(resources.getColor(R.color.colorWhite))
                readNfcActive()//读取nfc信息，验证是否加入mesh成功
            }
        }


        // 是否加入mesh成功
        viewModel.joinNetDataSta.observe(this) {
            if (it == 0) ToastUtil.show(R.string.nfc_fail_add_open_fixture)//nfc加入失败
            if (it == 2) ToastUtil.show(R.string.nfc_fail_add) //加入失败
            if (it == 1) {
                binding.btnDone.setTextColor(resources.getColor(R.color.colorWhite))
                ToastUtil.show(R.string.nfc_success_add)//加入成功
            }
        }

        viewModel.macRepeatSta.observe(this) {
            if (it == 1) {
                ToastUtil.show(R.string.nfc_no_need_rescan)  // 无需重复扫描
            }
        }


        //完成按钮
        binding.btnDone.setOnClickListener {
            // If any listed device has a clashing address, the auto-reset dialog opens; otherwise
            // the screen closes only when every device is done.
            val addrConflict = viewModel.list.find { it.isAddrExist } != null
            if (addrConflict) {
                showNfcConflictedAddressDialog()
            } else {
                checkAllComplete()
            }

        }

        adp.setOnItemClickListener { _, _, position ->
            if (viewModel.list[position].isAddrExist) {
                showNfcChangeAddressDialog(position)
            }
        }
    }


    private fun readNfcActive() {
        LogUtil.e("dev 延时倒计时，readNfcActive 倒计时结束后重新激活一次nfc，主动读取NFC信息")
        // After 700 ms, reader mode is turned off and on again with the saved callback so the tag
        // is read once more. Unlike onResume, these flags leave out
        // FLAG_READER_NO_PLATFORM_SOUNDS.
        Handler().postDelayed({
            //重新设置一次读取nfc设置
            LogUtil.e("dev 延时结束，readNfcActive 重新激活一次nfc，主动读取NFC信息")
            mNfcAdapter?.disableReaderMode(this)
            mNfcAdapter?.enableReaderMode(
                this, readerCallback,
                NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B or NfcAdapter.FLAG_READER_NFC_F or NfcAdapter.FLAG_READER_NFC_V,
                null
            )
        }, 700)
    }


    /**
     * The screen closes only when hasAddDeviceCount equals the list size. For example, 3 found and
     * 2 added keeps it open. With 0 and 0, an empty list is posted under event code 511 and the
     * screen finishes.
     */
    fun checkAllComplete() {
        //已经配网完成的设备和 检测到的设备相等，那么就是所有数据都处理完毕了
        if (viewModel.hasAddDeviceCount == viewModel.list.size) {
            //如果所有的数据都已经处理完毕了。那么需要通知给外面的fragment刷新界面。从而可以看到设备更新
            EventBus.getDefault().post(NormalEventBean<MutableList<Device>>(511,viewModel.list))
            finish()
        }
    }

    // 地址冲突，自动处理地址
    private fun showNfcConflictedAddressDialog() {
        // The dialog is built once with cancelable(false) and reused on later clicks.
        mNfcConflictedAddressDialog = mNfcConflictedAddressDialog ?: NfcCommonTipDialog().cancelable(false)
        mNfcConflictedAddressDialog.apply {
            this?.setOnDone {
                // Runs on lifecycleScope, so it is cancelled if the activity is destroyed. The 200
                // ms delay comes between the reassignment and the completion check.
                lifecycleScope.launch {
                    autoSetAddressCode()
                    delay(200)
                    checkAllComplete()
                }
            }
            this?.showInActivity(this@ViaNfcAty)
            this?.setTitle(getString(R.string.nfc_auto_reset_address_title))
            this?.setContent(getString(R.string.nfc_auto_reset_address_content))
        }
    }


    //地址冲突。更改通道
    private fun showNfcChangeAddressDialog(position: Int) {
        // Built once and reused. Each call registers a new confirm handler that is bound to this
        // position.
        mNfcChangeAddressDialog = mNfcChangeAddressDialog ?: SetAddrDialog().cancelable(false)
        mNfcChangeAddressDialog.apply {

            this?.setOnConfrim {
                val pairMap = viewModel.pairedMap
                // The dialog hands on its trimmed text, already checked to be 1 to 512. A channel
                // already in pairedMap shows the conflict label and keeps the dialog open.
                if (pairMap.contains(it.toInt())) { //通道重复
                    mNfcChangeAddressDialog!!.tvConflicted.visibility = View.VISIBLE
                } else {  //通道合法
                    // Confirming updates the row, registers the channel, sends it to the device by
                    // mac, saves it and refreshes that row.
                    viewModel.list[position].channel = it
                    viewModel.list[position].isAddrExist = false
                    mNfcChangeAddressDialog!!.dismiss()
                    viewModel.pairedMap.add(viewModel.list[position].channel.tryToInt)
                    NetrixCmd.setCh(viewModel.list[position].mac, viewModel.list[position].channel)
                    viewModel.updDeviceChannel(viewModel.list[position])
                    adp.notifyItemChanged(position)
                }
            }
            // Once shown, the dialog hides any earlier conflict label and is filled with this
            // device's name and current channel.
            this?.showInActivity(this@ViaNfcAty)
            this?.tvConflicted?.visibility = View.GONE
            this?.setName(viewModel.list[position].name)
            this?.content = viewModel.list[position].channel
        }

    }

    /**
     * Conflicting devices are collected first. Each then takes the lowest channel in 1..512 that
     * is missing from pairedMap. That channel is added at once, so the next device gets the next
     * free one. For example, with {1,2,4} taken, two conflicts get 3 and then 5. If all 512
     * channels are taken, the device keeps isAddrExist.
     */
    internal fun autoSetAddressCode() {
        //0.从池塘中捞出addrconflicts中塞入的device
        val list = viewModel.list
        val addrConflicts = arrayListOf<Device>()
        list.forEach {
            if (it.isAddrExist) {
                addrConflicts.add(it)
            }
        }
        //1.为每个冲突设备分配第一个未占用的通道
        addrConflicts.forEach {
            for (i in 1..512) {
                if (!viewModel.pairedMap.contains(i)) {
                    NetrixCmd.setCh(it.mac, "$i")
                    it.channel = "$i"
                    it.isAddrExist = false
                    viewModel.updDeviceChannel(it)
                    viewModel.pairedMap.add(i)
                    break
                }
            }
        }
    }

    /**
     * Both button helpers reuse one QuickDrawable with a corner radius of 20 and change only the
     * colour.
     */
    private fun setBtnEnable(view: Button) {
        quickDrawable.apply {
            corner(20)
                .color(ContextCompat.getColor(this@ViaNfcAty, com.mimerex.common.R.color.colorBaseBlue2))
                .into(view)
        }
    }

    private fun setBtnDisable(view: Button) {
        quickDrawable.apply {
            corner(20)
                .color(ContextCompat.getColor(this@ViaNfcAty, com.mimerex.common.R.color.cDark3))
                .into(view)
        }
    }

    override fun onResume() {
        super.onResume()
        // A new callback is made on each resume and kept so readNfcActive can re-enable reader
        // mode with it. The flags cover NFC-A, B, F and V and mute platform sounds.
        readerCallback = NfcAdapter.ReaderCallback { tag -> processTag(tag) }
        mNfcAdapter?.enableReaderMode(
            this,
            readerCallback,
            NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B or NfcAdapter.FLAG_READER_NFC_F or NfcAdapter.FLAG_READER_NFC_V or NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS,
            null
        )
    }

    override fun onPause() {
        super.onPause()
        // Reader mode stops on pause, so tags are only handled while the activity is in the
        // foreground.
        mNfcAdapter?.disableReaderMode(this)
    }
    override fun onDestroy() {
        super.onDestroy()
        LogUtil.e("dev ,vianfc onDestroy.hostMac=${NetrixHostManger.hostMac}")
        // The SDK disconnect happens only if at least one device was listed and a host mac is
        // known.
        if (viewModel.list.size > 0 && NetrixHostManger.hostMac.isNotEmpty()) {
            NetrixLightSdk.disconnect()
        }
    }


    private fun processTag(tag: Tag) {
        if (mNfcBottomSheetDialog.isShowing) { //如果当前弹窗再显示在界面上
            mPullNfcTag = tag
            LogUtil.e("dev ,processTag viewModel.isNeedCheck=${viewModel.isNeedCheck}")
            // The flag is cleared before checkIfSuccess runs, so any later tag starts a fresh add.
            if (viewModel.isNeedCheck) { //读取激活nfc mesh。验证是否加入成功
                LogUtil.e("dev ,processTag 检查是否加入成功")
                viewModel.isNeedCheck = false
                viewModel.checkIfSuccess(tag, System.currentTimeMillis() - firstReadTime)
            } else {
                LogUtil.e("dev ,processTag 流程开始，读取NFC设备")
                firstReadTime = System.currentTimeMillis() //首次读取时间
                viewModel.viaNfcAddDevice(tag) // 设备nfc读取
            }

        }
    }
}
