package com.dorrara.ringing.extension

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.io.File

/** Loads the image at url; placeholder (when not 0) shows while loading and when it fails. */
fun ImageView.loadImage(url: String?, placeholder: Int = 0) {
    // A new load into the same view cancels the one still running for it.
    Glide.with(this).load(url).apply(options(placeholder)).into(this)
}

/** Loads a local image file. */
fun ImageView.loadImage(file: File) {
    Glide.with(this).load(file).into(this)
}

/** Loads the image at url cropped to the view with corners of radiusPx pixels. */
fun ImageView.loadRoundImage(url: String?, radiusPx: Int, placeholder: Int) {
    // The image is cropped first, so the corners are cut on the cropped image that fills the view.
    Glide.with(this).load(url)
        .apply(options(placeholder).transform(CenterCrop(), RoundedCorners(radiusPx)))
        .into(this)
}

private fun options(placeholder: Int): RequestOptions {
    val options = RequestOptions()
    // One drawable serves all three cases: while loading, when the load fails, and when url is
    // null.
    return if (placeholder != 0) options.placeholder(placeholder).error(placeholder).fallback(placeholder) else options
}
