/*
 * Shows one video in a JzvdStd player, taking its title, URL, poster thumbnail and autoplay flag
 * from Intent extras that the companion launch writes. onCreate binds the URL and title to the
 * player, sizes its poster with a layout listener, loads the thumbnail into it with Glide and can
 * start playback. onResume and onPause change Jzvd's static orientation settings, which every Jzvd
 * player shares, so leaving this screen restores fullscreen to sensor landscape for other screens.
 * Back presses go to Jzvd first.
 */
package com.dorrara.mediakit.play

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.bumptech.glide.Glide
import com.dorrara.mediakit.R

class VideoPlayActivity : AppCompatActivity() {

    var mJzvdStd: JzvdStd? = null

    val mTitle by lazy { intent.getStringExtra("title") }
    val mUrl by lazy { intent.getStringExtra("url") }
    val mVideoThumbnail by lazy { intent.getStringExtra("videoThumbnail") }
    /**
     * getBooleanExtra returns a plain false when the extra is absent, so this nullable value is
     * never null in practice.
     */
    val mAutoPlay: Boolean? by lazy { intent.getBooleanExtra("autoPlay", false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_play)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setDisplayShowTitleEnabled(true)
            setDisplayUseLogoEnabled(false)
            title = ""
            hide()
        }
        mJzvdStd = findViewById(R.id.jz_video)
        mJzvdStd?.setUp(mUrl, mTitle, 0)
        // The poster is made taller than it is wide, since the height is the width times four
        // thirds.
        setHeightWidthRatio(mJzvdStd?.posterImageView!!, (4f / 3))
        Glide.with(this)
            .load(mVideoThumbnail)
            .into(mJzvdStd?.posterImageView!!)
        // The comparison with true is needed because the lazy value is typed as a nullable
        // Boolean.
        if (mAutoPlay == true) {
            mJzvdStd?.startVideoAfterPreloading()
        }
    }

    override fun onResume() {
        super.onResume()
        // While this screen is visible, fullscreen playback stays in portrait like normal
        // playback.
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        Jzvd.NORMAL_ORIENTATION =  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onPause() {
        super.onPause()
        // Stops all playback when the screen leaves the foreground, then puts fullscreen back to
        // sensor landscape for other Jzvd players.
        Jzvd.releaseAllVideos()
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        Jzvd.NORMAL_ORIENTATION =  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // A true result means Jzvd consumed the press, for example by leaving fullscreen, so the
        // activity is not closed.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * The listener can fire on many layout passes and does nothing until the view has a measured
     * width.
     */
    fun setHeightWidthRatio(view: View, ratio: Float) {
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val width = view.width
                if (width > 0) {
                    // With width 300 and ratio 4/3 the height becomes 400; the cast assumes the
                    // view sits in a RelativeLayout.
                    view.layoutParams.height = (width * ratio).toInt()
                    (view.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_VERTICAL)
                    // removeRule exists only from API 17, so older devices keep any bottom
                    // alignment.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        (view.layoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    }
                    view.requestLayout()

                    // Removing the listener makes the resize happen once, because requestLayout
                    // would otherwise trigger it again on every pass.
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

    companion object {
        /**
         * The extra keys must match the ones read by the lazy properties, or those properties come
         * back empty.
         */
        fun launch(context: Context, title: String, url: String, videoThumbnail: String, autoPlay: Boolean) {
            context.startActivity(
                Intent(context, VideoPlayActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("url", url)
                    .putExtra("videoThumbnail", videoThumbnail)
                    .putExtra("autoPlay", autoPlay)
            )
        }
    }
}
