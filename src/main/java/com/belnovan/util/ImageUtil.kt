/*
 * Loads an image URL into an ImageView through Glide, cropping it to the centre and passing it
 * through GlideCircleTransform, with the same default avatar drawable shown while loading and on
 * error.
 */
package com.belnovan.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.belnovan.uas.R

object ImageUtil {
    /**
     * 显示圆形头像
     */
    fun showGlideAvatar(context: Context, view: ImageView, url: String) {
        // DiskCacheStrategy.ALL keeps both the fetched source and the transformed result on disk,
        // so later loads of the same URL can skip the download.
        val options = RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.avatar_default_0)
            .error(R.drawable.avatar_default_0)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transform(GlideCircleTransform())
        // crossFade blends from the placeholder to the loaded image.
        Glide.with(context)
            .load(url)
            .apply(options)
            .transition(DrawableTransitionOptions().crossFade())
            .into(view)
    }
}
