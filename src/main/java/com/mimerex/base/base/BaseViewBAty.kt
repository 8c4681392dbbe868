/*
 * Builds the view binding and view model from the two type arguments a subclass passes to this
 * class. initUI inflates the binding by reflection, sets it as content, then gets the view model
 * from ViewModelProvider. initData then forwards each errorMsg value to onReqError, which shows a
 * toast by default.
 */
package com.mimerex.base.base

import android.content.res.Configuration
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.mimerex.base.utils.ToastUtil
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class BaseViewBAty<VB : ViewBinding, VM : BaseViewModel> : BaseAty() {
    lateinit var binding: VB
        protected set
    lateinit var viewModel: VM
        protected set

    override fun initUI() {
        initViewBinding()
        initViewModel()
    }

    override fun initData() {
        viewModel.errorMsg.observe(this) {
            onReqError(it)
        }
    }

    private fun initViewBinding() {
        // Calls the static inflate(LayoutInflater) on the binding class, so null is passed as the
        // receiver.
        val m: Method = getViewBindingClass().getMethod("inflate", LayoutInflater::class.java)
        binding = m.invoke(null, layoutInflater) as VB
        setContentView(binding.root)
    }

    private fun initViewModel() {
        val viewModelClass: Class<VM> = getViewModelClass()
        viewModel = ViewModelProvider(this).get(viewModelClass)
    }

    open fun onReqError(msg: String) {
        ToastUtil.show(msg)
    }

    open fun getViewBindingClass(): Class<VB> {
        // Reads the direct superclass's type arguments, so the subclass must extend this class
        // directly with concrete types, or else override these getters.
        val type: Type = (this.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        return type as Class<VB>
    }

    open fun getViewModelClass(): Class<VM> {
        val type: Type = (this.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1]
        return type as Class<VM>
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onResume() {
        super.onResume()
    }
}
