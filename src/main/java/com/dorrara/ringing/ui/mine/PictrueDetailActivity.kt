/*
 * Shows a full-screen, swipeable gallery of the image paths passed in the intent, opening at a
 * chosen index. launch packs the list, start index and type into extras, and the lazy properties
 * read them back the first time initView touches them. initView sets full-screen layout flags,
 * writes the "n/total" counter and builds the pager. The page-change listener then keeps the
 * counter in step as the user swipes. For any type other than LOCAL, each page also shows a save
 * button that stores the image and reports the result in a toast.
 */
package com.dorrara.ringing.ui.mine

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lanvibex.kotlin.baselibs.base.BaseActivity
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import uk.co.senab.photoview.PhotoView
import com.garlaren.taxiu.utils.PictureUtils
import com.dorrara.ringing.R
import com.dorrara.ringing.extension.loadImage
import com.dorrara.ringing.widget.ViewPagerFix

class PictrueDetailActivity : BaseActivity() {
    companion object {
        private const val URL = 1
        const val LOCAL = 0
        /**
         * The extra keys here must match the ones read by the lazy properties below. If omitted,
         * pos opens the first picture and type is LOCAL.
         */
        fun launch(context: Context, pictureList: ArrayList<String>, pos: Int = 0, type: Int = LOCAL) {
            context.startActivity(Intent(context, PictrueDetailActivity::class.java)
                    .putStringArrayListExtra("pictureList", pictureList)
                    .putExtra("pos", pos)
                    .putExtra("type", type))
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_picture_look
    }

    /**
     * Read on first access, which happens in initView once the intent is set. A missing pos falls
     * back to 0.
     */
    private val pos by lazy { intent.getIntExtra("pos", 0) }
    val mPictureList by lazy { intent.getStringArrayListExtra("pictureList") }
    val type by lazy { intent.getIntExtra("type", LOCAL) }
    override fun initView() {
        // Lets content draw behind the status and navigation bars while keeping the layout from
        // shifting when those bars change.
        val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.decorView.systemUiVisibility = option
        val indexTv = findViewById<TextView>(R.id.tv_index)
        // The counter is 1-based, so pos 2 in a list of 5 shows 3/5.
        indexTv.text = "${pos + 1}/${mPictureList.size}"
        initViewPage()
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    fun initViewPage() {
        findViewById<ViewPagerFix>(R.id.view_pager).adapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return mPictureList.size
            }

            // Each page inflates its own preview view, adds it to the container and returns that
            // view as the page key. isViewFromObject compares by identity against this key, and
            // destroyItem removes it.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val mContentView = LayoutInflater.from(this@PictrueDetailActivity).inflate(R.layout.layout_preview, container, false)
                val photoView = mContentView.findViewById<PhotoView>(R.id.photo_view)
                val saveTv = mContentView.findViewById<TextView>(R.id.tv_save)
                if (mPictureList.size > position) {
                    val path = mPictureList[position]
                    if (type == LOCAL) {
                        saveTv.visibility = View.GONE
                        photoView.loadImage(path)
                    } else {
                        saveTv.visibility = View.VISIBLE
                        photoView.loadImage(path)
                        saveTv.setOnClickListener {
                            // The button stays disabled until the save callback runs, so repeated
                            // taps cannot start overlapping saves. A result code of 0 shows the
                            // success toast; anything else shows the failure toast.
                            saveTv.isEnabled = false
                            PictureUtils.savePhotoAndRefreshGallery(this@PictrueDetailActivity, path) {
                                saveTv.isEnabled = true
                                CustomToast(this@PictrueDetailActivity, if (it == 0) "保存成功" else "保存失败").show()
                            }
                        }
                    }
                }
                container.addView(mContentView)
                return mContentView
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View?)
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view === `object`
            }
        }
        findViewById<ViewPagerFix>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The lookup and counter format are the same as in initView, so a swipe to index 4 of
            // 5 shows 5/5.
            override fun onPageSelected(position: Int) {
                val indexTv = findViewById<TextView>(R.id.tv_index)
                indexTv.text = "${position + 1}/${mPictureList.size}"
            }
        })
        // This is set after the adapter is attached, so the pager has pages to jump to.
        findViewById<ViewPagerFix>(R.id.view_pager).currentItem = pos
    }
}
