/*
 * A plain AppCompatTextView subtype that adds no behaviour and can be named in layouts.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class CustomTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs)
