/*
 * Maps a null string to an empty one; other strings pass through unchanged.
 */
package com.dalteza.fusionapplication.utility

object StringHelper {

    fun toSafeString(text: String?): String = text ?: ""
}
