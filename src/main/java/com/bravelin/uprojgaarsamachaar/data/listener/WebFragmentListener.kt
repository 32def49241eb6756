/*
 * Callback interface through which an implementer receives an updated page title.
 */
package com.bravelin.uprojgaarsamachaar.data.listener

interface WebFragmentListener {
    fun onPageTitleUpdate(title: String)
}
