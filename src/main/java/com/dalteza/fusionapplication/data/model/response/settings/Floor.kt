/*
 * One floor: its string id, the seqId used when choosing the default floor, and its name.
 */
package com.dalteza.fusionapplication.data.model.response.settings

class Floor(val id: String, val seqId: Int, val name: String)
