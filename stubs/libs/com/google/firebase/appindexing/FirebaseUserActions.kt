// Stand-in for Firebase App Indexing's user actions (not served here): keeps the actions started and not yet ended.
package com.google.firebase.appindexing

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseUserActions private constructor() {
    val started = ArrayList<Action>()

    fun start(action: Action): Task<Void> {
        started.add(action)
        return Tasks.forResult(null)
    }

    fun end(action: Action): Task<Void> {
        started.remove(action)
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseUserActions()
        @JvmStatic
        fun getInstance() = instance
    }
}
