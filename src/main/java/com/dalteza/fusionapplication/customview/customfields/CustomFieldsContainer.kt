/*
 * Fetches an event's registration form through EventsRepository and lays out a title, then a
 * caption and an input for each field. validate flags required inputs that have no answer, data
 * gathers the trimmed non-empty answers, and confirmThen lists those answers in a CbreModalDialog
 * before it runs the caller's action. All of them read the inputs map, which only show fills and
 * bind empties.
 */
package com.dalteza.fusionapplication.customview.customfields

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.customview.formfields.QuantityPriceOption
import com.dalteza.fusionapplication.customview.formfields.SelectionFormFieldView
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.repository.EventsRepository
import com.dalteza.hosty.R
import network.ErrorResponse

/** The registration form of an event, loaded by its id: one input per field, answers in [data]. */
class CustomFieldsContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * LinkedHashMap keeps form order, so the first missing input that validate returns is the
     * topmost one. Values are typed as TextView because EditText and SelectionFormFieldView both
     * extend it.
     */
    private val inputs = LinkedHashMap<CustomFormField, TextView>()

    /** The answered fields and their values. */
    val data: Map<CustomFormField, String>
        get() = inputs.mapValues { it.value.text?.toString().orEmpty().trim() }.filterValues { it.isNotEmpty() }

    init {
        orientation = VERTICAL
    }

    fun bind(fragmentManager: FragmentManager, formId: String, formName: String?) {
        // Clearing views and inputs first means a second bind never stacks another form. An empty
        // formId then leaves the container empty, so validate passes and data is empty.
        removeAllViews()
        inputs.clear()
        if (formId.isEmpty()) return
        EventsRepository().getForm(formId, object : ApiCallback<CustomForm> {
            override fun onSuccess(result: CustomForm?) {
                // A null form body draws nothing at all, not even the title.
                result?.let { show(fragmentManager, it, formName) }
            }

            override fun onError(errorResponse: ErrorResponse) {
                addView(label(errorResponse.message ?: context.getString(R.string.event_api_error)))
            }
        })
    }

    private fun show(fragmentManager: FragmentManager, form: CustomForm, formName: String?) {
        addView(label(formName ?: form.name))
        form.fields.forEach { field ->
            addView(label(if (field.required) "${field.label} *" else field.label))
            // Only type "select" gets a picker. When options is null its list is empty, and
            // tapping it does nothing.
            val input = if (field.type == "select") {
                SelectionFormFieldView(context).apply {
                    setFragmentManager(fragmentManager)
                    setOptions(field.options.orEmpty().map { QuantityPriceOption(it) })
                }
            } else {
                EditText(context).apply { hint = field.label }
            }
            inputs[field] = input
            addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    private fun label(text: String?) = TextView(context).apply {
        this.text = text
        setTextColor(ContextCompat.getColor(context, R.color.text_color))
    }

    /** (true, null) when every required field is answered, else (false, the first unanswered input). */
    fun validate(): Pair<Boolean, View?> {
        // Blank counts as missing, so "  " fails a required field. For example, with A required
        // and blank, B optional and C required with "x", the result is (false, A's input).
        val missing = inputs.entries.filter { it.key.required && it.value.text.isNullOrBlank() }
        // Every input's error is cleared before the missing ones are flagged again, so a field
        // fixed since the last call loses its mark.
        inputs.values.forEach { it.error = null }
        missing.forEach { it.value.error = context.getString(R.string.events_field_required) }
        return Pair(missing.isEmpty(), missing.firstOrNull()?.value)
    }

    /** Shows the answers for the user to confirm, then runs [onConfirmed]. */
    fun confirmThen(fragmentManager: FragmentManager, onConfirmed: () -> Unit) {
        // Gives one "label: value" line per answered field, in input order; blank fields are left
        // out because data drops them.
        val answers = data.entries.joinToString("\n") { "${it.key.label}: ${it.value}" }
        CbreModalDialog.newInstance(
            context.getString(R.string.events_confirm_details),
            answers,
            null,
            context.getString(R.string.events_confirm),
            context.getString(R.string.events_change),
            listener = object : CbreModalDialog.ModalDialogListener {
                override fun onConfirm() = onConfirmed()
            }
        ).show(fragmentManager, null)
    }
}
