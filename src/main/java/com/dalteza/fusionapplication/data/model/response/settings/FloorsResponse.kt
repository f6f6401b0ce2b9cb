/*
 * The user's floors, along with the string id of the floor that is currently the default.
 */
package com.dalteza.fusionapplication.data.model.response.settings


class FloorsResponse(val floors: List<Floor>, val defaultFloorId: String)
