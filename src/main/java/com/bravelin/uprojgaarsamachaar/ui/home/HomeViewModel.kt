/*
 * Holds no state; HomeFragment obtains it from ViewModelProvider in onCreateView.
 */
package com.bravelin.uprojgaarsamachaar.ui.home

import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel()
