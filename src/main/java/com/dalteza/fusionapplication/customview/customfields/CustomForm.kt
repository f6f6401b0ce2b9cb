package com.dalteza.fusionapplication.customview.customfields

/** A registration form (server "forms/{formId}"): its fields in order. */
class CustomForm(val id: String = "", val name: String? = null, val fields: List<CustomFormField> = emptyList())

/** A form field: free text, or one of [options] when [type] is "select". */
class CustomFormField(
    val fieldId: String = "",
    val label: String? = null,
    val type: String = "text",
    val options: List<String>? = null,
    val required: Boolean = false
)
