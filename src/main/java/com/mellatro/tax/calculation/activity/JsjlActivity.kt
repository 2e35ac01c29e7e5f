/*
 * Lists saved tax calculation records (Gsmodel) for the current month, quarter, year or for all
 * time, picked by the int extra "type". initViews sets up the top bar and list, then calls
 * loadRecords. loadRecords runs the LitePal query on a worker thread, sets the title on the UI
 * thread, and finally hands the result to the adapter. The records field is shared by the loader
 * and the item click listener, so tapping row N opens JsjgActivity with records[N] and the
 * "ishintsave" flag set to true.
 */
package com.mellatro.tax.calculation.activity

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.mellatro.tax.calculation.R
import com.mellatro.tax.calculation.ViewIds
import com.mellatro.tax.calculation.adapter.IncomeTypeAdapter
import com.mellatro.tax.calculation.ads.BaseAdActivity
import com.mellatro.tax.calculation.entity.Gsmodel
import com.mellatro.tax.calculation.util.DateUtil
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity
import org.litepal.LitePal
import kotlin.concurrent.thread

class JsjlActivity : BaseAdActivity() {
    /**
     * Holds the list shown on screen; the click listener's position indexes into records, so both
     * must hold the same list in the same order.
     */
    val adapter = IncomeTypeAdapter()
    /**
     * Starts empty and is replaced on the worker thread by the query result; for a type other than
     * 1 to 4 it stays empty and only the empty view appears.
     */
    var records: ArrayList<Gsmodel> = ArrayList()

    override fun getLayoutId(): Int = R.layout.activity_jsjl

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftImageButton(R.mipmap.icon_back, R.id.top_bar_right_image)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    finish()
                }
            })
        // The title is cleared here and filled in by loadRecords once the type is known; a type
        // outside 1 to 4 leaves it blank.
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("")
        val recyclerView: RecyclerView = findViewById<RecyclerView>(ViewIds.rv)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        loadRecords()
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                startActivity<JsjgActivity>(
                    "model" to records[position],
                    "ishintsave" to true
                )
            }
        })
        showBannerThenAd(findViewById<FrameLayout>(ViewIds.bannerContainer))
    }

    /**
     * The database work runs off the main thread, and every view change is posted back with
     * runOnUiThread; the loading dialog opened here is closed only in the final UI block.
     */
    private fun loadRecords() {
        showLoading("加载中")
        thread {
            val year = DateUtil.getYear()
            val month = DateUtil.getMonth()
            val quarter = DateUtil.getQuarter()
            // A missing extra defaults to 1, the current month view.
            val type = intent.getIntExtra("type", 1)
            var list: List<Gsmodel>
            when (type) {
                1 -> {
                    runOnUiThread { findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("本月明细").setTextColor(resources.getColor(R.color.black)) }
                    // Converting to Int and back gives a plain number string, so month 3 is
                    // matched as "3" rather than "03" against the mouth column.
                    list = LitePal.where("mouth = ?", month.toInt().toString()).find(
                        Gsmodel::class.java
                    )
                    // The result is stored as an ArrayList because the field has that type; the
                    // click handler later reads from this same list.
                    records = list as ArrayList<Gsmodel>
                }

                2 -> {
                    runOnUiThread { findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("本季度明细").setTextColor(resources.getColor(R.color.black)) }
                    list = LitePal.where("jd = ?", quarter.toString()).find(Gsmodel::class.java)
                    records = list as ArrayList<Gsmodel>
                }

                3 -> {
                    runOnUiThread { findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("本年明细").setTextColor(resources.getColor(R.color.black)) }
                    list = LitePal.where("year = ?", year.toInt().toString()).find(
                        Gsmodel::class.java
                    )
                    records = list as ArrayList<Gsmodel>
                }

                4 -> {
                    runOnUiThread { findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("全部明细").setTextColor(resources.getColor(R.color.black)) }
                    list = LitePal.findAll(Gsmodel::class.java)
                    records = list as ArrayList<Gsmodel>
                }
            }
            // Runs after whichever branch ran, so the dialog is always dismissed and the empty
            // layout is shown when the query found nothing.
            runOnUiThread {
                dismissDialog()
                adapter.setList(records)
                adapter.setEmptyView(R.layout.empty)
                adapter.isUseEmpty = true
            }
        }
    }
}
