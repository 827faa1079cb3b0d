/*
 * Base for fragments that inflate one layout. onCreateView inflates it, and onViewCreated runs
 * initView, initData and initListener against the new view.
 */
package com.core.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/** A fragment showing setLayoutId()'s layout, set up by initView, initData and initListener once it exists. */
abstract class BaseFragment : Fragment() {
    @LayoutRes
    abstract fun setLayoutId(): Int
    abstract fun initView(view: View, savedInstanceState: Bundle?)
    abstract fun initData()
    open fun initListener() {}

    /**
     * attachToRoot is false because the fragment itself adds the returned view to container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(setLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The hooks run each time the view is recreated, not once per fragment, so they must cope
        // with repeated calls.
        initView(view, savedInstanceState)
        initData()
        initListener()
    }
}
