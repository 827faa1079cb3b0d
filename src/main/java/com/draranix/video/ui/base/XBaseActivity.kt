/*
 * Base activity for data-bound screens that supplies a NetViewModel and a blocking hint dialog.
 */
package com.draranix.video.ui.base

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import app.ext.obtainViewModel
import com.core.base.ui.BaseActivity
import com.draranix.video.R
import app.net.NetViewModel

abstract class XBaseActivity<T : ViewDataBinding> : BaseActivity<T>(){
    lateinit var netViewModel: NetViewModel
    override fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the field is already set for anything the base class
        // runs during creation.
        netViewModel = obtainViewModel(NetViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    /**
     * The dialog is already shown and cannot be dismissed by the user, so the caller must keep the
     * returned instance and dismiss it.
     */
    fun showAdHintDialog():Dialog{
        val dialog = Dialog(this, R.style.CommontDialogStyle).apply {
            setContentView(R.layout.dialog_ad_show_hint)
            findViewById<TextView>(R.id.tv_content).text = getString(R.string.hint_ad_show)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            show()
        }
        return dialog
    }
}
