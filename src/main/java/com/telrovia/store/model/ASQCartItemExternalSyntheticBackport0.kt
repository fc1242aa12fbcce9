/*
 * Declares an empty class with no constructor parameters or members.
 */
package com.telrovia.store.model

class ASQCartItemExternalSyntheticBackport0
