/*
 * An event category entry with an integer id; BuildingDataModel lists these.
 */
package com.dalteza.fusionapplication.data.model.response

class Category(val id: Int, val name: String)
