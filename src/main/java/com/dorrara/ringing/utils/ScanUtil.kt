/*
 * Opens a camera scan screen or the system image picker, but only after asking for runtime
 * permissions through PermissionHelper and only when the host is an AppCompatActivity. The two
 * startScan overloads build the same Intent, which carries a title and a continuous-scan flag
 * under KEY_TITLE and KEY_IS_CONTINUOUS and uses a custom enter/exit animation. They differ only
 * in whether the Activity or a Fragment receives the result. Scan results come back with request
 * code 1 and picked images with request code 2, so the caller's onActivityResult must match these
 * numbers.
 */
package com.dorrara.ringing.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import com.garlaren.taxiu.utils.PermissionHelper
import com.dorrara.ringing.R

object ScanUtil {

    const val KEY_TITLE = "key_title"
    const val KEY_IS_CONTINUOUS = "key_continuous_scan"
    const val KEY_IS_QR_CODE = "key_code"

    /**
     * 开启相机
     */
    fun startScan(activity: Activity, cls: Class<*>, title: String = "扫一扫", isContinuousScan: Boolean = false) {

        // Any other Activity type returns silently, without asking for permission or opening
        // anything.
        if (activity !is AppCompatActivity) return

        PermissionHelper.requestPermission(
            activity,
            arrayOf(Manifest.permission.CAMERA),
            "需要开启相机才能使用该功能哦~"
        ) { b: Boolean ->
            if (b) {
                val optionsCompat = ActivityOptionsCompat.makeCustomAnimation(
                    activity,
                    R.anim.`in`, R.anim.out
                )
                val intent = Intent(activity, cls)
                intent.putExtra(KEY_TITLE, title)
                intent.putExtra(KEY_IS_CONTINUOUS, isContinuousScan)
                ActivityCompat.startActivityForResult(
                    activity, intent, 1, optionsCompat.toBundle()
                )
            }
        }
    }

    /**
     * 开启相机
     */
    fun startScan(activity: Activity, fragment: Fragment, cls: Class<*>, title: String = "扫一扫", isContinuousScan: Boolean = false) {

        if (activity !is AppCompatActivity) return

        PermissionHelper.requestPermission(
            activity,
            arrayOf(Manifest.permission.CAMERA),
            "需要开启相机权限才能使用该功能哦~"
        ) { b: Boolean ->
            if (b) {
                val optionsCompat = ActivityOptionsCompat.makeCustomAnimation(
                    activity,
                    R.anim.`in`, R.anim.out
                )
                val intent = Intent(activity, cls)
                intent.putExtra(KEY_TITLE, title)
                intent.putExtra(KEY_IS_CONTINUOUS, isContinuousScan)
                // Starting through the Fragment routes the result to the Fragment's
                // onActivityResult rather than the Activity's.
                fragment.startActivityForResult(intent, 1, optionsCompat.toBundle())
            }
        }
    }

    /**
     * 开启相册识别二维码
     */
    fun startPhotoCode(activity: Activity) {

        if (activity !is AppCompatActivity) return

        PermissionHelper.requestPermission(
            activity,
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            "需要开启相机和存储权限才能使用该功能哦~"
        ) {
            if (it) {
                val innerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                activity.startActivityForResult(innerIntent, 2)
            }
        }
    }
}
