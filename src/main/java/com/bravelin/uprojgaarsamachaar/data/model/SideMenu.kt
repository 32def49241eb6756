/*
 * Immutable label and URL pair describing one side menu entry.
 */
package com.bravelin.uprojgaarsamachaar.data.model

data class SideMenu(val label: String, val url: String)
