// Stand-in for Firebase App Indexing's index (not served here): keeps every item it is given, by URL.
package com.google.firebase.appindexing

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAppIndex private constructor() {
    val indexed = LinkedHashMap<String, Indexable>()

    fun update(vararg indexables: Indexable): Task<Void> {
        indexables.forEach { indexed[it.url] = it }
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseAppIndex()
        @JvmStatic
        fun getInstance() = instance
    }
}
