package com.dalteza.fusionapplication.customview.imageslider

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/** A horizontally scrolling strip of images. */
class ImageSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs)
