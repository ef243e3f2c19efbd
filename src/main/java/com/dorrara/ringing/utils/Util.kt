package com.dorrara.ringing.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object Util {

    /** The bitmap as PNG bytes; recycles the bitmap when needRecycle is set. */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless and ignores the quality value.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            // Recycled only after compress has written every byte.
            bmp.recycle()
        }
        val result = output.toByteArray()
        output.close()
        return result
    }
}
