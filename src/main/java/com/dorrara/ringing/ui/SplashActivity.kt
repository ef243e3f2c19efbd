/*
 * Requires privacy consent before the app continues. If consent was given earlier, or the user
 * agrees in UserAgreeDialog, MainActivity opens after a 1000 ms delay and the splash finishes;
 * cancelling the dialog simply finishes the splash. onDestroy cancels the timer, so a splash that
 * has already closed does not launch MainActivity.
 */
package com.dorrara.ringing.ui

import com.lanvibex.kotlin.baselibs.base.BaseActivity
import com.dorrara.ringing.R
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.utils.RxTimerUtil
import com.dorrara.ringing.widget.UserAgreeDialog
import io.reactivex.disposables.Disposable

class SplashActivity : BaseActivity() {
    private var mDisposable: Disposable? = null

    override fun initView() {
        if(GlobalParam.hasAgreedToPrivacyAgreement()){
            jumpToMain()
        } else {
            val builder = UserAgreeDialog.Builder(this)
            builder.setCommit {
                builder.dialog?.dismiss()
                // Consent is saved before the jump so that later launches skip the dialog.
                GlobalParam.saveAgreedToPrivacyAgreement(true)
                jumpToMain()
            }
            builder.setCancel {
                builder.dialog?.dismiss()
                finish()
            }
            builder.show()
        }
    }

    private fun jumpToMain() {
        mDisposable = RxTimerUtil.postDelay(1000, toDo@{
            MainActivity.launch(this)
            finish()
        })
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_splash
    }

    override fun onDestroy() {
        super.onDestroy()
        RxTimerUtil.cancel(mDisposable)
    }
}
