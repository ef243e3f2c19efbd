/*
 * Shows a visit's exchange as a list in which position 0 is a title row and each later position
 * shows one VisitDetail. Each content row has an optional reply block (answer text and voice) and
 * an optional user block (question text and voice). getItemViewType maps positions to the two view
 * types, onCreateViewHolder inflates the matching layout, and onBindViewHolder shows or hides each
 * part based on which strings are non-empty. Voice taps in every row share the adapter's anim
 * field, so starting one clip first stops and rewinds the animation that was started before it.
 */
package com.dorrara.ringing.ui.dynamic.adapter

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.ringing.R
import com.dorrara.ringing.ui.dynamic.bean.VisitDetail
import com.dorrara.ringing.utils.SoundHelp
import kotlinx.android.synthetic.main.item_visit_detail_message.view.*

class VisitDetailMessageAdapter(
    val context: Context,
    private val list: MutableList<VisitDetail>?
) :
    RecyclerView.Adapter<VisitDetailMessageAdapter.ViewHolder>() {

    // Animation of the most recently tapped voice view, shared across all rows; null until the
    // first tap, and stopped and reset to frame 0 before another one starts.
    var anim: AnimationDrawable? = null

    // View-type ids returned by getItemViewType; any value other than CHART_HEAD inflates the
    // content layout.
    object ItemType {
        const val CHART_HEAD = 0//标题

        const val CHART_CONTENT = 1//内容
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            ItemType.CHART_HEAD -> {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.layout_visit_message_title, parent, false)
                ViewHolder(view)
            }
            else -> {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.item_visit_detail_message, parent, false)
                ViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        // Adds one slot for the title row, so a null or empty list still gives 1 item and a list
        // of 3 gives 4.
        return if (list != null) list.size + 1 else 1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        when (getItemViewType(position)) {
            // The head row has no data to bind.
            ItemType.CHART_HEAD -> {

            }
            ItemType.CHART_CONTENT -> {
                // Steps past the title row, so position 1 reads list[0]; list is non-null here
                // because a null list gives a count of 1, leaving only position 0.
                val index = position - 1

                val answerContent = list!![index].answerContent
                val answerVoice = list[index].answerWav
                // Hides the whole reply block when there is neither text nor voice; otherwise each
                // child's visibility is set explicitly, so a recycled holder keeps no state from
                // its previous row.
                if (answerContent.isNullOrEmpty() && answerVoice.isNullOrEmpty()) {
                    holder.itemView.rl_doctor_message.visibility = View.GONE
                } else {
                    holder.itemView.rl_doctor_message.visibility = View.VISIBLE
                    // The separator shows only when both text and voice exist; with text alone it
                    // is GONE.
                    holder.itemView.view_line_1.visibility =
                        if (!answerContent.isNullOrEmpty() && !answerVoice.isNullOrEmpty()) View.VISIBLE else View.GONE

                    holder.itemView.tv_voice_doctor.visibility =
                        if (answerVoice.isNullOrEmpty()) View.GONE else View.VISIBLE

                    if (answerContent.isNullOrEmpty()) {
                        holder.itemView.tv_doctor_chat_content.visibility = View.GONE
                    } else {
                        holder.itemView.tv_doctor_chat_content.visibility = View.VISIBLE
                        holder.itemView.tv_doctor_chat_content.text = answerContent
                    }

                    holder.itemView.tv_voice_doctor.setOnClickListener {
                        // Guards against a click on a view recycled from a row with voice; the
                        // lambda captures this row's answerVoice.
                        if (answerVoice.isNullOrEmpty()) return@setOnClickListener
                        anim?.let {
                            it.stop()
                            it.selectDrawable(0)
                        }
                        // Uses the left compound drawable (index 0) of the tapped view; the user
                        // side uses index 2, the right one.
                        anim = holder.itemView.tv_voice_doctor.compoundDrawables[0] as AnimationDrawable
                        anim!!.start()
                        // The callback passed to play stops the voice and rewinds the animation to
                        // its first frame, acting on whatever anim holds when it runs.
                        SoundHelp.getInstance(
                            context
                        )
                            .play(answerVoice) {
                                SoundHelp.getInstance(context).stopVoice()
                                anim!!.stop()
                                anim!!.selectDrawable(0)
                            }
                    }
                }

                val question = list[index].questionContent
                val questionVoice = list[index].questionWav

                //用户聊天解析
                if (question.isNullOrEmpty() && questionVoice.isNullOrEmpty()) {
                    holder.itemView.rl_user_message.visibility = View.GONE
                } else {
                    holder.itemView.rl_user_message.visibility = View.VISIBLE
                    holder.itemView.view_line_2.visibility =
                        if (!question.isNullOrEmpty() && !questionVoice.isNullOrEmpty()) View.VISIBLE else View.GONE
                    holder.itemView.tv_voice_user.visibility =
                        if (questionVoice.isNullOrEmpty()) View.GONE else View.VISIBLE
                    if (question.isNullOrEmpty()) {
                        holder.itemView.tv_user_chat_content.visibility = View.GONE
                    } else {
                        holder.itemView.tv_user_chat_content.visibility = View.VISIBLE
                        holder.itemView.tv_user_chat_content.text = question
                    }

                    holder.itemView.tv_voice_user.setOnClickListener {
                        if (questionVoice.isNullOrEmpty()) return@setOnClickListener
                        anim?.let {
                            it.stop()
                            it.selectDrawable(0)
                        }
                        // Right compound drawable of the user's voice view, matching its placement
                        // opposite the reply side.
                        anim = holder.itemView.tv_voice_user.compoundDrawables[2] as AnimationDrawable
                        anim!!.start()
                        SoundHelp.getInstance(
                            context
                        )
                            .play(questionVoice) {
                                SoundHelp.getInstance(context).stopVoice()
                                anim!!.stop()
                                anim!!.selectDrawable(0)
                            }
                    }
                }
            }
            else -> {

            }
        }
    }

    // Only position 0 is the header and all others are content, matching the +1 in getItemCount
    // and the -1 in onBindViewHolder.
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> {
                ItemType.CHART_HEAD
            }
            else -> {
                ItemType.CHART_CONTENT
            }
        }
    }
}
