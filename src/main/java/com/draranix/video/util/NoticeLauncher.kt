/*
 * Each call builds and shows a new dialog in BaseDialogStyle from dialog_notice. It fills the
 * title and content from the notice, and the confirm tap dismisses it.
 */
package com.draranix.video.util

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.draranix.video.R
import com.draranix.video.bean.AppConfigInfo

/** Shows the app config's notice in a dialog. */
object NoticeLauncher {
    fun show(context: Context, notice: AppConfigInfo.Notice) {
        val dialog = Dialog(context, R.style.BaseDialogStyle)
        dialog.setContentView(R.layout.dialog_notice)
        dialog.findViewById<TextView>(R.id.tv_title).text = notice.title
        dialog.findViewById<TextView>(R.id.tv_content).text = notice.content
        dialog.findViewById<TextView>(R.id.tv_confirm).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
