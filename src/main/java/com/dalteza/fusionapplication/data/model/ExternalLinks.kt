/*
 * A Serializable link list; each entry has a title, url and inAppBrowser flag.
 */
package com.dalteza.fusionapplication.data.model

import java.io.Serializable

class ExternalLinks(val links: List<ExternalLinksFieldsModel>?) : Serializable

class ExternalLinksFieldsModel(val title: String?, val url: String?, val inAppBrowser: Boolean) : Serializable
