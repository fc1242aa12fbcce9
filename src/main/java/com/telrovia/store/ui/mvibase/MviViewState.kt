package com.telrovia.store.ui.mvibase

/**
 * A marker for ViewStates to implement. A ViewState represents a complete UI state.
 */
interface MviViewState
