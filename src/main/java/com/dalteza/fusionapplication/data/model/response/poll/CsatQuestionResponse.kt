/*
 * One pending satisfaction poll: the service it asks about, the question, and the answer options
 * whose count sets the dialog's star scale.
 */
package com.dalteza.fusionapplication.data.model.response.poll

class CsatQuestionResponse(
    val id: Int,
    val image: String?,
    val serviceName: String,
    val serviceRequestDateHuman: String?,
    val question: String,
    val options: List<CsatOption>,
)

class CsatOption(val value: Int, val label: String)
