/*
 * On/off flag with exactly two values.
 */
package com.dalteza.fusionapplication.feature.mobileaccess.model

enum class State {
    STATE_ON,
    STATE_OFF
}
