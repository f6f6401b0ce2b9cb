/*
 * An open class that holds only BaseView, the loading and error contract that CbreFragment
 * implements for every screen.
 */
package com.dalteza.fusionapplication.common.base

import androidx.annotation.StringRes

open class BasePresenter {

    interface BaseView {
        fun showLoading()

        fun hideLoading()

        fun showError(message: String?)

        fun showError(@StringRes resId: Int)
    }
}
