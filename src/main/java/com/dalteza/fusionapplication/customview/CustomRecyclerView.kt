/*
 * Gives list screens a working layout manager by default, so an adapter can be set without further
 * setup.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A list that lays its items out vertically unless given another layout manager. */
class CustomRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    init {
        // The RecyclerView constructor runs first and creates any manager named in the layout's
        // app:layoutManager attribute, so such a manager is kept.
        if (layoutManager == null) layoutManager = LinearLayoutManager(context)
    }
}
