/*
 * Lets one screen take over MainActivity's back handling while it is registered.
 */
package com.dalteza.fusionapplication.common

/**
 * Receives the events MainActivity forwards while it is registered; event 1 is the back press.
 */
interface BackPressListener {
    fun onEvent(eventType: Int)
}
