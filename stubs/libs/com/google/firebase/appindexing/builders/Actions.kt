// Stand-in for Firebase App Indexing's action builders (not served here).
package com.google.firebase.appindexing.builders

import com.google.firebase.appindexing.Action

object Actions {
    @JvmStatic
    fun newView(name: String, url: String) = Action("ViewAction", name, url)
}
