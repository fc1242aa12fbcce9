// Stand-in for Firebase App Indexing's user action (not served here).
package com.google.firebase.appindexing

data class Action(val type: String, val name: String, val url: String)
