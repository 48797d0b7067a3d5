/*
 * Hosts the bottom-navigation tabs, keeping one fragment per tab under the tag from getTag() and
 * swapping them with detach() and attach() when an item is selected. The chosen position lives in
 * navPosition, is written to the saved state and read back before the layout is set up. A link
 * parked in UserHelper.pendingNavUrl is opened once, either in onCreate or when a PendingNavEvent
 * arrives. A SwitchTabEvent selects a tab by menu item id.
 */
package com.lorsavia.show

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.lorsavia.show.databinding.ActivityMainBinding
import com.lorsavia.show.event.PendingNavEvent
import com.lorsavia.show.event.SwitchTabEvent
import com.lorsavia.show.extension.active
import com.lorsavia.show.extension.attach
import com.lorsavia.show.extension.detach
import com.lorsavia.show.helper.BottomNavigationPosition
import com.lorsavia.show.helper.createFragment
import com.lorsavia.show.helper.findNavigationPositionById
import com.lorsavia.show.helper.getTag
import com.lorsavia.show.helper.UrlParserHelp
import com.lorsavia.show.helper.UserHelper
import com.taobao.update.datasource.UpdateDataSource
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseAppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    /**
     * Current tab. It is restored before onCreate marks it active and is saved under KEY_POSITION.
     */
    private var navPosition = BottomNavigationPosition.HOME

    /**
     * Events are delivered from onCreate to onDestroy, so a link posted while this screen is
     * stopped (a warm start) is still opened.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPendingNavEvent(event: PendingNavEvent) {
        handlePendingNavUrl()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchTabEvent(event: SwitchTabEvent) {
        binding.bottomNavigation.selectedItemId = event.navPosition
    }

    /**
     * Clears the link after navigating, so the onCreate call and a later event cannot open it
     * twice.
     */
    private fun handlePendingNavUrl() {
        if (UserHelper.pendingNavUrl != null) {
            UrlParserHelp.navigateToURL(UserHelper.pendingNavUrl, this)
            UserHelper.pendingNavUrl = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restoreSavedInstanceState(savedInstanceState)

        setContentView(R.layout.activity_main)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        with(binding.bottomNavigation) {
            active(navPosition.position)
            setOnItemSelectedListener {
                navPosition = findNavigationPositionById(it.itemId)
                switchFragment(navPosition)
            }
        }

        initFragment(savedInstanceState)
        // Registering before the direct check means a link set before creation is handled here,
        // and one set later arrives as an event.
        EventBus.getDefault().register(this)
        handlePendingNavUrl()
        // 更新
        UpdateDataSource.getInstance().startUpdate(false)
    }

    private fun initFragment(savedInstanceState: Bundle?) {
        // Only on a fresh start, since after recreation the fragment manager brings back the
        // fragments it held.
        if (savedInstanceState == null) {
            switchFragment(BottomNavigationPosition.HOME)
        }
    }

    private fun switchFragment(navPosition: BottomNavigationPosition): Boolean {
        // Reselecting the shown tab finds an already added fragment and returns false without a
        // transaction. Otherwise the result is whether executePendingTransactions ran anything
        // pending.
        val fragment = findFragment(navPosition)
        if (fragment.isAdded) {
            return false
        }
        supportFragmentManager.run {
            detach()
            attach(fragment, navPosition.getTag())
        }
        return supportFragmentManager.executePendingTransactions()
    }

    /**
     * Reuses a fragment already known under the position's tag, such as a detached tab, before
     * creating a new one.
     */
    private fun findFragment(position: BottomNavigationPosition): Fragment =
            supportFragmentManager.findFragmentByTag(position.getTag()) ?: position.createFragment()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_POSITION, navPosition.id)
    }

    private fun restoreSavedInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // A missing key falls back to HOME's id.
            navPosition = findNavigationPositionById(it.getInt(KEY_POSITION, BottomNavigationPosition.HOME.id))
        }
    }

    companion object {
        const val KEY_POSITION = "keyPosition"
    }
}
