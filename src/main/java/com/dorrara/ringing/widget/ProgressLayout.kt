package com.dorrara.ringing.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorrara.ringing.R

/**
 * Wraps its content (the children given in XML) and covers it with a loading, empty, error or
 * login state view. The content shows until a state is asked for.
 */
class ProgressLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private enum class State { CONTENT, LOADING, EMPTY, ERROR, LOGIN }

    private var state = State.CONTENT

    private val stateView: LinearLayout
    private val progressBar: ProgressBar
    private val messageView: TextView
    private val actionButton: Button

    /**
     * Reflects the last state asked for, not what is on screen.
     */
    val isError: Boolean
        get() = state == State.ERROR

    val isEmpty: Boolean
        get() = state == State.EMPTY

    init {
        // dp to px, truncated toward zero.
        val dp = { v: Float -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, resources.displayMetrics).toInt() }
        progressBar = ProgressBar(context)
        messageView = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(context, R.color.progress_layout_text))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setPadding(dp(24f), dp(12f), dp(24f), dp(12f))
        }
        actionButton = Button(context).apply {
            setTextColor(ContextCompat.getColor(context, R.color.white))
            setBackgroundResource(R.drawable.bg_progress_layout_button)
            setPadding(dp(24f), 0, dp(24f), 0)
        }
        stateView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // Covers the content, so taps do not reach what is under it.
            isClickable = true
            setBackgroundColor(ContextCompat.getColor(context, R.color.progress_layout_bg))
            addView(progressBar, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(messageView, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            // The button has a fixed height of 40 dp.
            addView(actionButton, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(40f)))
            // Hidden until the first state other than content is asked for.
            visibility = View.GONE
        }
    }

    fun showContent() {
        switchState(State.CONTENT, null, null, null)
    }

    fun showLoading() {
        switchState(State.LOADING, null, null, null)
    }

    /** The empty text last asked for (a list sets its own in initView); shown again by showEmpty(). */
    private var emptyMsg: String? = null

    fun showEmpty() {
        // Falls back to the default empty text when no message was ever given.
        showEmpty(emptyMsg ?: context.getString(R.string.progress_layout_empty))
    }

    fun showEmpty(msg: String) {
        // Remembered, so a later showEmpty() shows the same text.
        emptyMsg = msg
        switchState(State.EMPTY, msg, null, null)
    }

    /** Shows the message and a retry button that runs retry. */
    fun showError(msg: String, retry: () -> Unit) {
        switchState(State.ERROR, msg, context.getString(R.string.progress_layout_retry), retry)
    }

    /** Shows the not-logged-in message and a login button that runs onClick. */
    fun showLogin(onClick: () -> Unit) {
        switchState(
            State.LOGIN, context.getString(R.string.progress_layout_not_login),
            context.getString(R.string.progress_layout_login), onClick
        )
    }

    private fun switchState(newState: State, msg: String?, action: String?, onAction: (() -> Unit)?) {
        state = newState
        // The state view lies over the content (added last, opaque), which keeps its own
        // visibility underneath.
        if (stateView.parent == null) {
            // Added on first use, not in init, because the XML children are added after the
            // constructor. Added here, it is the last child and so draws above them.
            addView(stateView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        } else {
            // Moves it back on top if children were added after it.
            stateView.bringToFront()
        }
        stateView.visibility = if (newState == State.CONTENT) View.GONE else View.VISIBLE
        progressBar.visibility = if (newState == State.LOADING) View.VISIBLE else View.GONE
        messageView.visibility = if (msg == null) View.GONE else View.VISIBLE
        // A null message also clears the old text.
        messageView.text = msg
        actionButton.visibility = if (action == null) View.GONE else View.VISIBLE
        actionButton.text = action
        // Replaced on every switch, so the button never runs an action left from an earlier state.
        actionButton.setOnClickListener(if (onAction == null) null else View.OnClickListener { onAction() })
    }
}
