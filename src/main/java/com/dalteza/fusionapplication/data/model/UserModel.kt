/*
 * Profile fields. name skips null parts, so firstName "Ann" with no lastName gives "Ann".
 */
package com.dalteza.fusionapplication.data.model

class UserModel(
    val firstName: String?,
    val lastName: String?,
    val emailAddress: String?,
    val mobileNumber: String?,
) {
    val name: String get() = listOfNotNull(firstName, lastName).joinToString(" ")
}
