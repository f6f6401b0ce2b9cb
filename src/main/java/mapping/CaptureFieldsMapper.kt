/*
 * Turns the form's field-to-answer map into capture fields, one per entry in the map's iteration
 * order. A null map gives an empty list.
 */
package mapping

import com.dalteza.fusionapplication.customview.customfields.CustomFormField
import com.dalteza.fusionapplication.data.model.request.adhocorder.CaptureFieldsModel

/** The registration form's answers as the booking's capture fields. */
object CaptureFieldsMapper {
    fun map(data: Map<CustomFormField, String>?): ArrayList<CaptureFieldsModel> =
        ArrayList(data.orEmpty().map { (field, value) -> CaptureFieldsModel(field.fieldId, field.label, value) })
}
