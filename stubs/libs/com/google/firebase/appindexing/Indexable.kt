// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing is served by no registry here):
// an indexable item as built by the app.
package com.google.firebase.appindexing

class Indexable private constructor(val name: String, val url: String, val image: String, val description: String) {
    class Builder {
        private var name = ""
        private var url = ""
        private var image = ""
        private var description = ""
        fun setName(name: String) = apply { this.name = name }
        fun setUrl(url: String) = apply { this.url = url }
        fun setImage(image: String) = apply { this.image = image }
        fun setDescription(description: String) = apply { this.description = description }
        fun build() = Indexable(name, url, image, description)
    }
}
