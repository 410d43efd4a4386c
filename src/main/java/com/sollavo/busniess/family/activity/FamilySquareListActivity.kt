/*
 * Shows a paged list of family groups fetched from FamilyGroupApi.getGroupPage, with
 * pull-to-refresh and load-more. The field keyword carries the paging cursor. Refresh resets it to
 * empty, and each successful page replaces it with the cursor the server returns. An empty value
 * tells the callback to replace the list instead of appending to it. The adapter is built on the
 * same familyGroups list, so each change is followed by notifyDataSetChanged. updateEmptyView runs
 * after every response, successful or failed.
 */
package com.sollavo.busniess.family.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.sollavo.business.app.base.BaseActivity
import elvemex.ResultCallback3
import com.sollavo.business.common.logging.LogUtil
import elvemex.FamilyGroupApi
import elvemex.GroupInfo
import com.sollavo.busniess.family.manage.FamilyGroupAdapter2
import com.sollavo.common.view.widget.TitleBar
import com.sollavo.common.view.xrecycleview.XRecyclerView
import com.xyz.wowokaihei.R
import android.widget.TextView

open class FamilySquareListActivity: BaseActivity() {

    lateinit var title_bar: TitleBar
    lateinit var recycler_view: XRecyclerView
    lateinit var view_empty: TextView

    val familyGroups = mutableListOf<GroupInfo>()
    lateinit var adapter:FamilyGroupAdapter2
    /**
     * Holds the cursor for the next page. Null or empty means the next request is for the first
     * page.
     */
    var keyword: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_square_list)
        title_bar = findViewById<TitleBar>(R.id.title_bar)!!
        recycler_view = findViewById<XRecyclerView>(R.id.recycler_view)!!
        view_empty = findViewById<TextView>(R.id.view_empty)!!

        title_bar.setTitelText("家族广场")
        title_bar.setRightBtnVisible(false)
        title_bar.setLeftBtnOnClickListener(object : TitleBar.LeftBtnClickListener {
            override fun onClick() {
                finish()
            }
        })

        adapter = FamilyGroupAdapter2(familyGroups)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        recycler_view.setPullRefreshEnabled(true)
        recycler_view.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Clearing the cursor makes the request fetch the first page and makes the
                // callback clear the old list. setNoMore(false) turns load-more back on after an
                // earlier end of data.
                keyword = ""
                recycler_view.setNoMore(false)
                loadData()
            }

            override fun onLoadMore() {
                loadData()
            }

        })

        loadData()
    }

    fun loadData() {
        // A null cursor is sent as an empty string, so it is requested as a first page.
        FamilyGroupApi.getGroupPage(keyword ?: "", object : ResultCallback3<List<GroupInfo>> {
            override fun onResult(result: List<GroupInfo>?, cursor:String?) {
                // One callback serves both refresh and load-more, so both spinners are stopped
                // whichever one started the request.
                recycler_view.refreshComplete()
                recycler_view.loadMoreComplete()
                if (result != null) {
                    // For example, after a refresh keyword is "", so the old items are cleared and
                    // the new page replaces them. After a page that returned cursor "c1", the next
                    // load appends.
                    if (keyword.isNullOrEmpty()) {
                        familyGroups.clear()
                    }
                    if (!result.isEmpty()) {
                        familyGroups.addAll(result)
                    } else if (familyGroups.isNotEmpty()) {
                        recycler_view.setNoMore(true)
                    }
                    adapter.notifyDataSetChanged()
                }
                // The cursor is stored even when result is null. A null cursor makes the next load
                // act as a first page, which clears the list.
                keyword = cursor
                updateEmptyView()
            }

            // On failure the list and keyword stay unchanged, so the next load-more asks for the
            // same page again.
            override fun onResult(code: Int, message: String?) {
                recycler_view.refreshComplete()
                recycler_view.loadMoreComplete()
                if(!message.isNullOrEmpty()){
                    LogUtil.logMessage(message)
                }
                updateEmptyView()
            }
        })
    }

    fun updateEmptyView() {
        if (familyGroups.isEmpty()) {
            view_empty.visibility = View.VISIBLE
        } else {
            view_empty.visibility = View.GONE
        }
    }

}
