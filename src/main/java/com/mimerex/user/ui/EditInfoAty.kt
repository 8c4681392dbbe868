/*
 * Lets the signed-in user edit a nickname and an occupation. initData fills the fields from
 * DataCenter.userInfo, then subscribes to the view model's sta and errorSta before wiring the
 * clicks. Pressing done trims and validates the nickname, then sends both fields through
 * operRequestHelper. When sta becomes 1, the cached user info is updated from the same fields and
 * saved under "userinfo", an event with code 517 is posted, and a dialog closes the screen. An
 * errorSta value shows an error dialog instead.
 */
package com.mimerex.user.ui

import android.content.res.ColorStateList
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.BodyBean
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.utils.ToastUtil
import com.mimerex.common.common.DataCenter
import com.mimerex.common.util.OperRequestHelper
import com.mimerex.common.widget.dialogv2.TipDialog
import com.mimerex.user.R
import com.mimerex.user.databinding.ActivityEditInfoBinding
import com.mimerex.user.viewmodel.EditInfoViewModel
import org.greenrobot.eventbus.EventBus

class EditInfoAty : BaseViewBAty<ActivityEditInfoBinding, EditInfoViewModel>() {

    /**
     * Built on the first success and reused on later ones, so one dialog instance serves repeated
     * saves.
     */
    private var tipDialog :TipDialog ?= null
    private val operRequestHelper = OperRequestHelper(this)
    /**
     * Shared builder, and each chain below sets both color and corner before into().
     */
    private var quickDrawable = QuickDrawable()

    override fun initUI() {
        super.initUI()
        binding.navi.setTitle(R.string.edit_profile)
        binding.navi.setLeftIcon(R.drawable.ic_return)
        quickDrawable.color(Color.parseColor("#086185")).corner(27).into(binding.ivAvatar)
        // Tints the avatar icon white so it stands out on the colored rounded background set just
        // above.
        binding.ivAvatar.imageTintList = ColorStateList.valueOf(Color.WHITE)
        quickDrawable.color(ContextCompat.getColor(this,R.color.colorBaseBlue)).corner(22).into(binding.btnDone)
        quickDrawable.color(ContextCompat.getColor(this,R.color.cDark1)).corner(26).into(binding.etNickname)
        quickDrawable.color(ContextCompat.getColor(this,R.color.cDark1)).corner(26).into(binding.etOccupation)

    }

    override fun initData() {
        super.initData()
        initInfo()
        initRequest()
        initListener()
    }

    private fun initInfo() {
        // If no user info is cached, the fields keep their layout defaults and the email stays
        // unset.
        DataCenter.userInfo?.let { bean ->
            binding.tvEmail.text = bean.userAccount
            bean.nickName?.also {
                binding.etNickname.setText(it)
            }
            bean.vocation?.also {
                binding.etOccupation.setText(it)
            }

        }
    }

    private fun initRequest(){
        // Only the value 1 counts as success, and other values are ignored.
        viewModel.sta.observe(this){
            if(it == 1){
                operRequestHelper.dismiss()
                onSendSuccess()
            }
        }
        viewModel.errorSta.observe(this){
            operRequestHelper.dismiss()
            var errorStr = it
            // Only the literal key "network_error" is swapped for the localized string; any other
            // message is shown as received.
            if(errorStr == "network_error"){
                errorStr = resources.getString(R.string.network_error)
            }
            // A new dialog is built for each error, and confirming only dismisses it, so the user
            // must press done again to resend.
            TipDialog().title(resources.getString(com.mimerex.common.R.string.error))
                .titleColor(com.mimerex.common.R.color.colorRed)
                .content(errorStr)
                .confirmText(resources.getString(com.mimerex.common.R.string.retry))
                .cancelable(false)
                .also {tip ->
                    tip.setOnConfrim {
                        tip.dismiss()
                    }
                    tip.showInActivity(this)
                }
        }
    }

    private fun initListener(){
        binding.navi.setLeftClick {
            finish()
        }

        binding.btnDone.setOnClickListener {
            // Focus leaves both fields before their text is read.
            clearFocus()
            done()
        }
    }

    private fun clearFocus(){
        binding.etOccupation.clearFocus()
        binding.etNickname.clearFocus()
    }


    private fun done(){
        // A lone "-", "." or "+" is replaced by the placeholder "-1000"
        var nickName = "-1000"

        // For example, "  Bob " becomes "Bob", while " . " becomes the placeholder, which then
        // passes both checks below.
        if(binding.etNickname.text.toString().trim() != "-" && binding.etNickname.text.toString().trim() != "." && binding.etNickname.text.toString().trim() != "+"){
            nickName = binding.etNickname.text.toString().trim()
        }

        // Because the text is trimmed, whitespace-only input ends up here as empty.
        if(nickName == ""){
            ToastUtil.show(resources.getString(R.string.empty_nickname))
            return
        }

        // The trimmed length must be 1 to 18 characters, so a 19-letter name is rejected with a
        // toast and no request is sent.
        if( nickName.length < 1 ||  nickName.length > 18){
            ToastUtil.show(resources.getString(R.string.error_name_length))
            return
        }

       operRequestHelper.request {
           // An anonymous BodyBean whose fields nickName and vocation form the body. The
           // occupation uses the same placeholder rule but has no empty or length check, so a
           // blank occupation is sent as "".
           viewModel.editInfo(object : BodyBean() {
               var nickName: String = if(binding.etNickname.text.toString().trim() != "-" && binding.etNickname.text.toString().trim() != "." && binding.etNickname.text.toString().trim() != "+"){
                   binding.etNickname.text.toString().trim()
               }else{
                   "-1000"
               }
               var vocation: String = if(binding.etOccupation.text.toString().trim() != "-" && binding.etOccupation.text.toString().trim() != "." && binding.etOccupation.text.toString().trim() != "+"){
                   binding.etOccupation.text.toString().trim()
               }else{
                   "-1000"
               }
           })
       }


    }

    private fun onSendSuccess(){
        // Repeats the request's mapping so the cached data matches what was sent. If nothing is
        // cached, this block is skipped, but the event and the dialog still follow.
        DataCenter.userInfo?.also {  userinfo ->
            userinfo.nickName = if(binding.etNickname.text.toString().trim() != "-" && binding.etNickname.text.toString().trim() != "." && binding.etNickname.text.toString().trim() != "+"){
                binding.etNickname.text.toString().trim()
            }else{
                "-1000"
            }

            userinfo.vocation = if(binding.etOccupation.text.toString().trim() != "-" && binding.etOccupation.text.toString().trim() != "." && binding.etOccupation.text.toString().trim() != "+"){
                binding.etOccupation.text.toString().trim()
            }else{
                "-1000"
            }
            DataCenter.setData("userinfo",userinfo)
        }
        EventBus.getDefault().post(NormalEventBean(517,""))

        if(tipDialog == null){
            tipDialog = TipDialog().cancelable(false).title(resources.getString(com.mimerex.common.R.string.edit_profile))
                .content(resources.getString(com.mimerex.common.R.string.edit_info_success))
                .confirmText(resources.getString(com.mimerex.common.R.string.edit_info_done)).also {
                it.setOnConfrim {
                    // Closes the screen, then dismisses the dialog that triggered it.
                    finish()
                    tipDialog?.dismiss()
                }
            }
        }
        // Not null here, because the block above assigns it whenever it is null.
        tipDialog!!.showInActivity(this)

    }
}
