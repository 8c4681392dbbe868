/*
 * Screen that edits a list of 2.4G inputs kept in viewModel.db, shown through LightControlAdapter,
 * and submits them. Each add, remove or refreshSta change updates the list and then calls
 * notifyDataSetChanged. changeData sets how the done button looks. done() runs checkForm, then
 * checkChannelIsExist, then startAdd under operRequestHelper, and the sta observer closes the
 * screen. id_2 and code are passed to the view model calls, and from controls the extra steps at
 * startup and exit.
 */
package com.mimerex.index.ui

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.R
import com.mimerex.common.util.OperRequestHelper
import com.mimerex.index.adapter.LightControlAdapter
import com.mimerex.index.databinding.ActivityVia24gBinding
import com.mimerex.index.viewmodel.Via24GViewModel
import org.greenrobot.eventbus.EventBus

class Via24GAty : BaseViewBAty<ActivityVia24gBinding, Via24GViewModel>() {

    @JvmField
    var id_2: Int = 0

    @JvmField
    var code: Int = 0

    @JvmField
    var from: Int = 0

    private lateinit var adp: LightControlAdapter
    private val pagerDelegate = PagerDelegate()
    private val operRequestHelper = OperRequestHelper(this)
    /**
     * One QuickDrawable is reused for both button states; both calls set the same 22 corner, and
     * only the colors differ.
     */
    private var quickDrawable = QuickDrawable()

    override fun initUI() {
        super.initUI()
        binding.navi.setTitle(R.string.via_24g)
        binding.navi.setLeftIcon(R.drawable.ic_return)
        setBtnDisable(binding.btnDone)
    }

    private fun setBtnEnable(view: TextView) {
        quickDrawable.corner(22).color(ContextCompat.getColor(this, R.color.colorBaseBlue)).into(view)
        view.setTextColor(Color.WHITE)
    }

    private fun setBtnDisable(view: TextView) {
        quickDrawable.corner(22).color(ContextCompat.getColor(this, R.color.cDark3)).into(view)
        view.setTextColor(ContextCompat.getColor(this, R.color.cDark5))
    }


    override fun initData() {
        // initRecycler must run first because adp is used below. When from is 1, the last list
        // entry is removed again right after addAnother.
        super.initData()
        initRecycler()
        initRequest()
        initListener()
        viewModel.addAnother()
        if (from == 1) {
            viewModel.db.getList().removeAt(viewModel.db.getList().size - 1)
            adp.notifyDataSetChanged()
        }
    }

    /**
     * Epoch milliseconds of the last accepted done click.
     */
    private var lastDoneTime = 0L
    private fun initRecycler() {
        adp = LightControlAdapter(viewModel.emptyDevice, viewModel.db.getList())
        pagerDelegate.with(binding.rv, adp).linerLayoutManger(this).init(this)
        adp.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                com.mimerex.index.R.id.cl_add -> {//addAnother
                    addAnotherInput()
                }
                com.mimerex.index.R.id.iv_remove -> {
                    removeInput(position)
                }
            }
        }
    }

    private fun initRequest() {
        viewModel.changeData.observe(this, Observer<Int> {
            // A value of 1 enables the done button; any other value disables it.
            if (it != 1) {
                setBtnDisable(binding.btnDone)
            } else {
                setBtnEnable(binding.btnDone)
            }
        })

        viewModel.sta.observe(this, Observer<Int> {
            // Any sta value ends the flow. The helper's progress is dismissed and event 512 is
            // posted. When from is positive and the diagram device is non-null, that device is
            // also posted as JSON with event 537, and then the screen finishes.
            operRequestHelper.dismiss()
            LogUtil.d("2.4g添加完毕，退出界面")
            EventBus.getDefault().post(NormalEventBean(512, ""))
            if (from > 0) {
                viewModel.getDiagramDevice()?.let {
                    EventBus.getDefault().post(NormalEventBean(537, Gson().toJson(it)))
                }
            }
            finish()
        })

        viewModel.refreshSta.observe(this, Observer<Int> {
            adp.notifyDataSetChanged()
        })
        viewModel.getDevice(id_2)
    }

    private fun initListener() {
        binding.btnDone.setOnClickListener {
            // Clicks at 1000 and 1200 ms are 200 ms apart, which is not over 300, so the second is
            // ignored. lastDoneTime stays 1000, so a click at 1350 passes.
            if (System.currentTimeMillis() - lastDoneTime > 300) {
                lastDoneTime = System.currentTimeMillis()
                done()
            }
        }
        binding.navi.setLeftClick {
            finish()
        }

    }

    private fun done() {
        // startAdd runs only inside the callback given to checkChannelIsExist.
        if (!viewModel.checkForm()) {
            return
        }
        viewModel.checkChannelIsExist(this, id_2, code) {
            operRequestHelper.request {
                viewModel.startAdd(this, id_2, code)
            }
        }
    }


    private fun addAnotherInput() {
        viewModel.addAnother()
        adp.notifyDataSetChanged()
    }

    private fun removeInput(pos: Int) {
        viewModel.removeInput(pos)
        adp.notifyDataSetChanged()
    }
}
