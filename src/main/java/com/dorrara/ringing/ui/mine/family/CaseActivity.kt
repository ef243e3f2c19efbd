/*
 * Lets the user pick entries from a fixed list of sixteen labels and hands the picks back to the
 * caller. The selection lives only in `map`. initData first seeds it from the comma-separated
 * "content" extra, then builds the adapter from a fresh list marked against it, then styles the
 * "no case" button. Tapping a row toggles its label in `map`, "no case" empties it, and submit
 * converts it through DataUtlis and returns it with RESULT_OK. getMap has to run before
 * initAdapter, or preselected rows would show unmarked.
 */
package com.dorrara.ringing.ui.mine.family

import android.app.Activity
import android.content.Intent

import androidx.core.content.ContextCompat

import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.ui.mine.adapter.CaseRecyclerAdapter
import com.dorrara.ringing.ui.mine.bean.CaseBean
import com.dorrara.ringing.utils.DataUtlis
import kotlinx.android.synthetic.main.activity_case.*

class CaseActivity : BaseUiActivity() {

    // Read lazily, the first time getMap asks for it.
    private val content: String? by lazy { intent.getStringExtra("content") }

    private var mAdapter: CaseRecyclerAdapter? = null
    // Each chosen label is stored as both key and value, so a label repeated in the incoming text
    // collapses to one entry.
    private var map: HashMap<String, String> = HashMap()

    companion object {
        // Request code 1007 lets the calling activity match the result, which carries the picks
        // under "list".
        fun launch(context: Activity, content: String = "") {
            context.startActivityForResult(Intent(context, CaseActivity::class.java).putExtra("content", content), 1007)
        }
    }

    override fun initView() {

    }

    override fun initListener() {
        super.initListener()
        btn_submit.setOnClickListener {
            val intent = Intent()
            // An empty map still returns RESULT_OK, so the caller gets a result even when nothing
            // was chosen.
            intent.putExtra("list", DataUtlis.caseLisToString(DataUtlis.getCaseList(map)))
            //返回结果为RESULT_OK
            setResult(Activity.RESULT_OK, intent)
            //关闭Activity
            finish()

        }
        btn_no_case.setOnClickListener {
            // getAdapterData builds new beans, and the map is now empty, so every row is redrawn
            // unmarked.
            map.clear()
            checkIsChoose()
            mAdapter?.run {
                data = getAdapterData()
                notifyDataSetChanged()
            }
        }
    }

    override fun initData() {
        getMap()
        initAdapter()
        checkIsChoose()
    }


    // The "no case" button is grey while nothing is selected, blue otherwise
    private fun checkIsChoose() {
        if (map.size == 0) {
            btn_no_case.background = ContextCompat.getDrawable(this, R.drawable.btn_grey_circle)
            btn_no_case.setTextColor(ContextCompat.getColor(this, R.color.color_999999))
        } else {
            btn_no_case.background = ContextCompat.getDrawable(this, R.drawable.btn_blue_circle)
            btn_no_case.setTextColor(ContextCompat.getColor(this, R.color.white))
        }

    }

    // Preselects the comma-separated cases passed in with the intent
    private fun getMap(): HashMap<String, String> {
        // Blank entries (an empty string splits to one) are skipped, so a default launch starts
        // with nothing chosen and the "no case" button grey.
        val list = content!!.split(",").filter { it.isNotEmpty() }
        for (s in list) {
            map[s] = s
        }
        return map
    }

    // A new list is built on every call and only beans whose label is in `map` are marked; with
    // map {"痛风"}, only that row is marked. Labels in `map` that match no row are not shown but
    // stay in `map` and are still submitted.
    private fun getAdapterData(): ArrayList<CaseBean> {
        val caseList = initCaseData()


        caseList.forEach {
            if (map.containsKey(it.content)) {
                it.isChoose = true
            }
        }
        return caseList
    }

    private fun initAdapter() {
        mAdapter = CaseRecyclerAdapter(this, getAdapterData()
        ) { adapter: CaseRecyclerAdapter, i: Int, bean: CaseBean ->
            adapter.notifyItemChanged(i)
            if (map.containsKey(bean.content)) {
                map.remove(bean.content)
            } else {
                map[bean.content] = bean.content
            }
            checkIsChoose()
        }

        recyclerView.adapter = mAdapter
    }

    private fun initCaseData(): ArrayList<CaseBean> {

        // Matching against `map` is exact string equality, so an incoming label with extra spaces
        // marks no row.
        return arrayListOf(CaseBean("糖尿病"), CaseBean("高血脂"), CaseBean("高血压"), CaseBean("骨质疏松"), CaseBean("慢性支气管炎"), CaseBean("神经衰弱"), CaseBean("痛风"), CaseBean("腰腿疼痛"), CaseBean("冠心病"), CaseBean("白内障"), CaseBean("风湿/类风湿"), CaseBean("老年痴呆"), CaseBean("关节炎"), CaseBean("帕金森"), CaseBean("脑血栓"), CaseBean("其他"))
    }

    override fun attachChildLayoutRes(): Int {
        return R.layout.activity_case
    }

    override fun getToolbarTitle(): String? {
        return "病史"
    }
}
