package com.dorrara.ringing.mine

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.ringing.R
import com.dorrara.ringing.model.mine.MineModel
import com.dorrara.ringing.stub.Accounts
import com.dorrara.ringing.stub.Backend
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** What the last CustomToast said. */
fun toast(): String? {
    ShadowLooper.idleMainLooper()
    // Reads the tv_prompt view inside the custom toast. A toast without that view gives null.
    return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_prompt)?.text?.toString()
}

fun Activity.text(id: Int): TextView = findViewById(id)

/**
 * Only sets the text. No click or submit follows.
 */
fun Activity.fill(vararg fields: Pair<Int, String>) = fields.forEach { (id, v) -> text(id).text = v }

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    // Idles so work posted by the click has run before the caller asserts.
    ShadowLooper.idleMainLooper()
}

fun dialog(): Dialog = ShadowDialog.getLatestDialog()

/** Presses a button of the last AlertDialog (BUTTON_POSITIVE by default). */
fun pressAlert(button: Int = DialogInterface.BUTTON_POSITIVE) {
    (dialog() as AlertDialog).getButton(button).performClick()
    ShadowLooper.idleMainLooper()
}

/** Types into the edit box of the last AlertDialog and confirms. */
fun editAlert(value: String) {
    dialog().findViewById<TextView>(R.id.edt_content).text = value
    pressAlert()
}

/** Asks the stand-in for a code for `phone` through the screen's send button, and reads it. */
fun Activity.sendCode(b: Backend, phone: String, phoneField: Int = R.id.edt_phone): String {
    fill(phoneField to phone)
    click(R.id.btn_send_code)
    // The `!!` fails when no code was recorded for `phone`, for example when the send was refused.
    return Accounts.smsCode(b, phone)!!
}

/** Row `i` of the list, laid out as on a phone screen. */
fun RecyclerView.row(i: Int): View = apply { measure(0, 0); layout(0, 0, 1080, 1920) }.findViewHolderForAdapterPosition(i)!!.itemView

/** Adds a member for the logged-in user through the app's own model. */
fun addMember(name: String, relation: String, idNo: String) =
    MineModel().bindMember(relation, name, idNo, 1, "C$idNo", "13700000000", 1, "1980-01-02", "北京", "").blockingFirst()
