/*
 * Immutable label and URL pair describing one job category entry.
 */
package com.bravelin.uprojgaarsamachaar.data.model

data class JobCategory(val label: String, val url: String)
