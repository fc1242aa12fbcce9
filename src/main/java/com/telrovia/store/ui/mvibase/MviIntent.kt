package com.telrovia.store.ui.mvibase

/**
 * A marker for all intents to implement. An Intents represents an action that must be executed
 */
interface MviIntent
