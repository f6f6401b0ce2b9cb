/*
 * One answered field in a cost request: its id, label and value.
 */
package com.dalteza.fusionapplication.data.model.request.adhocorder

class CaptureFieldsModel(val fieldId: String, val label: String?, val value: String?)
