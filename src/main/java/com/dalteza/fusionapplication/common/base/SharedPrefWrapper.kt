/*
 * Every value lives in one private SharedPreferences file named by PREFS_NAME, each under its own
 * key. Writes go through apply, so readers in the same process see a new value at once while the
 * disk write happens in the background.
 */
package com.dalteza.fusionapplication.common.base

import android.content.Context
import com.dalteza.fusionapplication.feature.dallanex.DallanexUserModel
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils
import com.google.gson.Gson

/**
 * Persists the selected payment card, the reset-PIN state, the Dallanex user and whether the
 * category warning is skipped.
 */
class SharedPrefWrapper(context: Context) {

    /**
     * The application context is taken so that holding this wrapper does not keep an activity
     * alive.
     */
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getSelectedCardId(): String? = prefs.getString(KEY_CARD_ID, null)

    /**
     * Passing null removes the key, so getSelectedCardId returns null again.
     */
    fun saveSelectedCardId(id: String?) {
        prefs.edit().putString(KEY_CARD_ID, id).apply()
    }

    fun saveResetPinState(state: DallanexUtils.ResetPinState) {
        // Stored by enum name rather than ordinal, so reordering the ResetPinState constants does
        // not change what a saved value means.
        prefs.edit().putString(KEY_RESET_PIN_STATE, state.name).apply()
    }

    fun saveDallanexUser(user: DallanexUserModel) {
        // The whole model is written as one Gson JSON string, replacing any user saved before.
        prefs.edit().putString(KEY_DALLANEX_USER, Gson().toJson(user)).apply()
    }

    /**
     * Null when no user is saved. Otherwise the JSON is parsed back, so the model's fields must
     * still match what saveDallanexUser wrote.
     */
    fun getDallanexUserModel(): DallanexUserModel? =
        prefs.getString(KEY_DALLANEX_USER, null)?.let { Gson().fromJson(it, DallanexUserModel::class.java) }

    fun clearDallanexUser() {
        prefs.edit().remove(KEY_DALLANEX_USER).apply()
    }

    /**
     * Defaults to false, so the warning shows until setCategoryWarningSkipped(true) is called.
     */
    fun isCategoryWarningSkipped(): Boolean = prefs.getBoolean(KEY_CATEGORY_WARNING_SKIPPED, false)

    fun setCategoryWarningSkipped(skipped: Boolean) {
        prefs.edit().putBoolean(KEY_CATEGORY_WARNING_SKIPPED, skipped).apply()
    }

    /**
     * Changing the file name or a key leaves the values already stored on devices unread.
     */
    private companion object {
        const val PREFS_NAME = "cbre_prefs"
        const val KEY_CARD_ID = "selected_card_id"
        const val KEY_RESET_PIN_STATE = "reset_pin_state"
        const val KEY_DALLANEX_USER = "dallanex_user"
        const val KEY_CATEGORY_WARNING_SKIPPED = "category_warning_skipped"
    }
}
