/*
 * Base for activities that use data binding. onCreate inflates the subclass's layout through
 * DataBindingUtil, keeps the binding, then runs initView, initData and initListener in that order.
 */
package com.core.base.ui

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/** An activity bound to setLayoutId()'s layout, then set up by initView, initData and initListener. */
abstract class BaseActivity<T : ViewDataBinding> : AppCompatActivity() {
    lateinit var binding: T

    @LayoutRes
    abstract fun setLayoutId(): Int
    abstract fun initView()
    abstract fun initData()
    open fun initListener() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is set before the hooks run so that they can read it; as a lateinit, it throws
        // if read earlier.
        binding = DataBindingUtil.setContentView(this, setLayoutId())
        initView()
        initData()
        initListener()
    }
}
