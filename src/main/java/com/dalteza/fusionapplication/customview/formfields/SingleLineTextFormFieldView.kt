package com.dalteza.fusionapplication.customview.formfields

import android.content.Context
import android.util.AttributeSet

/** A one-line text field; the layout's android:hint labels it. */
class SingleLineTextFormFieldView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextFormFieldView(context, attrs, multiLine = false)
