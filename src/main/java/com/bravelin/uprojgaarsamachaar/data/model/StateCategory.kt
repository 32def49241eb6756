/*
 * Label with a nullable URL describing one state category entry.
 */
package com.bravelin.uprojgaarsamachaar.data.model

data class StateCategory(val label: String, val url: String?)
