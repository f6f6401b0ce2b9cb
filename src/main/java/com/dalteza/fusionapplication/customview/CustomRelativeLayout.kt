/*
 * A plain RelativeLayout subtype that adds no behaviour and can be named in layouts.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class CustomRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs)
