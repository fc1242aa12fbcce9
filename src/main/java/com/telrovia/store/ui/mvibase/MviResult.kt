package com.telrovia.store.ui.mvibase

/**
 * A marker for all results to implement.
 */
interface MviResult
