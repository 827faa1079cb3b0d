/*
 * Helpers that fetch a ViewModel scoped to an activity or fragment through ViewModelProviders, and
 * show a toast that replaces whatever toast ToastManager currently holds, so only the newest one
 * stays on screen.
 */
package app.ext

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.core.base.ToastManager

/**
 *describe: Android 扩展函数
 */

fun <T : ViewModel> AppCompatActivity.obtainViewModel(viewModelClass: Class<T>): T = ViewModelProviders.of(this).get(viewModelClass)

fun <T : ViewModel> Fragment.obtainViewModel(viewModelClass: Class<T>): T = ViewModelProviders.of(this).get(viewModelClass)


/**
 * 吐司
 */
fun Context.toast(text: String) {
    // 取消上一个吐司，再用全局 Context 创建新的
    if (ToastManager.toast != null) {
        ToastManager.toast?.cancel()
    }
    // The toast is built from ToastManager.context, not from the receiver, so the receiving
    // Context only decides where the call can be made.
    ToastManager.toast = Toast.makeText(ToastManager.context, "", Toast.LENGTH_SHORT)
    ToastManager.toast?.setText(text)
    ToastManager.toast?.show()
}
