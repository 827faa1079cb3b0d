/*
 * Base fragment that gives each subclass a NetViewModel, set in onCreate so later lifecycle
 * callbacks can use it.
 */
package app.ui.base

import android.os.Bundle
import app.net.NetViewModel
import app.ext.obtainViewModel
import com.core.base.ui.BaseFragment

abstract class XBaseFragment : BaseFragment() {

    lateinit var netViewModel: NetViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        netViewModel = obtainViewModel(NetViewModel::class.java)
    }

}
