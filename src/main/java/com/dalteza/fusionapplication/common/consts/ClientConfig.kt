/*
 * Fixed at null, so code checking the client always takes the standard path.
 */
package com.dalteza.fusionapplication.common.consts

/**
 * The client flavour this build is for; null is the standard app, a client switches its own UI.
 */
object ClientConfig {
    val client: AppConsts.CLIENT? = null
}
