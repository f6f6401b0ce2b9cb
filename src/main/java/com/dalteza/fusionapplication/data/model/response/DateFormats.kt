/*
 * Date and time patterns; OpenCloseTime falls back to HH:mm when time is missing.
 */
package com.dalteza.fusionapplication.data.model.response

import java.io.Serializable

class DateFormats(val date: String?, val time: String?) : Serializable
