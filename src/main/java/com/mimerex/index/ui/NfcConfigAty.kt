/*
 * Lets the user pick a fixture and its DMX settings, then writes them to an NFC tag or reads a tag
 * back into the form. Fixture data, arranged as brand, series, fixture and modes, comes from a
 * bundled nfc.json and may be replaced by a list the view model fetches. Choices are stored as
 * keyed ValidData entries in the view model's mPushNfcMsg. A tag scan arriving in onNewIntent
 * starts viewModel.readNfc, and the readNfcDataSta observer then either writes mPushNfcMsg (push)
 * or fills the form through autoFillContent (pull). Foreground dispatch runs only between onResume
 * and onPause, and scans count only while the bottom sheet is showing.
 */
package com.mimerex.index.ui

import android.app.PendingIntent
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.nfc.NfcAdapter
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.utils.LanguageUtil
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.ToastUtil
import com.mimerex.base.utils.to2String
import com.mimerex.base.utils.to3String
import com.mimerex.base.utils.to4StringRadix16
import com.mimerex.common.util.FileUtil
import com.mimerex.index.R
import com.mimerex.index.bean.NFCBean
import com.mimerex.index.databinding.ActivityNfcConfigAtyBinding
import com.mimerex.index.viewmodel.NfcConfigViewModel
import com.mimerex.index.widget.dialog.NfcBottomSheetDialog
import com.mimerex.index.widget.dialog.NfcCommonSpinner
import com.mimerex.index.widget.dialog.NfcCommonTipDialog
import com.sybevel.nfcsdk.msg.NfcMsg
import com.sybevel.nfcsdk.msg.ValidData
import com.sybevel.nfcsdk.utils.hexStringToBytes
import com.sybevel.nfcsdk.utils.toHexString
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Activity bound to ActivityNfcConfigAtyBinding and NfcConfigViewModel. The view model holds the
 * message being built, the current mode entry and the spinner lists, while this class holds the
 * selection indexes into localNfcDate and the UI toggles.
 */
class NfcConfigAty : BaseViewBAty<ActivityNfcConfigAtyBinding, NfcConfigViewModel>() {

    /**
     * One drawable builder is reused to restyle the success card, the push button and the spinner
     * anchors; each use sets corner and colour afresh before into().
     */
    private var quickDrawable: QuickDrawable = QuickDrawable()
    /**
     * Fixture tree indexed by mBoardIndex, mSeriesIndex and mFixtureIndex; it is filled from
     * nfc.json in initData and replaced when the view model reports that its own list has loaded.
     */
    var localNfcDate: List<NFCBean> = mutableListOf()
    /**
     * Indexes of the chosen brand, series and fixture. -1 means nothing is chosen at that level,
     * and choosing a higher level resets the lower ones to -1.
     */
    private var mBoardIndex = -1
    private var mSeriesIndex = -1
    private var mFixtureIndex = -1
    /**
     * When true, a successful write moves the address on by the written fixture's footprint plus
     * the spacing.
     */
    var mAutoComputAddressCode = true
    /**
     * Mirrors the CRMX disconnect tick box; setDisConnectCmrx writes the matching value under key
     * 14.
     */
    var mDisconnectCRMX = false
    /**
     * CRMX type of the selected fixture. Above zero, the CRMX option is shown and key 14 is kept;
     * at zero, the option is hidden.
     */
    var mCrmxType = 0
    /**
     * Labels for the dim curve, reduce/smoothing and loss behaviour spinners, built in initData. A
     * chosen index is sent as the index itself for reduce and smoothing, and as index plus one for
     * dim curve and loss behaviour.
     */
    lateinit var mDimCureStringList: MutableList<String>
    lateinit var mReduceSmoothStringList: MutableList<String>
    lateinit var mLossBehavStringList: MutableList<String>
    /**
     * Tip dialogs are created on first use and then reused, so any handler is set once at
     * creation.
     */
    var mPushFailDialog: NfcCommonTipDialog? = null
    var mPullFailDialog: NfcCommonTipDialog? = null
    var mManualConfigDialog: NfcCommonTipDialog? = null
    var mBmidNotPairDialog: NfcCommonTipDialog? = null
    private lateinit var mCommonSpinner: NfcCommonSpinner
    var mNfcAdapter: NfcAdapter? = null
    lateinit var mNfcBottomSheetDialog: NfcBottomSheetDialog

    /**
     * Routes discovered tags back to this activity; see onResume.
     */
    private lateinit var pendingIntent: PendingIntent
    /**
     * Intent of the last scanned tag, kept so the read-then-write sequence in the readNfcDataSta
     * observer writes to the same tag.
     */
    lateinit var mPullNfcIntent: Intent
    lateinit var inputManager: InputMethodManager

    /**
     * Sets up the toolbar, dialogs and NFC adapter, plus observers for address, spacing and the
     * limit flag. It then hides the config form until a fixture is chosen.
     */
    override fun initUI() {
        super.initUI()

        inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

        binding.navi.setTitle(R.string.nfc_config)
        binding.navi.setLeftIcon(R.drawable.ic_return)
        binding.navi.setRightIcon(R.drawable.ic_top_info)
        binding.navi.setRight2Icon(R.drawable.ic_open_dmx_url_disable)
        binding.navi.hideLine()
        binding.tvDmxReduceCh.isSelected = true
        binding.tvDmxDimCurve.isSelected = true
        binding.tvDmxSmooth.isSelected = true
        binding.tvDmxLossBehav.isSelected = true

        mCommonSpinner = NfcCommonSpinner(this)
        mNfcBottomSheetDialog = NfcBottomSheetDialog(this)

        // Null on devices without NFC; every later use goes through a safe call.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this)

        // SINGLE_TOP makes a scan reuse this instance and arrive in onNewIntent instead of
        // starting a new activity. FLAG_MUTABLE lets the system add the tag extras to the intent.
        pendingIntent = PendingIntent.getActivity(
            this, 0, Intent(
                this, javaClass
            ).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE
        )

        // Form, divider and DMX link stay hidden, and push stays disabled, until a fixture is
        // chosen or pulled.
        canShowFullView(false)


        // Raises the tip arrow and text above neighbouring views so they draw on top when shown.
        binding.triv.z = 1f
        binding.tvInfo.z = 1f
        // The address is kept as a string. The minus icon is disabled at 1 and the plus icon at
        // 512, so stepping keeps it within 1..512, and empty values are ignored. setText here
        // fires the field's watcher, which skips a value equal to this one.
        viewModel.mAddress.observe(this) {
            if (it!!.isNotEmpty()) {
                binding.editAddressCodeContent.setText(it)
                if (it.toInt() == 1) {
                    binding.editAddressCodeContent.setIconSubAndAddEnable(false, true)
                } else if (it.toInt() == 512) {
                    binding.editAddressCodeContent.setIconSubAndAddEnable(true, false)
                } else {
                    binding.editAddressCodeContent.setIconSubAndAddEnable(true, true)
                }
            }
        }
        // Spacing follows the same rule over 0..511: minus is off at 0 and plus is off at 511.
        viewModel.mSpace.observe(this) {
            binding.editSpaceContent.setText(it.toString())
            if (it == 0) {
                binding.editSpaceContent.setIconSubAndAddEnable(false, true)
            } else if (it == 511) {
                binding.editSpaceContent.setIconSubAndAddEnable(true, false)
            } else {
                binding.editSpaceContent.setIconSubAndAddEnable(true, true)
            }
        }

        // A value of 1 shows the over-limit warning and blocks pushing; any other value clears it.
        viewModel.showLimitMsg.observe(this) { visiable ->
            showLimitMsg(visiable!!)
        }


        // Styles the push success card, which starts hidden and is shown by showPushSuccessInfo.
        quickDrawable.corner(13).color(ContextCompat.getColor(this, R.color.cDark3)).border(1)
            .borderColor(
                ContextCompat.getColor(this, R.color.colorBaseBlue2)
            ).into(binding.viewPushSuccess)
        binding.groupPushSuccess.visibility = View.GONE

    }

    /**
     * Builds the option label lists, loads the fixture tree, starts the remote fetch and wires the
     * result observers, then registers the click listeners.
     */
    override fun initData() {
        super.initData()

        mReduceSmoothStringList = mutableListOf(
            resources.getString(R.string.fan_off), resources.getString(R.string.fan_on)
        )
        mDimCureStringList = mutableListOf(
            resources.getString(R.string.nfc_dim_cure_linear),
            resources.getString(R.string.nfc_dim_cure_exponential),
            resources.getString(R.string.nfc_dim_cure_logarithmic),
            resources.getString(R.string.nfc_dim_cure_s_curve),
            resources.getString(R.string.nfc_dim_cure_gamma_2_2),
            resources.getString(R.string.nfc_dim_cure_gamma_2_4),
            resources.getString(R.string.nfc_dim_cure_gamma_2_6)
        )
        mLossBehavStringList = mutableListOf(
            resources.getString(R.string.nfc_dim_loss_behav_hold_last_command),
            resources.getString(R.string.nfc_dim_loss_behav_black_out),
            resources.getString(R.string.nfc_dim_loss_behav_fade_out),
            resources.getString(R.string.nfc_dim_loss_behav_hold_2_min_and_fade_out)
        )
        // TypeToken keeps the generic element type, so Gson builds NFCBean objects rather than
        // maps.
        val type = object : TypeToken<MutableList<NFCBean>>() {}.type
        // This bundled copy is used until, or unless, the view model's fetch succeeds.
        val nfc = FileUtil.getJson(this, "nfc.json")
        localNfcDate = Gson().fromJson(nfc, type)
        for (nfcBean in localNfcDate) {
            viewModel.mBoradStringList.add(nfcBean.getBrandName())

        }
        // The fetch result arrives through getNfcConfigDataSta. Only status 1 replaces the local
        // tree and rebuilds the brand list; any other status keeps the bundled data.
        viewModel.getNfcConfig()
        viewModel.getNfcConfigDataSta.observe(this) { sta ->
            if (sta != null && sta == 1) {
                localNfcDate = viewModel.nfcDataList
                viewModel.mBoradStringList.clear()
                binding.tvBrandContent.setHintTextColor(getColor(R.color.white))
                for (nfcBean in localNfcDate) {
                    viewModel.mBoradStringList.add(nfcBean.getBrandName())

                }
            }
        }
        // Write result: 1 means success, while null or anything else shows the push failure
        // dialog.
        viewModel.writeNfcDataSta.observe(this) {
            if (it != null && it == 1) {
                // Move the address on by the footprint of the fixture just written
                if (mAutoComputAddressCode) {
                    // Example: address 10, footprint 8 and spacing 2 with reduce off give 10 + 8 +
                    // 2 = 20. With reduce on, the fixture's reducedChannel takes the place of the
                    // footprint. The choice is made by comparing the reduce label's text with the
                    // off string.
                    viewModel.setAddressCode(
                        (viewModel.mAddress.value!!.toInt() +
                                if (binding.tvDmxReduceChContent.text == getString(R.string.fan_off)) {
                                    (viewModel.mCurrentNfcSta!!.dmxFootprint + viewModel.mSpace.value!!)
                                } else {
                                    (viewModel.mCurrentNfcSta!!.reducedChannel + viewModel.mSpace.value!!)
                                })
                            .toString()
                    )
                }
                // Shows the summary card, which hides itself after three seconds.
                showPushSuccessInfo(true)
            } else {
                showNFCPushFailDialog()
            }
        }
        // The read result drives both flows. A push always starts with a read: if the view model
        // marks the tag ready, the message is written unless the address limit warning is showing;
        // otherwise, when the tag holds a known fixture, the user is offered a switch to it. A
        // pull fills the form only when the fixture is known and isRightValue accepts the message.
        viewModel.readNfcDataSta.observe(this) {
            if (it != null && it == 1) {
                if (viewModel.isPushing) {
                    if (viewModel.isReadyPush) {
                        mPullNfcIntent?.let { intent ->

                            if (binding.tvAddressLimit.visibility == View.GONE) {
                                LogUtil.e("ktr writeToNfc mnfcmsg=${viewModel.mPushNfcMsg}")
                                LogUtil.e("ktr writeToNfc mnfcmsgByte=${viewModel.mPushNfcMsg.msgArray.toHexString()}")
                                viewModel.writeToNfc(intent, viewModel.mPushNfcMsg.msgArray)
                            } else {
                                LogUtil.e("ktr writeToNfc the address over 512 ")
                            }

                        }
                    } else {
                        // The dialog appears only when the id under key 1 of mParseNfcMsg matches
                        // a fixture in localNfcDate.
                        if (getFixtureNameFromBmid(viewModel.mParseNfcMsg).isNotEmpty()) {
                            showBmidNotPariDialog()
                        }
                        LogUtil.e("ktr the fixture‘s bmid to write is not in localNfcDate")
                    }

                } else {
                    // On a successful pull, the data is checked in mPushNfcMsg, which is the same
                    // message autoFillContent walks.
                    if (getFixtureNameFromBmid(viewModel.mPushNfcMsg).isNotEmpty() && viewModel.isRightValue(
                            viewModel.mPushNfcMsg
                        )
                    ) {
                        autoFillContent()
                        ToastUtil.show(R.string.nfc_pull_success)
                        mNfcBottomSheetDialog.dismiss()
                    }
                }
            } else {
                // A failed read during a push still writes, using the intent stored in
                // onNewIntent. During a pull, the view model's isNeedManual chooses between the
                // manual-config dialog and the general pull failure dialog.
                if (viewModel.isPushing) {
                    viewModel.writeToNfc(mPullNfcIntent, viewModel.mPushNfcMsg.msgArray)
                } else {
                    if (viewModel.isNeedManual) {
                        showManualConfigDialog()
                    } else {
                        showPullFailDialog()
                    }
                }

            }
        }
        initListen()
    }

    /**
     * Wires the toolbar, the spinner anchors, the address and spacing steppers and fields, the two
     * tick boxes and the push button. Pull and push share one bottom sheet; isPushing is set just
     * before it opens and tells the later scan which flow to run.
     */
    fun initListen() {
        // The info icon toggles the tip. dispatchTouchEvent hides the tip on touches outside this
        // icon only, so it does not undo this toggle.
        binding.navi.setRightClick {
            if (binding.triv.visibility == View.VISIBLE) {
                setTipsViewvisible(View.GONE, true)
            } else {
                setTipsViewvisible(View.VISIBLE, true)
            }

        }
        binding.navi.setLeftClick { finish() }
        binding.navi.setRight2Click {
            openDmxUrl()

        }
        // The NFC icon opens the sheet in pull mode.
        binding.ivNfc.setOnClickListener {
            viewModel.isPushing = false
            showNfcPullOrPushDialog()
        }

        // Closing the sheet resets the pull icon after a pull and always hides the success card.
        mNfcBottomSheetDialog.setOnDismiss {
            if (!viewModel.isPushing) {
                binding.ivNfc.setImageDrawable(getDrawable(R.drawable.ic_nfc_pull_off))
            }
            showPushSuccessInfo(false)
        }


        binding.tvBrandContent.setOnClickListener {
            showCommonDialog(viewModel.mBoradStringList, it as TextView)
        }
        binding.tvSeriesContent.setOnClickListener {
            showCommonDialog(viewModel.mSeriesStringList, it as TextView)
        }
        binding.tvFixtureContent.setOnClickListener {
            showCommonDialog(viewModel.mFixtureStringList, it as TextView)
        }
        binding.tvDmxModeContent.setOnClickListener {
            showCommonDialog(viewModel.mDmxStringList, it as TextView)
        }
        binding.tvDmxReduceChContent.setOnClickListener {
            showCommonDialog(mReduceSmoothStringList, it as TextView)
        }
        binding.tvDmxSmoothContent.setOnClickListener {
            showCommonDialog(mReduceSmoothStringList, it as TextView)
        }
        binding.tvDmxDimCurveContent.setOnClickListener {
            showCommonDialog(mDimCureStringList, it as TextView)
        }
        binding.tvDmxLossBehavContent.setOnClickListener {
            showCommonDialog(mLossBehavStringList, it as TextView)
        }

        // The right2 icon steps the address down and the right icon steps it up. The address
        // observer enables and disables these icons to keep the value in 1..512.
        binding.editAddressCodeContent.getIconRight2().setOnClickListener {

            viewModel.setAddressCode((viewModel.mAddress.value!!.toInt() - 1).to3String())

        }
        binding.editAddressCodeContent.getIconRight().setOnClickListener {
            viewModel.setAddressCode((viewModel.mAddress.value!!.toInt() + 1).to3String())
        }
        val addressCodeEditText = binding.editAddressCodeContent.getEditText()
        // The equality check in this watcher breaks the loop where the address observer's setText
        // fires it again with the same value. Empty text is left alone until focus leaves.
        addressCodeEditText.addTextChangedListener(afterTextChanged = {
            // Pass typed addresses on to the view model
            val text = addressCodeEditText.text.toString()
            if (text.isNotEmpty() && text != viewModel.mAddress.value) {
                viewModel.setAddressCode(text)
            }
        })
        // On leaving the field, empty text or 0 is replaced by 1, the lowest address.
        addressCodeEditText.setOnFocusChangeListener { _, isFocus ->
            if (!isFocus) {
                if (addressCodeEditText.getText()
                        .toString().isNullOrEmpty() || addressCodeEditText.getText()
                        .toString().toInt() == 0
                ) {
                    if (addressCodeEditText.text != null) {
                        viewModel.setAddressCode("1")
                    }
                }
            }

        }


        // Spacing stepper; the spacing observer disables these icons at 0 and 511.
        binding.editSpaceContent.getIconRight2().setOnClickListener {
            viewModel.setSpace(viewModel.mSpace.value!! - 1)


        }
        binding.editSpaceContent.getIconRight().setOnClickListener {
            viewModel.setSpace(viewModel.mSpace.value!! + 1)

        }

        val spaceEditText = binding.editSpaceContent.getEditText()
        // Same loop guard as the address watcher; text that is not a number is ignored through
        // toIntOrNull.
        spaceEditText.addTextChangedListener(afterTextChanged = {
            // Pass typed spacing on to the view model
            val text = spaceEditText.text.toString()
            if (text.isNotEmpty() && text != viewModel.mSpace.value.toString()) {
                text.toIntOrNull()?.let { space -> viewModel.setSpace(space) }
            }
        })
        // Leaving the spacing field empty sets spacing back to 0.
        spaceEditText.setOnFocusChangeListener { _, isFocus ->
            if (!isFocus) {

                if (spaceEditText.getText().toString().isNullOrEmpty()) {

                    viewModel.setSpace(0, true)
                }
            }
        }


        // Toggling only changes the flag and its icon; it takes effect on the next successful
        // write.
        binding.tvAutoComputAddressCode.setOnClickListener {
            mAutoComputAddressCode = !mAutoComputAddressCode
            setAutoComputerAddressCodeIcon(mAutoComputAddressCode)
        }
        // Each toggle rewrites key 14 in the push message through setDisConnectCmrx.
        binding.tvDisconnectCrmx.setOnClickListener {
            mDisconnectCRMX = !mDisconnectCRMX
            setDisConnectCmrx(mDisconnectCRMX)
        }
        // Marks the next scan as a push before the sheet opens.
        binding.btnPush.setOnClickListener {
            viewModel.isPushing = true
            showNfcPullOrPushDialog()
        }

    }


    /**
     * Foreground dispatch sends tags to pendingIntent while this activity is in front. The null
     * filters and tech lists apply no filtering.
     */
    override fun onResume() {
        super.onResume()
        mNfcAdapter?.enableForegroundDispatch(this, pendingIntent, null, null)
    }

    /**
     * Dispatch must be switched off before the activity leaves the foreground, so it pairs with
     * onResume.
     */
    override fun onPause() {
        super.onPause()
        mNfcAdapter?.disableForegroundDispatch(this)
    }

    /**
     * Any touch outside the toolbar's info icon hides the tip; the touch is still passed on as
     * usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (!isPointInsideView(binding.navi.getRithIcon(), ev!!.x, ev.y)) {
            setTipsViewvisible(View.GONE)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Compares x and y against the view's on-screen rectangle, edges included. Example: a 48 by 48
     * view at (300, 40) accepts x from 300 to 348 and y from 40 to 88.
     */
    fun isPointInsideView(view: View, x: Float, y: Float): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val viewX = location[0]
        val viewY = location[1]
        return (x >= viewX && x <= viewX + view.width && y >= viewY && y <= viewY + view.height)
    }

    /**
     * Push failure tip. It cannot be cancelled, and its texts are set after showInActivity on the
     * reused instance.
     */
    private fun showNFCPushFailDialog() {
        if (mPushFailDialog == null) {
            mPushFailDialog = NfcCommonTipDialog().cancelable(false)

        }
        mPushFailDialog!!.showInActivity(this)

        mPushFailDialog!!.setTitle(getString(R.string.nfc_push_fail))
        mPushFailDialog!!.setContent(getString(R.string.push_fail_try_again))
    }

    /**
     * Offered when a push read finds another known fixture on the tag. Done replaces the push
     * message with that fixture's defaults and fills the form from it.
     */
    private fun showBmidNotPariDialog() {
        if (mBmidNotPairDialog == null) {
            mBmidNotPairDialog = NfcCommonTipDialog().cancelable(false)
            mBmidNotPairDialog!!.setOnDone {
                // changeToDeafaultValue edits the parsed message and returns that same object, so
                // mPushNfcMsg and mParseNfcMsg then refer to one message.
                viewModel.mPushNfcMsg = changeToDeafaultValue(viewModel.mParseNfcMsg)
                autoFillContent()
            }
        }
        mBmidNotPairDialog!!.showInActivity(this)

        mBmidNotPairDialog!!.setFixtureChangeContent(getFixtureNameFromBmid(viewModel.mParseNfcMsg))
        mBmidNotPairDialog!!.setTitle(getString(R.string.nfc_push))
        mBmidNotPairDialog!!.showCancelButton()
        mBmidNotPairDialog!!.setPositiveButtonText(getString(R.string.done))
    }

    /**
     * Walks the brand, series and fixture levels and returns the name of the first fixture whose
     * bmid equals the hex form of the message's key 1. It returns an empty string when nothing
     * matches, and callers treat empty as an unknown fixture.
     */
    private fun getFixtureNameFromBmid(nfcMsg: NfcMsg): String {
        for (i in 0 until localNfcDate.size) {
            for (j in 0 until localNfcDate[i].getSeries().size) {
                for (k in 0 until localNfcDate[i].getSeries()[j].getFixture().size) {
                    if (localNfcDate[i].getSeries()[j].getFixture()[k].bmid == nfcMsg.getValueByKey(1)
                            .toHexString()
                    ) {
                        return localNfcDate[i].getSeries()[j].getFixture()[k].getFixtureName()
                    }
                }
            }
        }
        return ""
    }

    /**
     * For the fixture matching key 1, writes defaults for each of keys 4 to 9 that the message
     * already contains. Key 4 gets the first mode's command, key 5 its pixel count, and keys 6 to
     * 9 get the fixed values that autoSetNfcModeVisiableAndDefaultValue also uses. Absent keys are
     * not added, and without a match the message comes back unchanged.
     */
    private fun changeToDeafaultValue(nfcMsg: NfcMsg): NfcMsg {
        for (i in 0 until localNfcDate.size) {
            for (j in 0 until localNfcDate[i].getSeries().size) {
                for (k in 0 until localNfcDate[i].getSeries()[j].getFixture().size) {
                    if (localNfcDate[i].getSeries()[j].getFixture()[k].bmid == nfcMsg.getValueByKey(1)
                            .toHexString()
                    ) {
                        val fixture =
                            localNfcDate[i].getSeries()[j].getFixture()[k].getNfc()[0]
                        nfcMsg.getValidDatas().forEach {
                            when (it.keyvale) {
                                4 -> {
                                    nfcMsg.addValidData(
                                        ValidData(
                                            4,
                                            fixture.command.hexStringToBytes()
                                        )
                                    )
                                }
                                5 -> {
                                    nfcMsg.addValidData(
                                        ValidData(
                                            5,
                                            fixture.pixel.to2String().hexStringToBytes()
                                        )
                                    )
                                }
                                6 -> {
                                    nfcMsg.addValidData(
                                        ValidData(
                                            6,
                                            "00".hexStringToBytes()
                                        )
                                    )
                                }
                                7 -> {
                                    nfcMsg.addValidData(
                                        ValidData(
                                            7,
                                            "01".hexStringToBytes()
                                        )
                                    )
                                }
                                8 -> {
                                    nfcMsg.addValidData(
                                        ValidData(
                                            8,
                                            "01".hexStringToBytes()
                                        )
                                    )
                                }
                                9 -> {
                                    nfcMsg.addValidData(
                                        ValidData(
                                            9,
                                            "01".hexStringToBytes()
                                        )
                                    )
                                }
                                else -> {
                                }
                            }
                        }

                    }
                }
            }
        }
        return nfcMsg
    }

    /**
     * Shown when a pull fails and the view model asks for manual setup.
     */
    private fun showManualConfigDialog() {
        if (mManualConfigDialog == null) {
            mManualConfigDialog = NfcCommonTipDialog().cancelable(false)
        }
        mManualConfigDialog!!.showInActivity(this)

        mManualConfigDialog!!.setContent(getString(R.string.nfc_manual_config))
        mManualConfigDialog!!.setTitle(getString(R.string.nfc_pull_fail))
    }

    /**
     * Pull failure tip for the other failed-read case.
     */
    private fun showPullFailDialog() {
        if (mPullFailDialog == null) {
            mPullFailDialog = NfcCommonTipDialog().cancelable(false)
        }
        mPullFailDialog!!.showInActivity(this)

        mPullFailDialog!!.setContent(getString(R.string.pull_fail_try_again))
        mPullFailDialog!!.setTitle(getString(R.string.nfc_pull_fail))
    }

    /**
     * Pending auto-hide of the push success card. It is replaced on each show and cancelled on
     * hide and in onDestroy.
     */
    private var hideJob: Job? = null
    /**
     * Rebuilds the whole form from mPushNfcMsg after a pull. Optional rows start hidden, and each
     * key found turns its row back on, so rows the tag lacks stay hidden. Keys are handled in the
     * message's order, and keys 4 and 6 read the mCurrentNfcSta that key 1 sets, so mode and
     * footprint show only if key 1 comes first.
     */
    private fun autoFillContent() {

        LogUtil.e("ktr autoFillContentByPull")

        binding.consReduceCh.visibility = View.GONE
        binding.consDmxSmooth.visibility = View.GONE
        binding.consDimCurve.visibility = View.GONE
        binding.consDmxLossBehav.visibility = View.GONE
        binding.tvDisconnectCrmx.visibility = View.GONE
        binding.conNfcConfig.visibility = View.VISIBLE
        viewModel.mPushNfcMsg.getValidDatas().forEach {
            when (it.keyvale) {

                // Key 1 holds the fixture id. This branch locates the fixture, rebuilds the mode
                // lists from it and picks the mode entry whose command matches key 4.
                1 -> {

                    viewModel.mSeriesStringList.clear()
                    viewModel.mFixtureStringList.clear()
                    viewModel.nfcStaModeList.clear()
                    viewModel.mDmxStringList.clear()
                    viewModel.mCurrentNfcSta = null
                    binding.tvFootPrint.text = (getString(R.string.nfc_dmx_foot_print))

                    // Callers get here only after getFixtureNameFromBmid found this id, so one
                    // match sets all three indexes.
                    for (i in 0 until localNfcDate.size) {
                        for (j in 0 until localNfcDate[i].getSeries().size) {
                            for (k in 0 until localNfcDate[i].getSeries()[j].getFixture().size) {
                                if (localNfcDate[i].getSeries()[j].getFixture()[k].bmid == it.value.toHexString()) {
                                    mBoardIndex = i
                                    mSeriesIndex = j
                                    mFixtureIndex = k
                                    for (l in 0 until localNfcDate[i].getSeries()[j].getFixture()[k].getNfc().size) {
                                        // Without key 5, the mode is matched on command alone;
                                        // with it, the command and the two-digit pixel form must
                                        // both match. Example: command "0A" and a key 4 hex of 0a
                                        // both parse to 10 and match.
                                        if (viewModel.mPushNfcMsg.getValueByKey(5)
                                                .toHexString().isNullOrEmpty()
                                        ) {
                                            if (localNfcDate[i].getSeries()[j].getFixture()[k].getNfc()[l].command.toInt(
                                                    16
                                                ) == viewModel.mPushNfcMsg.getValueByKey(4)
                                                    .toHexString().toInt(16)
                                            ) {
                                                viewModel.mCurrentNfcSta =
                                                    localNfcDate[i].getSeries()[j].getFixture()[k].getNfc()[l]
                                                binding.tvFootPrint.text =
                                                    getString(R.string.nfc_dmx_foot_print) + viewModel.mCurrentNfcSta!!.dmxFootprint

                                            }
                                        } else {
                                            if (localNfcDate[i].getSeries()[j].getFixture()[k].getNfc()[l].command.toInt(
                                                    16
                                                ) == viewModel.mPushNfcMsg.getValueByKey(4)
                                                    .toHexString().toInt(16)
                                                && localNfcDate[i].getSeries()[j].getFixture()[k].getNfc()[l].pixel.to2String() == (viewModel.mPushNfcMsg.getValueByKey(
                                                    5
                                                )
                                                    .toHexString())
                                            ) {
                                                viewModel.mCurrentNfcSta =
                                                    localNfcDate[i].getSeries()[j].getFixture()[k].getNfc()[l]
                                                binding.tvFootPrint.text =
                                                    getString(R.string.nfc_dmx_foot_print) + viewModel.mCurrentNfcSta!!.dmxFootprint

                                            }
                                        }

                                        // Every mode of the fixture is listed, not only the match,
                                        // so the mode spinner offers all of them.
                                        viewModel.mDmxStringList.add(localNfcDate[i].getSeries()[j].getFixture()[k].getNfc()[l].mode)
                                        viewModel.nfcStaModeList.add(localNfcDate[i].getSeries()[j].getFixture()[k].getNfc()[l])
                                    }
                                }
                            }
                        }
                    }
                    // The series and fixture spinners are refilled for the located brand and
                    // series, so later manual changes start from this fixture.
                    for (j in 0 until localNfcDate[mBoardIndex].getSeries().size) {
                        viewModel.mSeriesStringList.add(localNfcDate[mBoardIndex].getSeries()[j].getSeriesName())
                    }
                    for (k in 0 until localNfcDate[mBoardIndex].getSeries()[mSeriesIndex].getFixture().size) {
                        viewModel.mFixtureStringList.add(localNfcDate[mBoardIndex].getSeries()[mSeriesIndex].getFixture()[k].getFixtureName())
                    }

                    binding.tvBrandContent.text = localNfcDate[mBoardIndex].brandName
                    binding.tvSeriesContent.text =
                        localNfcDate[mBoardIndex].getSeries()[mSeriesIndex].getSeriesName()
                    binding.tvFixtureContent.text =
                        localNfcDate[mBoardIndex].getSeries()[mSeriesIndex].getFixture()[mFixtureIndex].getFixtureName()


                }
                // Key 3 holds the address in hex; for example, hex 0014 becomes address "20".
                3 -> {
                    viewModel.setAddressCode(it.value.toHexString().toInt(16).toString())

                }
                4 -> {
                    if (viewModel.mCurrentNfcSta != null) {
                        binding.tvDmxModeContent.text = viewModel.mCurrentNfcSta!!.mode
                    } else {
                        binding.tvDmxModeContent.text = ""
                    }

                }
                // The key 6 value indexes the off/on list directly (00 off, 01 on) and picks
                // footprint or reducedChannel for the footprint label.
                6 -> {
                    binding.consReduceCh.visibility = View.VISIBLE
                    binding.tvDmxReduceChContent.text =
                        mReduceSmoothStringList[it.value.toHexString().toInt(16)]
                    LogUtil.e("ktr KN_DRC.value.toHexString()=${it.value.toHexString()}")
                    if ((it.value.toHexString() == "00") && viewModel.mCurrentNfcSta != null) {
                        binding.tvFootPrint.text =
                            getString(R.string.nfc_dmx_foot_print) + viewModel.mCurrentNfcSta!!.dmxFootprint
                    }
                    if ((it.value.toHexString() == "01") && viewModel.mCurrentNfcSta != null) {
                        binding.tvFootPrint.text =
                            getString(R.string.nfc_dmx_foot_print) + viewModel.mCurrentNfcSta!!.reducedChannel
                    }

                }
                // Key 7 indexes the same off/on list directly.
                7 -> {
                    binding.consDmxSmooth.visibility = View.VISIBLE
                    binding.tvDmxSmoothContent.text =
                        mReduceSmoothStringList[it.value.toHexString().toInt(16)]
                }
                // Keys 8 and 9 are stored one above the list index. Example: 03 shows
                // mDimCureStringList[2].
                8 -> {
                    binding.consDimCurve.visibility = View.VISIBLE
                    binding.tvDmxDimCurveContent.text =
                        mDimCureStringList[it.value.toHexString().toInt(16) - 1]
                }
                9 -> {
                    binding.consDmxLossBehav.visibility = View.VISIBLE
                    binding.tvDmxLossBehavContent.text =
                        mLossBehavStringList[it.value.toHexString().toInt(16) - 1]
                }
                else -> {}
            }

        }
        // When the message reports CRMX support, the CRMX row appears unticked and
        // setDisConnectCmrx writes key 14 with the not-disconnected value. Otherwise the type is
        // set to 0.
        if (viewModel.mPushNfcMsg.isSupportCRMX()) {
            binding.tvDisconnectCrmx.visibility = View.VISIBLE
            mDisconnectCRMX = false
            mCrmxType =
                localNfcDate[mBoardIndex].getSeries()[mSeriesIndex].getFixture()[mFixtureIndex].crmxType
            setDisConnectCmrx(mDisconnectCRMX)
        } else {
            mCrmxType = 0
        }
        // Reveals the form and enables push and the DMX link.
        canShowFullView(true)
    }

    /**
     * Handles tag intents only while the bottom sheet is open, and scans at other times are
     * dropped. The outcome arrives through readNfcDataSta.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (NfcAdapter.ACTION_TECH_DISCOVERED == intent!!.action || NfcAdapter.ACTION_TAG_DISCOVERED == intent.action || NfcAdapter.ACTION_NDEF_DISCOVERED == intent.action) {
            if (mNfcBottomSheetDialog.isShowing) {
                // When pushing, the current address goes into the message before the tag is read
                if (viewModel.isPushing) {
                    // Key 3 is filled with the hex form from to4StringRadix16, which
                    // autoFillContent parses back with toInt(16).
                    viewModel.mPushNfcMsg.addValidData(
                        ValidData(
                            3,
                            viewModel.mAddress.value!!.toInt().to4StringRadix16().hexStringToBytes()
                        )
                    )
                }
                // Stored so a write after the read targets this same tag.
                mPullNfcIntent = intent
                viewModel.readNfc(intent)
            }

        }
    }

    /**
     * Sets the sheet text for the current mode. Only a pull switches the NFC icon to its active
     * image, which the sheet's dismiss handler resets.
     */
    private fun showNfcPullOrPushDialog() {

        mNfcBottomSheetDialog.setTextViewText(if (viewModel.isPushing) R.string.nfc_push else R.string.nfc_pull)

        if (!viewModel.isPushing) {

            binding.ivNfc.setImageDrawable(getDrawable(R.drawable.ic_nfc_pull_on))
        }
        mNfcBottomSheetDialog.show()

    }

    /**
     * A value of 1 marks the address as over the limit: the warning shows, the spacing row moves
     * to a 12dp top margin, the sheet closes and push is disabled. Any other value restores the
     * normal background, the 14dp margin and the push button. The readNfcDataSta observer also
     * checks the warning's visibility before writing.
     */
    fun showLimitMsg(show: Int) {
        val layoutParams =
            binding.editSpaceContent.layoutParams as ConstraintLayout.LayoutParams
        if (show == 1) {
            binding.editAddressCodeContent.setBackgroundResource(R.drawable.bg_limit_btn)
            binding.tvAddressLimit.visibility = View.VISIBLE
            // Converts dp with the system display metrics; at density 2.0, 12dp is 24 pixels.
            val topMarginInPixels = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics
            ).toInt()
            layoutParams.topMargin = topMarginInPixels
            binding.editSpaceContent.layoutParams = layoutParams
            mNfcBottomSheetDialog.dismiss()
            setPushBottom(false)
        } else {
            binding.editAddressCodeContent.setBackgroundResource(R.drawable.bg_common_btn)
            binding.tvAddressLimit.visibility = View.GONE
            val topMarginInPixels = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics
            ).toInt()
            layoutParams.topMargin = topMarginInPixels
            binding.editSpaceContent.layoutParams = layoutParams
            setPushBottom(true)
        }
    }

    /**
     * Applies a newly chosen mode: shows its name and footprint, shows only the option rows the
     * mode supports, and resets address to 1, spacing to 0 and the options to their defaults
     * (smoothing on, the rest on their first label). It writes matching keys 4 to 9 and 14 into
     * the push message, then removes the keys for options the mode lacks.
     */
    private fun autoSetNfcModeVisiableAndDefaultValue() {

        binding.tvDmxModeContent.text = viewModel.mCurrentNfcSta!!.mode

        viewModel.mPushNfcMsg.addValidData(
            ValidData(
                4,
                viewModel.mCurrentNfcSta!!.command.hexStringToBytes()
            )
        )

        viewModel.mPushNfcMsg.addValidData(
            ValidData(
                5,
                viewModel.mCurrentNfcSta!!.pixel.to2String().hexStringToBytes()
            )
        )


        binding.tvFootPrint.text =
            getString(R.string.nfc_dmx_foot_print) + viewModel.mCurrentNfcSta!!.dmxFootprint

        binding.consReduceCh.visibility =
            if (viewModel.mCurrentNfcSta!!.reduceChannels == 1) View.VISIBLE else View.GONE
        binding.consDmxSmooth.visibility =
            if (viewModel.mCurrentNfcSta!!.smoothing == 1) View.VISIBLE else View.GONE
        binding.consDimCurve.visibility = if (viewModel.mCurrentNfcSta!!.dimmingCurve == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.consDmxLossBehav.visibility =
            if (viewModel.mCurrentNfcSta!!.lossBehavior == 1) View.VISIBLE else View.GONE
        // Setting the field text goes through the address and spacing watchers, which pass the
        // values to the view model.
        binding.editAddressCodeContent.setText("1")
        binding.editSpaceContent.setText("0")
        binding.tvDmxReduceChContent.text = mReduceSmoothStringList[0]
        binding.tvDmxSmoothContent.text = mReduceSmoothStringList[1]
        binding.tvDmxDimCurveContent.text = mDimCureStringList[0]
        binding.tvDmxLossBehavContent.text = mLossBehavStringList[0]

        viewModel.mPushNfcMsg.addValidData(
            ValidData(
                6,
                "00".hexStringToBytes()
            )
        )
        viewModel.mPushNfcMsg.addValidData(
            ValidData(
                7,
                ("01").hexStringToBytes()
            )
        )
        // Auto-advance is switched back on for each new mode.
        mAutoComputAddressCode = true
        setAutoComputerAddressCodeIcon(true)
        mDisconnectCRMX = false
        // Without CRMX support, key 14 is dropped; with it, key 14 is rewritten as not
        // disconnected.
        if (mCrmxType > 0) {
            binding.tvDisconnectCrmx.visibility = View.VISIBLE
            setDisConnectCmrx(mDisconnectCRMX)
        } else {
            binding.tvDisconnectCrmx.visibility = View.GONE
            viewModel.mPushNfcMsg.removeValidDataByKey(14)
        }

        viewModel.mPushNfcMsg.addValidData(
            ValidData(
                8,
                ("01").hexStringToBytes()
            )
        )
        viewModel.mPushNfcMsg.addValidData(
            ValidData(
                9,
                ("01").hexStringToBytes()
            )
        )
        // The removals run after all the adds, so an unsupported option never stays in the
        // message. Example: smoothing 0 removes the key 7 added above.
        if (viewModel.mCurrentNfcSta!!.reduceChannels == 0) {
            (viewModel.mPushNfcMsg.removeValidDataByKey(6))
        }
        if (viewModel.mCurrentNfcSta!!.smoothing == 0) {
            (viewModel.mPushNfcMsg.removeValidDataByKey(7))
        }
        if (viewModel.mCurrentNfcSta!!.dimmingCurve == 0) {
            (viewModel.mPushNfcMsg.removeValidDataByKey(8))
        }
        if (viewModel.mCurrentNfcSta!!.lossBehavior == 0) {
            (viewModel.mPushNfcMsg.removeValidDataByKey(9))
        }


    }

    /**
     * Opens the dropdown for one field. The click handler acts on whichever TextView anchored it:
     * brand, series and fixture cascade and reset lower levels, mode applies defaults, and the
     * option fields write their key. Empty lists open nothing, so series cannot open before a
     * brand is chosen.
     */
    fun showCommonDialog(content: MutableList<String>, container: TextView) {
        if (content.isEmpty()) return
        mCommonSpinner.setData(content)

        // Styles the anchor while open; setOnDismiss and the click handler switch the arrow back.
        container.setHintTextColor(getColor(R.color.cDark4))
        container.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_up), null)
        clearEditTexFocus()

        // Handlers are set again on each open, so they capture this call's container and list.
        mCommonSpinner.setOnItemClick { index ->


            when (container) {
                // Picking the same brand again keeps the current selection. A new brand clears
                // series and fixture and hides the form.
                binding.tvBrandContent -> {
                    if (mBoardIndex == -1 || (mBoardIndex != index)) {
                        mBoardIndex = index
                        mSeriesIndex = -1
                        mFixtureIndex = -1
                        viewModel.mSeriesStringList.clear()
                        viewModel.mFixtureStringList.clear()
                        for (j in 0 until localNfcDate[mBoardIndex].getSeries().size) {
                            viewModel.mSeriesStringList.add(
                                localNfcDate[mBoardIndex].getSeries()[j].getSeriesName()
                            )
                        }
                        binding.tvSeriesContent.text = null
                        binding.tvSeriesContent.setHintTextColor(Color.WHITE)
                        binding.tvFixtureContent.text = null
                        binding.tvFixtureContent.setHintTextColor(getColor(R.color.cDark4))

                        canShowFullView(false)
                    }
                }
                // Same rule for series: a new series refills the fixture list and hides the form
                // until a fixture is picked.
                binding.tvSeriesContent -> {
                    if (mSeriesIndex == -1 || (mSeriesIndex != index)) {
                        mSeriesIndex = index
                        mFixtureIndex = -1
                        viewModel.mFixtureStringList.clear()
                        for (k in 0 until localNfcDate[mBoardIndex].getSeries()[mSeriesIndex].getFixture().size) {
                            viewModel.mFixtureStringList.add(localNfcDate[mBoardIndex].getSeries()[mSeriesIndex].getFixture()[k].getFixtureName())
                        }
                        binding.tvFixtureContent.text = null
                        binding.tvFixtureContent.setHintTextColor(Color.WHITE)
                        canShowFullView(false)
                    }
                }
                // Choosing a fixture sets key 1 to its bmid, fills the mode lists and applies the
                // first mode as the default. Example: a fixture with three modes fills three
                // entries and starts on mode index 0.
                binding.tvFixtureContent -> {
                    if (mFixtureIndex == -1 || (mFixtureIndex != index)) {
                        mFixtureIndex = index
                        viewModel.mPushNfcMsg.addValidData(
                            ValidData(
                                1,
                                localNfcDate[mBoardIndex].getSeries()[mSeriesIndex].getFixture()[mFixtureIndex].bmid.hexStringToBytes()
                            )
                        )
                        viewModel.nfcStaModeList.clear()
                        viewModel.mDmxStringList.clear()
                        for (l in 0 until localNfcDate[mBoardIndex].getSeries()[mSeriesIndex].getFixture()[mFixtureIndex].getNfc().size) {
                            viewModel.nfcStaModeList.add(localNfcDate[mBoardIndex].getSeries()[mSeriesIndex].getFixture()[mFixtureIndex].getNfc()[l])
                            viewModel.mDmxStringList.add(localNfcDate[mBoardIndex].getSeries()[mSeriesIndex].getFixture()[mFixtureIndex].getNfc()[l].mode)
                        }
                        // mCrmxType is set before autoSetNfcModeVisiableAndDefaultValue, which
                        // reads it to decide on the CRMX row and key 14.
                        mCrmxType =
                            localNfcDate[mBoardIndex].getSeries()[mSeriesIndex].getFixture()[mFixtureIndex].crmxType
                        canShowFullView(true)
                        viewModel.mCurrentNfcSta = viewModel.nfcStaModeList[0]
                        autoSetNfcModeVisiableAndDefaultValue()
                    }
                }
                binding.tvDmxModeContent -> {
                    viewModel.mCurrentNfcSta = viewModel.nfcStaModeList[index]
                    autoSetNfcModeVisiableAndDefaultValue()

                }
                binding.tvDmxReduceChContent -> {

                    // Index 0 (off) shows the full footprint and index 1 (on) the reduced one; the
                    // index goes into key 6 unchanged.
                    if (index == 0 && viewModel.mCurrentNfcSta != null) {
                        binding.tvFootPrint.text =
                            getString(R.string.nfc_dmx_foot_print) + viewModel.mCurrentNfcSta!!.dmxFootprint
                    }
                    if (index == 1 && viewModel.mCurrentNfcSta != null) {
                        binding.tvFootPrint.text =
                            getString(R.string.nfc_dmx_foot_print) + viewModel.mCurrentNfcSta!!.reducedChannel
                    }
                    viewModel.mPushNfcMsg.addValidData(ValidData(6, index.to2String().hexStringToBytes()))
                }
                binding.tvDmxSmoothContent -> {
                    viewModel.mPushNfcMsg.addValidData(ValidData(7, index.to2String().hexStringToBytes()))
                }
                // One is added so the first label is sent as 1, and autoFillContent subtracts it
                // again.
                binding.tvDmxDimCurveContent -> {

                    viewModel.mPushNfcMsg.addValidData(
                        ValidData(
                            8,
                            (index + 1).to2String().hexStringToBytes()
                        )
                    )
                }
                binding.tvDmxLossBehavContent -> {

                    viewModel.mPushNfcMsg.addValidData(
                        ValidData(
                            9,
                            (index + 1).to2String().hexStringToBytes()
                        )
                    )
                }

            }
            // The label is set from the same list the index came from.
            container.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_down), null)
            container.text = content[index]
            mCommonSpinner.dismiss()
        }
        // However the dropdown is dismissed, the anchor gets back its closed style and arrow.
        mCommonSpinner.setOnDismiss {

            spinnerStateChange(false, container)
            container.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_down), null)
        }





        // The anchor takes the open style before the dropdown shows beneath it.
        spinnerStateChange(true, container)


        mCommonSpinner.showAsDropDown(container)
    }

    /**
     * The open style rounds only the top corners so the anchor joins the dropdown below; the
     * closed style is fully rounded.
     */
    private fun spinnerStateChange(isShow: Boolean, view: View) {
        if (isShow) {
            quickDrawable.corner(14, 14, 0, 0)
                .color(ContextCompat.getColor(this, R.color.cDark2)).into(view)
        } else {
            quickDrawable.corner(23).color(ContextCompat.getColor(this, R.color.cDark1))
                .into(view)
        }
    }

    /**
     * Clearing focus lets the address and spacing focus handlers fix empty or zero values.
     */
    private fun clearEditTexFocus() {
        binding.editAddressCodeContent.getEditText().clearFocus()

        binding.editSpaceContent.getEditText().clearFocus()

    }

    /**
     * Enables or disables push and sets the matching colours; called from canShowFullView and
     * showLimitMsg.
     */
    fun setPushBottom(ready: Boolean) {
        binding.btnPush.isEnabled = ready
        quickDrawable.corner(23)
            .color(ContextCompat.getColor(this, if (ready) R.color.colorBaseBlue else R.color.cDark3))
            .into(binding.btnPush)
        binding.btnPush.setTextColor(if (ready) resources.getColor(R.color.colorWhite) else resources.getColor(R.color.cDark4))
    }

    fun setAutoComputerAddressCodeIcon(isAutoComput: Boolean) {
        binding.tvAutoComputAddressCode.setCompoundDrawablesWithIntrinsicBounds(
            getDrawable(if (isAutoComput) R.drawable.ic_sel_check else R.drawable.ic_sel_uncheck),
            null,
            null,
            null
        )
        clearEditTexFocus()
    }

    /**
     * Key 14 holds one of two fixed values: the first when disconnect is ticked, the second when
     * it is not.
     */
    fun setDisConnectCmrx(isDisconnect: Boolean) {
        binding.tvDisconnectCrmx.setCompoundDrawablesWithIntrinsicBounds(
            getDrawable(if (isDisconnect) R.drawable.ic_sel_check else R.drawable.ic_sel_uncheck),
            null,
            null,
            null
        )
        if (isDisconnect) {
            viewModel.mPushNfcMsg.addValidData(
                ValidData(
                    14,
                    "0180".hexStringToBytes()
                )
            )

        } else {

            viewModel.mPushNfcMsg.addValidData(
                ValidData(
                    14,
                    "0100".hexStringToBytes()
                )
            )
        }
        clearEditTexFocus()

    }

    /**
     * Gate for the DMX link, set together with the form's visibility.
     */
    var canOpenDmx = false
    /**
     * Single switch for the fixture-ready state; the form, divider, push button and DMX link icon
     * all follow it.
     */
    fun canShowFullView(showFullView: Boolean) {
        setPushBottom(showFullView)
        binding.navi.setRight2Icon(if (showFullView) R.drawable.ic_open_dmx_url_enable else R.drawable.ic_open_dmx_url_disable)
        canOpenDmx = showFullView
        binding.conNfcConfig.visibility = if (showFullView) View.VISIBLE else View.GONE
        binding.viewDivide.visibility = if (showFullView) View.VISIBLE else View.GONE

    }

    /**
     * Opens the chosen fixture's page in an external viewer, using urlEn when LanguageUtil returns
     * 101 and url otherwise. canOpenDmx becomes true only after a fixture is chosen or pulled,
     * when all three indexes are set.
     */
    private fun openDmxUrl() {
        if (canOpenDmx) {
            var url: String = ""
            if (LanguageUtil.getLanguage() == 101) {
                url = localNfcDate[mBoardIndex].getSeries()[mSeriesIndex].getFixture()[mFixtureIndex].urlEn
            } else {
                url = localNfcDate[mBoardIndex].getSeries()[mSeriesIndex].getFixture()[mFixtureIndex].url
            }
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = uri
            startActivity(intent)
        }

    }

    /**
     * Shows or hides the tip. With clearEditTextFocus, the keyboard also closes and the fields
     * lose focus.
     */
    private fun setTipsViewvisible(visibility: Int, clearEditTextFocus: Boolean = false) {
        binding.triv.visibility = visibility
        binding.tvInfo.visibility = visibility
        if (currentFocus != null && clearEditTextFocus) {
            inputManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            clearEditTexFocus()


        }

    }

    /**
     * Fills the card from the current fixture, address and mode labels. Showing it restarts a
     * 3-second timer that hides it, and hiding cancels any timer.
     */
    fun showPushSuccessInfo(visiable: Boolean) {

        binding.groupPushSuccess.visibility = if (visiable) View.VISIBLE else View.GONE
        binding.tvPushInfoTitle.text = binding.tvFixtureContent.text
        binding.tvPushInfoDmxAddress.text =
            getString(R.string.nfc_address_code) + binding.editAddressCodeContent.getText()

        binding.tvPushInfoDmxMode.text =
            getString(R.string.nfc_mode) + binding.tvDmxModeContent.text

        if (visiable) {
            hideJob?.cancel()
            // After the delay, the job calls back with false, which hides the card and clears
            // hideJob.
            hideJob = lifecycleScope.launch {
                delay(3000L)
                showPushSuccessInfo(false)
            }
        } else {
            hideJob?.cancel()
            hideJob = null
        }
    }

    /**
     * Cancels any pending hide; lifecycleScope also ends the job together with the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideJob?.cancel()
    }


}
