/*
 * Immutable value pairing an image's path string with its decoded Bitmap.
 */
package com.belnovan.bean

import android.graphics.Bitmap

data class ChatImageDO(
    val path: String,
    val bitmap: Bitmap
)
