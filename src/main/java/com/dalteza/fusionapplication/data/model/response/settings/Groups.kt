/*
 * The groups the user can choose from, each marked if it is already selected.
 */
package com.dalteza.fusionapplication.data.model.response.settings

class Groups(val groupList: List<Group>)

class Group(val id: String, val name: String, val selected: Boolean)
