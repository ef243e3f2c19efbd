package com.dorrara.ringing.widget

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.widget.TextView
import com.dorrara.ringing.R
import com.dorrara.ringing.utils.NavKeyUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Picker dialogs that write the chosen value into a TextView. When the dialog closes the listener
 * hears "CLICK_FLAG_CONFIRM" (a value was chosen) or "CLICK_FLAG_CANCEL" (closed without one).
 */
class PickerUtil {

    companion object {
        const val CLICK_FLAG_CONFIRM = "CLICK_FLAG_CONFIRM"
        const val CLICK_FLAG_CANCEL = "CLICK_FLAG_CANCEL"
        private const val TIME_FORMAT = "HH:mm"
        private const val DATE_FORMAT = "yyyy-MM-dd"
    }

    /**
     * A time of day (24 hours), written as "HH:mm"; starts from the time already in the TextView.
     */
    fun initDatePicker(
        activity: Activity, textView: TextView, title: String,
        listener: NavKeyUtils.DissDialogShowNavKey
    ) {
        // Text that does not parse as "HH:mm" starts the picker at the current time.
        val calendar = parse(textView.text.toString(), TIME_FORMAT)
        // Set by the pick callback and read on dismiss to tell confirm from cancel.
        var confirmed = false
        val dialog = TimePickerDialog(activity, { _, hourOfDay, minute ->
            confirmed = true
            // Locale.US keeps ASCII digits. Values are zero-padded, so hour 7, minute 5 gives
            // "07:05".
            textView.text = String.format(Locale.US, "%02d:%02d", hourOfDay, minute)
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true)
        show(activity, dialog, title, { confirmed }, listener)
    }

    /**
     * A calendar date (a birthday), written as "yyyy-MM-dd"; starts from the date already in the
     * TextView, and no later than today.
     */
    fun initLunarPicker(
        activity: Activity, textView: TextView, title: String,
        listener: NavKeyUtils.DissDialogShowNavKey
    ) {
        // Text that does not parse as "yyyy-MM-dd" starts the picker at today.
        val calendar = parse(textView.text.toString(), DATE_FORMAT)
        var confirmed = false
        val dialog = DatePickerDialog(activity, { _, year, month, dayOfMonth ->
            confirmed = true
            // The picker's month starts at 0, hence + 1. Month 0 is written as "01".
            textView.text = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        // Dates after the moment the dialog opens cannot be chosen.
        dialog.datePicker.maxDate = System.currentTimeMillis()
        show(activity, dialog, title, { confirmed }, listener)
    }

    /** The picker dialogs handle their own buttons (onClick), which only get Chinese texts here. */
    private fun show(
        activity: Activity, dialog: AlertDialog, title: String, confirmed: () -> Boolean,
        listener: NavKeyUtils.DissDialogShowNavKey
    ) {
        dialog.setTitle(title)
        // Both picker dialogs are their own click listeners, and this cast relies on that. Only
        // the button texts change; a positive click still runs the pick callback before the dialog
        // closes.
        val buttons = dialog as DialogInterface.OnClickListener
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.picker_confirm), buttons)
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.picker_cancel), buttons)
        // Runs on every close (either button, back or outside tap), so the listener always hears
        // exactly once.
        dialog.setOnDismissListener {
            listener.showNavKey(if (confirmed()) CLICK_FLAG_CONFIRM else CLICK_FLAG_CANCEL)
        }
        dialog.show()
    }

    /** The text read in the format, or now when it does not parse. */
    private fun parse(text: String, format: String): Calendar {
        val calendar = Calendar.getInstance()
        try {
            // A parse failure leaves the calendar at the current time.
            SimpleDateFormat(format, Locale.US).parse(text)?.let { calendar.time = it }
        } catch (e: Exception) {
        }
        return calendar
    }
}
