/*
 * Card list modes; SELECT makes a tapped card the screen's result.
 */
package com.dalteza.fusionapplication.feature.payment.managecards.model

enum class CardEditMode {
    SELECT,
}
