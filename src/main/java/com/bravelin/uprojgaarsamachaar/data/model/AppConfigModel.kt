/*
 * Immutable app configuration: a privacy URL plus job, side-menu and state category lists.
 */
package com.bravelin.uprojgaarsamachaar.data.model

data class AppConfigModel(val privacy_url: String, val job_category: List<JobCategory>,
                          val side_menu: List<SideMenu>, val state_category:List<StateCategory>)
