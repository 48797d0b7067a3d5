/*
 * Shows a two-level menu taken from the cached site config. Each top-level menu becomes a vertical
 * tab, and the children of the selected tab fill a three-column grid. initData fills menuList in
 * tab order and subMenuMap by menu ID, so a tab's position indexes menuList directly.
 * selectTopMenuInPosition records the selected menu and swaps the grid's data. Tapping moreLayout
 * navigates to the selected top menu's path, and tapping a grid item navigates to that child's
 * path.
 */
package com.lorsavia.show.ui.home

import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.blankj.utilcode.util.ConvertUtils
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ActivitySubCategoryListBinding
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.helper.UrlParserHelp
import com.lorsavia.show.model.Menu
import com.lorsavia.show.ui.common.SpaceItemDecoration
import com.qmuiteam.qmui.kotlin.onClick
import q.rorbin.verticaltablayout.VerticalTabLayout
import q.rorbin.verticaltablayout.widget.ITabView
import q.rorbin.verticaltablayout.widget.QTabView
import q.rorbin.verticaltablayout.widget.TabView

class SubCategoryListActivity : BaseAppCompatActivity() {
    private lateinit var binding: ActivitySubCategoryListBinding
    /**
     * Stays null when the config has no menus, in which case the moreLayout click does nothing.
     */
    private var selectedTopMenu: Menu? = null
    private val menuList: MutableList<Menu> = ArrayList<Menu>()
    /**
     * If two top menus share an ID, the later one overwrites the earlier list, and both tabs then
     * show the later children.
     */
    private val subMenuMap: MutableMap<Int, List<Menu>> = mutableMapOf<Int, List<Menu>>()
    private var mAdapter: MenuGridAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySubCategoryListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initTopbar()
        initData()

        binding.moreLayout.onClick {
            val menu = selectedTopMenu ?: return@onClick
            UrlParserHelp.navigateToURL(menu.path, this)
        }
    }

    private fun initTopbar() {
        binding.topbar.setTitle(R.string.title_sub_category)
        binding.topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
    }

    private fun initData() {
        val config = SharedPreferencesHelp.getSiteConfig()
        config?.menu?.forEach { menu ->
            val list = mutableListOf<Menu>()
            // Null children leave the list empty, so that tab shows an empty grid.
            menu.children?.forEach {
                list.add(it)
            }
            subMenuMap[menu.ID] = list
            menuList.add(menu)

            //显示tab
            val tabTitle = ITabView.TabTitle.Builder()
                .setContent(menu.title)
                .setTextColor(Color.BLACK, Color.BLACK)
                .build()

            binding.tabLayout.addTab(
                QTabView(baseContext).setTitle(tabTitle)
            )
        }

        // With no menus the grid is never set up, mAdapter stays null and no tab listener is
        // added.
        if (menuList.isEmpty()) {
            return
        }

        // These are 20dp and 10dp converted to pixels. The same column count of 3 goes to the
        // layout manager, the decoration and the adapter.
        val space = ConvertUtils.dp2px(20f)
        val gridSpace = ConvertUtils.dp2px(10f)
        val mGridLayoutManager = GridLayoutManager(baseContext, 3)
        binding.subMenuRecyclerView.layoutManager = mGridLayoutManager
        binding.subMenuRecyclerView.addItemDecoration(SpaceItemDecoration(3, space, gridSpace))

        // The adapter starts with null data and gets its first list from
        // selectTopMenuInPosition(0) below.
        mAdapter = MenuGridAdapter(null, 3, gridSpace) { item ->
            UrlParserHelp.navigateToURL(item.path, this)
        }
        binding.subMenuRecyclerView.adapter = mAdapter

        // The first menu's children are loaded directly, because the listener is attached only
        // after this call.
        selectTopMenuInPosition(0)
        binding.tabLayout.addOnTabSelectedListener(object :
            VerticalTabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabView?, position: Int) {
                selectTopMenuInPosition(position)
            }

            // Reselecting a tab does nothing, because the grid already shows that menu's children.
            override fun onTabReselected(tab: TabView?, position: Int) {
            }
        })
    }

    private fun selectTopMenuInPosition(position: Int) {
        // Ignores positions past the end of menuList.
        if (position >= menuList.size) {
            return
        }

        val menu = menuList[position]
        selectedTopMenu = menu
        // Every menu in menuList was stored in subMenuMap under its ID, so this lookup returns the
        // list kept for that ID.
        val list = subMenuMap[menu.ID]
        mAdapter?.refreshData(list)
    }
}
