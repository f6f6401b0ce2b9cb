package com.dalteza.fusionapplication.customview.formfields

import android.content.Context
import android.util.AttributeSet

/** A text field that grows to several lines; the layout's android:hint labels it. */
class MultiLineTextFormFieldView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextFormFieldView(context, attrs, multiLine = true)
