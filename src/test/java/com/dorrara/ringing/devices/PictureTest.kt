/*
 * Opens PictrueDetailActivity at the second of three pictures and checks its index label, paging
 * and save button. Saving runs on the io scheduler. The first test replaces that scheduler with a
 * TestScheduler, so the button's pending state can be seen before the save work runs.
 */
package com.dorrara.ringing.devices

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dorrara.ringing.R
import com.dorrara.ringing.TestSupport
import com.dorrara.ringing.ui.mine.PictrueDetailActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PictureTest {
    /**
     * Fetching these fails, so a save ends in 保存失败.
     */
    private val pictures = arrayListOf("http://127.0.0.1:1/a.jpg", "http://127.0.0.1:1/b.jpg", "http://127.0.0.1:1/c.jpg")

    /**
     * Puts io back to running in place after each test.
     */
    @After fun inPlace() { RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() } }

    /**
     * Starts at index 1, which the label shows as 2/3.
     */
    private fun open(type: Int) = D.launched<PictrueDetailActivity> { PictrueDetailActivity.launch(it, pictures, 1, type) }

    @Test fun pagesCountAndARemotePictureSavesOnceAtATime() {
        TestSupport.backend()
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        val a = open(1)
        val index = { D.text(a.window.decorView, R.id.tv_index) }
        assertEquals("2/3", index())
        val pager = a.findViewById<ViewPager>(R.id.view_pager)
        pager.currentItem = 2; D.idle()
        assertEquals("3/3", index())
        val save = pager.getChildAt(0).findViewById<View>(R.id.tv_save)
        save.performClick()
        // The button is disabled while the save is pending. Once the io work has run it is enabled
        // again and the failure toast shows.
        assertFalse(save.isEnabled)
        io.triggerActions(); D.idle()
        assertTrue(save.isEnabled)
        assertEquals("保存失败", D.toast())
    }

    @Test fun localPicturesHaveNoSaveButton() {
        // The LOCAL type hides the save button.
        val pager = open(PictrueDetailActivity.LOCAL).findViewById<ViewPager>(R.id.view_pager)
        assertEquals(View.GONE, pager.getChildAt(0).findViewById<View>(R.id.tv_save).visibility)
    }
}
