/*
 * Subclasses supply only the two type arguments and override initData. onCreate injects routed
 * arguments, onCreateView inflates the binding by reflection and creates the view model, and
 * onViewCreated then runs initData, whose base version sends errorMsg to onReqError. binding and
 * viewModel are lateinit, so reading them before onCreateView throws.
 */
package com.mimerex.base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.alibaba.android.arouter.launcher.ARouter
import com.mimerex.base.utils.ToastUtil
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * The fragment counterpart of BaseViewBAty: the binding and the view model come from the type
 * arguments, route parameters are injected, and initData runs once the view exists.
 */
abstract class BaseViewBFragment<VB : ViewBinding, VM : BaseViewModel> : Fragment() {
    lateinit var binding: VB
        protected set
    lateinit var viewModel: VM
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Route parameters arrive as arguments; injection fills the @Autowired fields from them.
        ARouter.getInstance().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Requires the generated static inflate(LayoutInflater, ViewGroup, boolean).
        val m: Method = getViewBindingClass().getMethod(
            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
        )
        // attachToRoot is false because the fragment manager adds the returned root to container
        // itself.
        binding = m.invoke(null, inflater, container, false) as VB
        // ViewModelProvider(this) scopes the model to this fragment, so it survives view
        // re-creation and is not shared with the activity or sibling fragments.
        viewModel = ViewModelProvider(this).get(getViewModelClass())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    open fun initData() {
        // Bound to viewLifecycleOwner, so the observer goes away with the view and toasts are not
        // doubled after re-creation. Overrides of initData must call super to keep error toasts.
        viewModel.errorMsg.observe(viewLifecycleOwner) {
            onReqError(it)
        }
    }

    open fun onReqError(msg: String) {
        ToastUtil.show(msg)
    }

    open fun getViewBindingClass(): Class<VB> {
        // As in BaseViewBAty: works when the concrete fragment directly extends this class with
        // concrete type arguments; otherwise override.
        val type: Type = (this.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        return type as Class<VB>
    }

    open fun getViewModelClass(): Class<VM> {
        val type: Type = (this.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1]
        return type as Class<VM>
    }
}
