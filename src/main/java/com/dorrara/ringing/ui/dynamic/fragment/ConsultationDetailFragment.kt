/*
 * The chat screen keeps one list shared with ChatAdapter, whose position 0 is the load-more
 * header, so adapter position is list index plus one. History pages come from the presenter into
 * showDataSucess and go above the shown rows. Each outgoing message is first shown as a row by
 * showSending. Media is uploaded through HttpUpload, and then send records the row in pending
 * under the sent content and writes to the socket. onSocketMessage matches the echo by content and
 * swaps the row in, or appends messages it cannot match.
 */
package com.dorrara.ringing.ui.dynamic.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lanvibex.kotlin.baselibs.base.BaseFragment
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.R
import com.dorrara.ringing.base.bean.AnswersChatList
import com.dorrara.ringing.base.bean.ChatBaseBean
import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.http.HttpUpload
import com.dorrara.ringing.presenter.dynamic.ConsultationDetailPresenter
import com.dorrara.ringing.ui.dynamic.adapter.ChatAdapter
import com.dorrara.ringing.ui.dynamic.bean.ChildData
import com.dorrara.ringing.ui.dynamic.bean.MessageStatus
import com.dorrara.ringing.utils.DataUtlis
import com.dorrara.ringing.utils.SoundHelp
import com.zhangke.websocket.WebSocketHandler

import java.io.File
import java.io.FileOutputStream

/**
 * 咨询聊天: the messages of one consultation, older pages loaded by scrolling up to the header,
 * and the bar that sends text, pictures, voice and video. Outgoing messages go out on the chat
 * WebSocket (MyApplication.initWebSocket) as DataUtlis.chatParams; every message the socket
 * delivers comes back through AppResponseDispatcher on "chat_message", and a message of our own
 * replaces the SENDING row it was shown with.
 */
class ConsultationDetailFragment : BaseFragment(), IView<ArrayList<AnswersChatList>> {

    /**
     * The consultation from the arguments: its sessionId selects the history, filters socket
     * messages and goes into every outgoing message.
     */
    private var chatData: ChildData? = null
    /**
     * ChatAdapter reads this list directly, so each change here is followed by a notify call at
     * list index + 1.
     */
    private val list = ArrayList<AnswersChatList>()
    private var mAdapter: ChatAdapter? = null
    private var mPresenter: ConsultationDetailPresenter? = null
    private lateinit var recyclerChat: RecyclerView

    /**
     * The next history page to request; it starts at 1 and advances only when a page arrives.
     */
    private var pageNo = 1
    /**
     * Stops the load-more callback from asking again while a page request is in flight; a reply of
     * either kind clears it.
     */
    private var isLoading = false
    // Pages are read as they stood when the screen opened, so new messages don't shift them.
    private var sendTimestamp = ""

    // Rows shown as SENDING, by the content sent for them (the text, or the uploaded file's URL).
    private val pending = HashMap<String, AnswersChatList>()

    /**
     * Non-null only while recording; stopVoice takes it and sets it back to null, so a second
     * ACTION_UP or ACTION_CANCEL does nothing.
     */
    private var recorder: MediaRecorder? = null
    private var voiceFile: File? = null
    /**
     * Wall-clock start of the recording, used for the length sent with the voice message.
     */
    private var voiceStart = 0L

    override fun attachLayoutRes(): Int = R.layout.fragment_consultation_detail

    override fun onViewAttach() {
        mPresenter = ConsultationDetailPresenter()
        mPresenter?.attachView(mActivity, this)
    }

    override fun onViewDetach() {
        mPresenter?.detachView()
    }

    override fun initView(view: View) {
        // The safe cast lets missing arguments give null instead of throwing.
        chatData = arguments?.getSerializable("chatData") as ChildData?
        recyclerChat = view.findViewById(R.id.recycler_chat)
        recyclerChat.layoutManager = LinearLayoutManager(mActivity)
        mAdapter = ChatAdapter(mActivity, list)
        recyclerChat.adapter = mAdapter
        mAdapter?.onLoadMoreEnable()
        mAdapter?.setLoadMoreListener(object : ChatAdapter.OnloadMoreListener {
            override fun onLoadMoreView() {
                // Ignored while a request is in flight, so the same page is not asked for twice.
                if (!isLoading) loadHistory()
            }
        }, recyclerChat)
    }

    override fun initData() {
        sendTimestamp = System.currentTimeMillis().toString()
        loadHistory()
        // Observed with the fragment as owner, so delivery stops with its lifecycle; payloads that
        // are not a ChatBaseBean are ignored.
        LiveEventBus.get().with("chat_message").observe(this, Observer<Any> {
            if (it is ChatBaseBean) onSocketMessage(it)
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListener() {
        val view = requireView()
        view.findViewById<TextView>(R.id.btn_chat_send).setOnClickListener {
            val input = view.findViewById<EditText>(R.id.et_chat_content)
            val content = input.text.toString().trim()
            if (content.isEmpty()) return@setOnClickListener
            input.setText("")
            // Type "1" is text; the trimmed text is also the pending key that the echoed socket
            // message must carry in content.
            send(showSending(DataUtlis.sendAnswersChatList(content, "1", chatData)), content, "1")
        }
        view.findViewById<TextView>(R.id.btn_chat_picture).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE)
        }
        view.findViewById<TextView>(R.id.btn_chat_video).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), REQUEST_VIDEO)
        }
        // Press to record, and release or cancel to stop and send; returning true from ACTION_DOWN
        // keeps the later events of the gesture coming here.
        view.findViewById<TextView>(R.id.btn_chat_voice).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> startVoice(v as TextView)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stopVoice(v as TextView)
            }
            true
        }
    }

    private fun loadHistory() {
        isLoading = true
        mPresenter?.getChatList(chatData?.sessionId ?: "", pageNo, PAGE_SIZE, sendTimestamp)
    }

    /**
     * One page of history, newest first: it goes above what is shown, oldest at the top. A short
     * page is the last one.
     */
    override fun showDataSucess(data: ArrayList<AnswersChatList>) {
        isLoading = false
        // Example: with m11..m20 shown, page 2 arrives as [m10..m1], is reversed to m1..m10 and
        // goes in at index 0, giving m1..m20.
        list.addAll(0, data.reversed())
        mAdapter?.notifyDataSetChanged()
        // Only the first page jumps to the last adapter position, list.size; later pages leave the
        // user near the header.
        if (pageNo == 1) recyclerChat.scrollToPosition(list.size)
        pageNo++
        if (data.size < PAGE_SIZE) mAdapter?.onLoadMoreEnd() else mAdapter?.onLoadMoreNext()
    }

    override fun showDataError(str: String) {
        isLoading = false
        CustomToast(mActivity, str).show()
    }

    private fun onSocketMessage(bean: ChatBaseBean) {
        val message = bean.data ?: return
        // Messages of other sessions arriving on the same socket are dropped.
        if (message.sessionId != chatData?.sessionId) return
        message.status = MessageStatus.SENT
        // If the same content is sent twice before an echo, pending holds only the later row, and
        // the first echo replaces that one.
        val sent = pending.remove(message.content ?: "")
        // A pending row that is no longer in the list gives -1, and the message is appended
        // instead.
        val index = if (sent == null) -1 else list.indexOf(sent)
        if (index >= 0) {
            list[index] = message
            mAdapter?.notifyItemChanged(index + 1)
        } else {
            // A message from the other side, or an echo with no pending row, goes at the bottom.
            list.add(message)
            mAdapter?.notifyItemInserted(list.size)
            recyclerChat.scrollToPosition(list.size)
        }
    }

    /**
     * Appends at the bottom and scrolls there; the returned row is the one that send or failed
     * later updates.
     */
    private fun showSending(item: AnswersChatList): AnswersChatList {
        list.add(item)
        mAdapter?.notifyItemInserted(list.size)
        recyclerChat.scrollToPosition(list.size)
        return item
    }

    private fun send(item: AnswersChatList, content: String, contentType: String, contentLength: String = "", videoThumbnail: String = "") {
        // Keyed by the content actually sent (text or uploaded URL), which is what the echo
        // carries back.
        pending[content] = item
        WebSocketHandler.getDefault().send(
            Gson().toJson(DataUtlis.chatParams(content, contentType, chatData, contentLength, videoThumbnail))
        )
    }

    /**
     * Reached only when an upload fails, before send, so the row never entered pending and stays
     * FAILED.
     */
    private fun failed(item: AnswersChatList, errMsg: String) {
        item.status = MessageStatus.FAILED
        mAdapter?.notifyItemChanged(list.indexOf(item) + 1)
        CustomToast(mActivity, errMsg).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled picker or a result with no Uri sends nothing.
        if (resultCode != Activity.RESULT_OK || uri == null) return
        val file = localFile(uri) ?: return
        when (requestCode) {
            REQUEST_PICTURE -> sendPicture(file)
            REQUEST_VIDEO -> sendVideo(file)
        }
    }

    private fun sendPicture(file: File) {
        // The row shows the local path while uploading; type "3" then goes out with the uploaded
        // URL.
        val item = showSending(DataUtlis.sendAnswersChatList(file.path, "3", chatData))
        HttpUpload.uploadFile(mActivity, file, object : HttpUpload.UploadCallback {
            override fun uploadFail(errMsg: String) = failed(item, errMsg)
            override fun uploadSuccess(url: String?) = send(item, url ?: "", "3")
        }, false)
    }

    /**
     * The first frame, saved as a picture, is uploaded first as the thumbnail, then the video.
     */
    private fun sendVideo(file: File) {
        val thumbnail = videoThumbnail(file)
        val item = showSending(DataUtlis.sendAnswersChatList(file.path, "4", chatData, thumbnail?.path ?: ""))
        // Deferred so it can run either at once without a thumbnail or after the thumbnail upload
        // returns its URL.
        val uploadVideo = { thumbnailUrl: String ->
            HttpUpload.uploadVideo(mActivity, file, object : HttpUpload.UploadCallback {
                override fun uploadFail(errMsg: String) = failed(item, errMsg)
                override fun uploadSuccess(url: String?) = send(item, url ?: "", "4", videoThumbnail = thumbnailUrl)
            })
        }
        // With no frame, the video still goes, with an empty thumbnail URL.
        if (thumbnail == null) {
            uploadVideo("")
            return
        }
        // Order: thumbnail upload, then its URL, then video upload, then a socket send with both
        // URLs. A failure at either upload marks the row failed.
        HttpUpload.uploadFile(mActivity, thumbnail, object : HttpUpload.UploadCallback {
            override fun uploadFail(errMsg: String) = failed(item, errMsg)
            override fun uploadSuccess(url: String?) = uploadVideo(url ?: "")
        }, false)
    }

    private fun videoThumbnail(file: File): File? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.path)
            // If no frame can be taken, there is no thumbnail.
            val frame = retriever.frameAtTime ?: return null
            val thumbnail = File(mActivity.cacheDir, file.nameWithoutExtension + "_thumb.jpg")
            // Stored as JPEG at quality 80 in the cache; use closes the stream even if compress
            // throws.
            FileOutputStream(thumbnail).use { frame.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            thumbnail
        } catch (e: Exception) {
            null
        } finally {
            // Runs on success, on the early return and on exception alike.
            retriever.release()
        }
    }

    /**
     * A file Uri is used where it is; anything else is copied into the cache first.
     */
    private fun localFile(uri: Uri): File? {
        // A file Uri with no path gives null.
        if (uri.scheme == "file") return File(uri.path ?: return null)
        return try {
            // Time-stamped name in the cache directory, so separate picks get separate copies.
            val file = File(mActivity.cacheDir, "chat_" + System.currentTimeMillis())
            mActivity.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(file).use { input.copyTo(it) }
            } ?: return null
            file
        } catch (e: Exception) {
            null
        }
    }

    private fun startVoice(button: TextView) {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // This press records nothing; a later press records once the permission is granted.
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_VOICE)
            return
        }
        SoundHelp.getInstance(mActivity).stopVoice()
        voiceFile = File(mActivity.cacheDir, "voice_" + System.currentTimeMillis() + ".m4a")
        try {
            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                // voiceFile was assigned just above, so !! cannot fail here.
                setOutputFile(voiceFile!!.path)
                prepare()
                start()
            }
            voiceStart = System.currentTimeMillis()
            button.text = getString(R.string.dynamic_chat_voice_release)
        } catch (e: Exception) {
            recorder?.release()
            recorder = null
        }
    }

    /**
     * Stops the recording and sends it, its length in whole seconds (at least 1) as contentLength.
     */
    private fun stopVoice(button: TextView) {
        // No recorder means the permission was asked for or start failed, so there is nothing to
        // stop or send.
        val mediaRecorder = recorder ?: return
        recorder = null
        button.text = getString(R.string.dynamic_chat_voice)
        try {
            // stop can throw on a very short recording; release below runs either way.
            mediaRecorder.stop()
        } catch (e: Exception) {
        }
        mediaRecorder.release()
        val file = voiceFile ?: return
        // Example: 2,700 ms gives 2700 / 1000 = 2, and 400 ms gives 0, which is raised to 1.
        val length = ((System.currentTimeMillis() - voiceStart) / 1000).coerceAtLeast(1).toString()
        // Type "2"; the length travels only with send, after the upload succeeds.
        val item = showSending(DataUtlis.sendAnswersChatList(file.path, "2", chatData))
        HttpUpload.uploadAudio(mActivity, file, object : HttpUpload.UploadCallback {
            override fun uploadFail(errMsg: String) = failed(item, errMsg)
            override fun uploadSuccess(url: String?) = send(item, url ?: "", "2", length)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases a recorder left running if the screen closes in the middle of a press.
        recorder?.release()
        recorder = null
        SoundHelp.getInstance(mActivity).stopVoice()
        // The next consultation opens its own socket (initWebSocket keeps an existing manager).
        WebSocketHandler.getDefault()?.destroy()
    }

    companion object {
        private const val PAGE_SIZE = 10
        private const val REQUEST_PICTURE = 11
        private const val REQUEST_VIDEO = 12
        private const val REQUEST_VOICE = 13

        /**
         * Always builds a fragment; chatData goes in as a Serializable argument that initView
         * reads back.
         */
        fun newInstance(chatData: ChildData?): Fragment? {
            val fragment = ConsultationDetailFragment()
            fragment.arguments = Bundle().apply { putSerializable("chatData", chatData) }
            return fragment
        }
    }
}
