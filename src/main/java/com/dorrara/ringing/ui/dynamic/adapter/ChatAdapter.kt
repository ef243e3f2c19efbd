/*
 * Drives a RecyclerView chat transcript in which adapter position 0 is always a load-more header
 * and each later position p shows list[p - 1]. getItemViewType picks one of eight message layouts
 * from two things: whether the sender id equals the app's current patId, and the contentType code.
 * onCreateViewHolder and onBindViewHolder switch on that same code, so the three methods must stay
 * in step. The host turns paging on and off through onLoadMoreNext and onLoadMoreEnd, which redraw
 * the header and gate the scroll listener installed by setLoadMoreListener. Voice rows share the
 * single anim field, so starting one clip's animation first stops and rewinds whichever one was
 * running.
 */
package com.dorrara.ringing.ui.dynamic.adapter

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorrara.mediakit.play.VideoPlayActivity
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.bean.AnswersChatList
import com.dorrara.ringing.extension.loadImage
import com.dorrara.ringing.ui.dynamic.bean.MessageStatus
import com.dorrara.ringing.ui.mine.PictrueDetailActivity
import com.dorrara.ringing.utils.ScreenUtil
import com.dorrara.ringing.utils.SoundHelp
import com.dorrara.ringing.widget.CircleImageView
import com.dorrara.ringing.widget.chat.BubbleImageView

import java.io.File
import java.util.ArrayList

/**
 * The list may be null, in which case only the header row exists. Every bind reads it by index, so
 * a caller that changes it must notify the adapter before the next layout pass.
 */
class ChatAdapter(val context: Context, var list: ArrayList<AnswersChatList>?) :
    RecyclerView.Adapter<ChatAdapter.ViewHolder>() {
    private var onloadMoreListener: OnloadMoreListener? = null

    /**
     * Decides only how the header row looks when it is bound: true shows the loading view, false
     * shows the end view. On its own it never triggers a load.
     */
    private var mLoadMoreEnable = false

    /**
     * Gates the scroll listener, which calls onLoadMoreView only while this is true. Only
     * onLoadMoreNext sets it to true.
     */
    private var mNextLoadEnable = false

    /**
     * Drawable of the voice row that is currently animating, shared by outgoing and incoming voice
     * rows alike. It stays null until the first voice bubble with content is tapped. Both click
     * handlers stop it and rewind it to frame 0 before replacing it.
     */
    var anim: AnimationDrawable? = null

    /**
     * Keeps no view references; every bind looks its views up again with findViewById, so a holder
     * can be rebound to any message of the same view type.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; 0 is reserved for the header at position 0.
     */
    object ItemType {
        const val LOAD_MORE_VIEW = 0   //加载更多view
        const val CHART_TEXT_SEND = 1   //发送文本
        const val CHART_IMAGE_SEND = 2  //发送图片
        const val CHART_VOICE_SEND = 3  //发送声音
        const val CHART_VIDEO_SEND = 4  //发送视频
        const val CHART_TEXT_RECEIVE = 5    //接收文本
        const val CHART_IMAGE_RECEIVE = 6   //接收图片
        const val CHART_VOICE_RECEIVE = 7   //接收声音
        const val CHART_VIDEO_RECEIVE = 8   //接收视频
    }

    /**
     * Called from the scroll listener when the first row is fully visible and loading is enabled.
     */
    interface OnloadMoreListener {
        fun onLoadMoreView()
    }

    /**
     * Marks paging as finished. Clearing both flags stops the scroll trigger, and
     * notifyItemChanged(0) rebinds the header so it shows its end view.
     */
    fun onLoadMoreEnd() {
        mNextLoadEnable = false
        mLoadMoreEnable = mNextLoadEnable
        notifyItemChanged(0)
    }

    /**
     * Marks that another page may be fetched. Setting both flags makes the header show its loading
     * view, and the next scroll that leaves position 0 fully visible calls onLoadMoreView.
     */
    fun onLoadMoreNext() {
        mNextLoadEnable = true
        mLoadMoreEnable = mNextLoadEnable
        notifyItemChanged(0)
    }

    /**
     * Flips only the header flag and does not notify the adapter. The header shows its loading
     * view the next time it is bound, while the scroll trigger stays governed by mNextLoadEnable.
     */
    fun onLoadMoreEnable() {
        mLoadMoreEnable = true
    }

    /**
     * Stores the listener and adds a scroll listener to the given RecyclerView. Each call adds
     * another scroll listener, so after two calls every qualifying scroll event invokes the
     * callback once per registration.
     */
    fun setLoadMoreListener(onloadMoreListener: OnloadMoreListener, mRecyclerView: RecyclerView) {
        this.onloadMoreListener = onloadMoreListener
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // With no children there is nothing laid out, so the method returns before the
                // layout manager is queried.
                if (recyclerView.childCount <= 0) return
                // Requires a LinearLayoutManager; with any other manager type this cast throws.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                // Nothing here clears mNextLoadEnable. The callback therefore fires on every
                // scroll event while the header stays fully visible, until the host calls
                // onLoadMoreEnd.
                if (firstVisibleItemPosition == 0 && mNextLoadEnable
                ) {
                    onloadMoreListener.onLoadMoreView()
                }
            }
        })
    }

    /**
     * Adds one for the header row: a list of 5 messages gives 6 items, and a null list gives 1.
     */
    override fun getItemCount(): Int {
        if (list != null) {
            return 1 + (list!!.size)
        } else {
            return 1
        }
    }

    /**
     * Position 0 is always the header; for p > 0 the message at p - 1 is classified. A sender
     * equal to MyApplication.application.patId selects a send layout, and any other sender selects
     * a receive layout. contentType "1" is text, "3" image, "2" voice and "4" video. For example,
     * fromUserId equal to patId with contentType "2" yields CHART_VOICE_SEND (3).
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return ItemType.LOAD_MORE_VIEW
        } else {
            val fromUserId = list!!.get(position - 1).fromUserId
            val contentType = list!!.get(position - 1).contentType
            if (fromUserId == MyApplication.application.patId && contentType == "1") {
                return ItemType.CHART_TEXT_SEND
            }
            if (fromUserId == MyApplication.application.patId && contentType == "3") {
                return ItemType.CHART_IMAGE_SEND
            }
            if (fromUserId == MyApplication.application.patId && contentType == "2") {
                return ItemType.CHART_VOICE_SEND
            }
            if (fromUserId == MyApplication.application.patId && contentType == "4") {
                return ItemType.CHART_VIDEO_SEND
            }
            if (fromUserId != MyApplication.application.patId && contentType == "1") {
                return ItemType.CHART_TEXT_RECEIVE
            }
            if (fromUserId != MyApplication.application.patId && contentType == "3") {
                return ItemType.CHART_IMAGE_RECEIVE
            }
            if (fromUserId != MyApplication.application.patId && contentType == "2") {
                return ItemType.CHART_VOICE_RECEIVE
            }
            if (fromUserId != MyApplication.application.patId && contentType == "4") {
                return ItemType.CHART_VIDEO_RECEIVE
            }
        }
        // A message whose contentType is none of the four codes falls through to here. It is then
        // inflated and bound as the header layout, showing the header's current loading or end
        // state.
        return ItemType.LOAD_MORE_VIEW
    }


    /**
     * Inflates the layout for the code from getItemViewType without attaching it to parent. The
     * else branch only covers codes outside ItemType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            ItemType.LOAD_MORE_VIEW -> ViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.quick_view_load_more, parent, false
                )
            )
            ItemType.CHART_TEXT_SEND -> ViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_chat_text_send, parent, false
                )
            )
            ItemType.CHART_IMAGE_SEND -> ViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_chat_image_send, parent, false
                )
            )
            ItemType.CHART_VOICE_SEND -> ViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_chat_voice_send, parent, false
                )
            )
            ItemType.CHART_VIDEO_SEND -> ViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_chat_video_send, parent, false
                )
            )
            ItemType.CHART_TEXT_RECEIVE -> ViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_chat_text_receive, parent, false
                )
            )
            ItemType.CHART_IMAGE_RECEIVE -> ViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_chat_img_receive, parent, false
                )
            )
            ItemType.CHART_VOICE_RECEIVE -> ViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_chat_voice_receive, parent, false
                )
            )
            ItemType.CHART_VIDEO_RECEIVE -> ViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_chat_video_receive, parent, false
                )
            )
            else -> ViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_chat_text_send, parent, false
                )
            )
        }
    }

    /**
     * Recomputes the type from position rather than reading holder.itemViewType. The two agree as
     * long as the list has not changed since the holder was created. Every message branch reads
     * list!![position - 1], the same offset getItemViewType uses.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType) {
            // Sets both header views from mLoadMoreEnable, so exactly one of them is visible after
            // each bind.
            ItemType.LOAD_MORE_VIEW -> {
                if (mLoadMoreEnable) {
                    holder.itemView.findViewById<LinearLayout>(R.id.load_more_loading_view).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<FrameLayout>(R.id.load_more_load_end_view).visibility =
                        View.GONE
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.load_more_loading_view).visibility =
                        View.GONE
                    holder.itemView.findViewById<FrameLayout>(R.id.load_more_load_end_view).visibility =
                        View.VISIBLE
                }
            }

            // Outgoing text fills the avatar (with the default avatar placeholder), the sender
            // name, gmtCreate exactly as stored, and the text body.
            ItemType.CHART_TEXT_SEND -> {
                val info = list!![position - 1]
                val avatarSendText =
                    holder.itemView.findViewById<CircleImageView>(R.id.avatar_send_text)
                avatarSendText.loadImage(
                    info.fromUserPhoto,
                    R.mipmap.icon_avatar_defalt
                )
                val tvChatSendTextName =
                    holder.itemView.findViewById<TextView>(R.id.tv_chat_send_text_name)
                tvChatSendTextName.text = info.fromUserName
                val tvChatSendTextTime =
                    holder.itemView.findViewById<TextView>(R.id.tv_chat_send_text_time)
                tvChatSendTextTime.text = info.gmtCreate
                val tvSendContent = holder.itemView.findViewById<TextView>(R.id.tv_send_content)
                tvSendContent.text = info.content
            }

            ItemType.CHART_IMAGE_SEND -> {

                val info = list!![position - 1]
                val avatarSendImage =
                    holder.itemView.findViewById<CircleImageView>(R.id.avatar_send_image)
                avatarSendImage.loadImage(
                    info.fromUserPhoto,
                    R.mipmap.icon_avatar_defalt
                )
                val tvChatSendImageName =
                    holder.itemView.findViewById<TextView>(R.id.tv_chat_send_image_name)
                tvChatSendImageName.text = info.fromUserName
                val tvChatSendImageTime =
                    holder.itemView.findViewById<TextView>(R.id.tv_chat_send_image_time)
                tvChatSendImageTime.text = info.gmtCreate
                // 发送中状态，展示原始图
                if (info.status == MessageStatus.SENDING) {
                    // In the sending state, content holds a local path, so it is wrapped in File.
                    // The progress bar stays visible until the status changes and the row is
                    // rebound.
                    holder.itemView.findViewById<BubbleImageView>(R.id.iv_chat_send)
                        .loadImage(File(info.content))
                    holder.itemView.findViewById<ProgressBar>(R.id.chat_item_progress).visibility = View.VISIBLE
                } else {
                    // Once sent, content is a remote address and the fixed style query string is
                    // appended to it. The progress bar is hidden here explicitly, because a
                    // recycled holder may still show it from an earlier sending row.
                    holder.itemView.findViewById<BubbleImageView>(R.id.iv_chat_send)
                        .loadImage(info.content + "?x-oss-process=style/thumb")
                    holder.itemView.findViewById<ProgressBar>(R.id.chat_item_progress).visibility = View.GONE
                }
                // A new listener replaces the old one on each bind and captures this row's info.
                // Taps are ignored while sending. Otherwise the viewer opens with a one-element
                // list holding the plain content address without the query suffix, or an empty
                // string if content is null.
                holder.itemView.findViewById<BubbleImageView>(R.id.iv_chat_send).setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (info.status == MessageStatus.SENDING) {
                                return
                            }
                            PictrueDetailActivity.launch(
                                context,
                                arrayListOf(info.content.orEmpty())
                            )
                        }
                    })
            }

            ItemType.CHART_VOICE_SEND -> {

                // Outgoing voice sizes the bubble by clip length, shows the length as a label, and
                // plays content through SoundHelp when tapped.
                var chatMessage = list!![position - 1]
                val avatarSendVoice =
                    holder.itemView.findViewById<CircleImageView>(R.id.avatar_send_voice)
                avatarSendVoice.loadImage(
                    chatMessage.fromUserPhoto,
                    R.mipmap.icon_avatar_defalt
                )
                val tvChatSendVoiceName =
                    holder.itemView.findViewById<TextView>(R.id.tv_chat_send_voice_name)
                tvChatSendVoiceName.text = chatMessage.fromUserName
                val tvChatSendVoiceTime =
                    holder.itemView.findViewById<TextView>(R.id.tv_chat_send_voice_time)
                tvChatSendVoiceTime.text = chatMessage.gmtCreate
                val tvSendVoice = holder.itemView.findViewById<TextView>(R.id.tv_send_voice)
                tvSendVoice.text =
                    chatMessage.contentLength + "”"
                // The RelativeLayout's existing params object is modified in place rather than
                // replaced, so its other layout attributes are kept.
                val layoutParams =
                    holder.itemView.findViewById<RelativeLayout>(R.id.rl_send_voice).layoutParams
                // Width is 80 dp plus twice the length, converted to pixels. For example,
                // contentLength "15" gives 80 + (15 shl 1) = 110 dp, and a null or empty length
                // gives 80 dp. The length must parse as an integer.
                layoutParams.width = ScreenUtil.dip2px(
                    context, 80 + (chatMessage.contentLength.isNullOrEmpty()
                        .let { if (it) 0 else chatMessage.contentLength }!!
                            .toString().toInt() shl 1)
                )
                // Assigning the params back is what makes the view apply the changed width.
                holder.itemView.findViewById<RelativeLayout>(R.id.rl_send_voice)
                    .layoutParams = layoutParams
                // Resets the icon to the right-facing animation drawable on every bind. The click
                // handler later reads this drawable back and casts it to AnimationDrawable.
                holder.itemView.findViewById<ImageView>(R.id.iv_send_voice)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.audio_animation_right_list))
                holder.itemView.findViewById<RelativeLayout>(R.id.rl_send_voice)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // A null or empty content has nothing to play, so the tap returns
                            // before the shared animation is touched.
                            if (chatMessage.content.isNullOrEmpty()) {
                                return
                            }
                            // Stops and rewinds whichever voice row was started last, which may be
                            // a different row, before this row becomes the current one.
                            if (null != anim) {
                                anim!!.stop()
                                anim!!.selectDrawable(0)
                            }
                            // Reads the drawable from the view at tap time; it must be an
                            // AnimationDrawable for this cast to succeed.
                            anim =
                                holder.itemView.findViewById<ImageView>(R.id.iv_send_voice).drawable as AnimationDrawable
                            anim!!.start()
                            // SoundHelp is fetched as a shared instance. On completion, the player
                            // is stopped and the drawable held in anim at that moment is stopped
                            // and rewound. That is the most recently started row, not necessarily
                            // this one.
                            SoundHelp.getInstance(context)
                                .play(
                                    chatMessage.content,
                                    object : MediaPlayer.OnCompletionListener {
                                        override fun onCompletion(mp: MediaPlayer) {
                                            SoundHelp.getInstance(context).stopVoice()
                                            anim!!.stop()
                                            anim!!.selectDrawable(0)
                                        }
                                    })
                        }
                    })
            }

            ItemType.CHART_VIDEO_SEND -> {

                // Outgoing video shows a thumbnail with the same sending-versus-sent split as
                // images, but reads videoThumbnail instead of content.
                var chatMessage = list!![position - 1]

                val avatarSendVideo =
                    holder.itemView.findViewById<CircleImageView>(R.id.avatar_send_video)
                avatarSendVideo.loadImage(
                    chatMessage.fromUserPhoto,
                    R.mipmap.icon_avatar_defalt
                )
                val tvChatSendVideoName =
                    holder.itemView.findViewById<TextView>(R.id.tv_chat_send_video_name)
                tvChatSendVideoName.text = chatMessage.fromUserName
                val tvChatSendVideoTime =
                    holder.itemView.findViewById<TextView>(R.id.tv_chat_send_video_time)
                tvChatSendVideoTime.text = chatMessage.gmtCreate
                if (chatMessage.status == MessageStatus.SENDING) {
                    //未发送成功，从file读取缩略图
                    holder.itemView.findViewById<BubbleImageView>(R.id.iv_chat_send)
                        .loadImage(File(chatMessage.videoThumbnail))
                    //发送时，图片任然使用本地图片
                    holder.itemView.findViewById<ProgressBar>(R.id.chat_item_progress).visibility =
                        View.VISIBLE
                } else {
                    //加载网络图片，缩略
                    holder.itemView.findViewById<BubbleImageView>(R.id.iv_chat_send)
                        .loadImage(chatMessage.videoThumbnail + "?x-oss-process=style/thumb")
                    // Hidden once sent, so a holder reused from a row that was still uploading
                    // does not keep its spinner.
                    holder.itemView.findViewById<ProgressBar>(R.id.chat_item_progress).visibility =
                        View.GONE
                }
                // Taps are ignored while sending. The player opens only when both content and
                // videoThumbnail are non-empty, which is what lets the !! on them below hold.
                holder.itemView.findViewById<BubbleImageView>(R.id.iv_chat_send).setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (chatMessage.status == MessageStatus.SENDING) {
                                return
                            }
                            if (!chatMessage.content.isNullOrEmpty() && !chatMessage.videoThumbnail.isNullOrEmpty()) {
                                VideoPlayActivity.launch(
                                    context,
                                    "",
                                    chatMessage.content!!,
                                    chatMessage.videoThumbnail!!, true
                                )
                            }
                        }
                    })
            }

            // Incoming text shows the same fields as outgoing text, but uses the ic_doctor_default
            // placeholder avatar and receive-side view ids.
            ItemType.CHART_TEXT_RECEIVE -> {

                var chatMessage = list!![position - 1]
                val avatarReceiveText =
                    holder.itemView.findViewById<CircleImageView>(R.id.avatar_receive_text)
                avatarReceiveText.loadImage(
                    chatMessage.fromUserPhoto,
                    R.mipmap.ic_doctor_default
                )
                val tvChatReceiveTextName =
                    holder.itemView.findViewById<TextView>(R.id.tv_chat_receive_text_name)
                tvChatReceiveTextName.text = chatMessage.fromUserName
                val tvChatReceiveTextTime =
                    holder.itemView.findViewById<TextView>(R.id.tv_chat_receive_text_time)
                tvChatReceiveTextTime.text = chatMessage.gmtCreate
                val tvReceiveContent =
                    holder.itemView.findViewById<TextView>(R.id.tv_receive_content)
                tvReceiveContent.text = chatMessage.content
            }

            ItemType.CHART_IMAGE_RECEIVE -> {

                // Incoming image mirrors the outgoing image branch with receive-side ids,
                // including the status check that chooses between a local file and a remote
                // address.
                var chatMessage = list!![position - 1]
                holder.itemView.findViewById<CircleImageView>(R.id.avatar_receive_image)
                    .loadImage(chatMessage.fromUserPhoto, R.mipmap.ic_doctor_default)
                holder.itemView.findViewById<TextView>(R.id.tv_chat_receive_image_name).text =
                    chatMessage.fromUserName
                holder.itemView.findViewById<TextView>(R.id.tv_chat_receive_image_time).text =
                    chatMessage.gmtCreate

                // 发送中状态，展示原始图
                if (chatMessage.status == MessageStatus.SENDING) {
                    holder.itemView.findViewById<BubbleImageView>(R.id.iv_chat_receive_content)
                        .loadImage(File(chatMessage.content))
                    holder.itemView.findViewById<ProgressBar>(R.id.chat_item_progress_receive).visibility =
                        View.VISIBLE
                } else {
                    //加载网络图片，缩略
                    holder.itemView.findViewById<BubbleImageView>(R.id.iv_chat_receive_content)
                        .loadImage(chatMessage.content + "?x-oss-process=style/thumb")
                    holder.itemView.findViewById<ProgressBar>(R.id.chat_item_progress_receive).visibility =
                        View.GONE
                }
                // Follows the same tap rule as outgoing images: no action while sending, and
                // otherwise the viewer gets a one-element list holding content, or an empty string
                // if content is null.
                holder.itemView.findViewById<BubbleImageView>(R.id.iv_chat_receive_content)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (chatMessage.status == MessageStatus.SENDING) {
                                return
                            }
                            PictrueDetailActivity.launch(
                                context,
                                arrayListOf(chatMessage.content.orEmpty())
                            )
                        }
                    })
            }

            ItemType.CHART_VOICE_RECEIVE -> {

                // Incoming voice uses the left-facing animation and the same width rule of 80 dp
                // plus twice contentLength. For example, "7" gives 80 + 14 = 94 dp, and an empty
                // length gives 80 dp.
                var chatMessage = list!![position - 1]
                val avatarReceiveVoice =
                    holder.itemView.findViewById<CircleImageView>(R.id.avatar_receive_voice)
                avatarReceiveVoice.loadImage(
                    chatMessage.fromUserPhoto,
                    R.mipmap.ic_doctor_default
                )
                val tvChatReceiveVoiceName =
                    holder.itemView.findViewById<TextView>(R.id.tv_chat_receive_voice_name)
                tvChatReceiveVoiceName.text = chatMessage.fromUserName
                val tvChatReceiveVoiceTime =
                    holder.itemView.findViewById<TextView>(R.id.tv_chat_receive_voice_time)
                tvChatReceiveVoiceTime.text = chatMessage.gmtCreate
                // Resetting the drawable on every bind gives the click handler below an
                // AnimationDrawable to cast, whichever message the holder showed before.
                holder.itemView.findViewById<ImageView>(R.id.iv_receive_voice)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.audio_animation_left_list))
                val layoutParams =
                    holder.itemView.findViewById<RelativeLayout>(R.id.rl_receive_voice).layoutParams
                layoutParams.width = ScreenUtil.dip2px(
                    context, 80 + ((chatMessage.contentLength.isNullOrEmpty()
                        .let { if (it) 0 else chatMessage.contentLength })!!
                        .toString().toInt() shl 1)
                )
                holder.itemView.findViewById<RelativeLayout>(R.id.rl_receive_voice)
                    .layoutParams = layoutParams
                val tvReceiveVoice = holder.itemView.findViewById<TextView>(R.id.tv_receive_voice)
                tvReceiveVoice.setText(chatMessage.contentLength + "”")
                // Shares anim with the outgoing voice handler, so tapping an incoming clip stops
                // an outgoing clip's animation, and the reverse.
                holder.itemView.findViewById<RelativeLayout>(R.id.rl_receive_voice)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (chatMessage.content.isNullOrEmpty()) {
                                return
                            }
                            if (null != anim) {
                                anim!!.stop()
                                anim!!.selectDrawable(0)
                            }
                            anim =
                                holder.itemView.findViewById<ImageView>(R.id.iv_receive_voice).drawable as AnimationDrawable
                            anim!!.start()
                            SoundHelp.getInstance(context)
                                .play(
                                    chatMessage.content,
                                    object : MediaPlayer.OnCompletionListener {
                                        override fun onCompletion(mp: MediaPlayer) {
                                            SoundHelp.getInstance(context).stopVoice()
                                            anim!!.stop()
                                            anim!!.selectDrawable(0)
                                        }
                                    })
                        }
                    })
            }

            ItemType.CHART_VIDEO_RECEIVE -> {

                // Incoming video mirrors the outgoing video branch, using the receive-side
                // thumbnail view and progress bar.
                var chatMessage = list!![position - 1]
                val avatarReceiveVideo =
                    holder.itemView.findViewById<CircleImageView>(R.id.avatar_receive_video)
                avatarReceiveVideo.loadImage(
                    chatMessage.fromUserPhoto,
                    R.mipmap.ic_doctor_default
                )
                val tvChatReceiveVideoName =
                    holder.itemView.findViewById<TextView>(R.id.tv_chat_receive_video_name)
                tvChatReceiveVideoName.text = chatMessage.fromUserName
                val tvChatReceiveVideoTime =
                    holder.itemView.findViewById<TextView>(R.id.tv_chat_receive_video_time)
                tvChatReceiveVideoTime.text = chatMessage.gmtCreate

                // 发送中状态，展示原始图
                if (chatMessage.status == MessageStatus.SENDING) {
                    //发送中
                    holder.itemView.findViewById<BubbleImageView>(R.id.iv_chat_receive_content)
                        .loadImage(File(chatMessage.videoThumbnail))
                    // Shown only while sending; the else branch hides it again so a reused holder
                    // never keeps a stale spinner.
                    holder.itemView.findViewById<ProgressBar>(R.id.chat_item_progress_receive).visibility =
                        View.VISIBLE
                } else {
                    //加载网络图片，缩略
                    holder.itemView.findViewById<BubbleImageView>(R.id.iv_chat_receive_content)
                        .loadImage(chatMessage.videoThumbnail + "?x-oss-process=style/thumb")
                    holder.itemView.findViewById<ProgressBar>(R.id.chat_item_progress_receive).visibility =
                        View.GONE
                }
                // Uses the same tap rule as outgoing video: no action while sending, and the
                // player starts only when content and thumbnail are both non-empty.
                holder.itemView.findViewById<BubbleImageView>(R.id.iv_chat_receive_content)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (chatMessage.status == MessageStatus.SENDING) {
                                return
                            }
                            if (!chatMessage.content.isNullOrEmpty() && !chatMessage.videoThumbnail.isNullOrEmpty()) {
                                VideoPlayActivity.launch(
                                    context,
                                    "",
                                    chatMessage.content!!,
                                    chatMessage.videoThumbnail!!, true
                                )
                            }

                        }
                    })
            }
        }
    }
}
