package com.telrovia.store.ui.mvibase

/**
 * A marker for all Actions to implement. An action represents an action that must be executed
 */
interface MviAction
