/*
 * Builds each ImageView in code with a fixed size, then has Picasso load the URL at that position
 * into it. The size is decided when each holder is created, from the theme's image height or the
 * strip's current height.
 */
package com.dalteza.fusionapplication.common

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import model.ThemeModel

/**
 * A horizontal strip of images loaded from their URLs. Each image is as high as the strip and
 * square, or as wide as the strip when [fullWidth] is set; tapping one calls [onImageClick].
 */
class ImageStripAdapter(
    private val images: List<String>,
    private val themeModel: ThemeModel,
    private val imagesView: RecyclerView,
    private val fullWidth: Boolean,
    private val onImageClick: View.OnClickListener?
) : RecyclerView.Adapter<ImageStripAdapter.ImageHolder>() {

    class ImageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        /**
         * A positive theme imageHeight wins and is truncated, so 120.5 gives 120 pixels. Otherwise
         * the RecyclerView's current height is used, which is 0 before it has been laid out.
         */
        val height = if (themeModel.imageHeight > 0) themeModel.imageHeight.toInt() else imagesView.height
        val width = if (fullWidth) ViewGroup.LayoutParams.MATCH_PARENT else height
        val imageView = ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(width, height)
            scaleType = ImageView.ScaleType.CENTER_CROP
            setOnClickListener(onImageClick)
            // setOnClickListener marks the view clickable even for a null listener, so clickable
            // is reset to whether a listener exists.
            isClickable = onImageClick != null
        }
        return ImageHolder(imageView)
    }

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        val url = images[position]
        // Nothing is loaded for an empty URL.
        if (url.isNotEmpty()) {
            Picasso.get().load(url).into(holder.imageView)
        }
    }

    override fun getItemCount(): Int = images.size
}
