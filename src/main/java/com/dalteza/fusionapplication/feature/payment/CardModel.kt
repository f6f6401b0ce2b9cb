package com.dalteza.fusionapplication.feature.payment

import java.io.Serializable

/** A saved payment card; [cardId] is the backend's numeric id as a string. */
data class CardModel(val cardId: String, val last4: String?, val brand: String?) : Serializable
