/*
 * Names the looks that CustomMaterialButton.setStyle can paint: filled, destructive and the two
 * toggle states.
 */
package com.dalteza.fusionapplication.customview

enum class ButtonStyle {
    FILLED,
    DESTRUCTIVE,
    TOGGLE_FILLED,
    TOGGLE_OUTLINE
}
