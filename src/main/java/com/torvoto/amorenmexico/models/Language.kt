/*
 * Maps the Parse "Language" class to a model whose name and code come from stored fields. Lookups
 * by code try the local datastore first and fall back to the server, and a server result is pinned
 * so later lookups can be answered locally. The callback form also refreshes a local hit from the
 * server in the background, while the RxJava form does not.
 */
package com.torvoto.amorenmexico.models

import com.parse.GetCallback
import com.parse.ParseClassName
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import io.reactivex.Single
import rx.bolts2.RxTask

/**
 * Language model class.
 */
@ParseClassName("Language")
class Language : ParseObject() {

    companion object {

        /**
         * Column keys shared by the queries below and by the property getters.
         */
        val FIELD_NAME = "name"
        val FIELD_CODE = "code"

        /**
         * Fetch and pin a language.
         */
        private fun fetchAndPin(code: String, callback: GetCallback<Language>?) {
            ParseQuery.getQuery(Language::class.java)
                    .whereEqualTo(FIELD_CODE, code)
                    .getFirstInBackground(object : GetCallback<Language> {
                        override fun done(language: Language?, e: ParseException?) {

                            // The caller hears the server result or error before pinning starts,
                            // so the caller never waits on the pin.
                            callback?.done(language, e)

                            // Only a successful fetch is pinned.
                            if (e != null) return

                            language?.pinInBackground()
                        }
                    })
        }

        /**
         * Find a language locally, if it's not found, find it remotely and pin it.
         */
        fun find(code: String, callback: GetCallback<Language>) {
            val query = ParseQuery.getQuery(Language::class.java)

            query.whereEqualTo(FIELD_CODE, code)
            // Restricts this query to pinned objects, so no network request is made.
            query.fromLocalDatastore()

            query.getFirstInBackground(object : GetCallback<Language> {
                override fun done(language: Language?, e: ParseException?) {

                    // On a local hit the caller is answered at once from the pinned copy, then a
                    // silent server fetch re-pins it, with a null callback so the caller is called
                    // only once.
                    if (e == null) {
                        // Remotely fetch it
                        callback.done(language, null)
                        fetchAndPin(code, null)
                    } else {
                        // On a local miss or error, the server's answer or error goes straight to
                        // the caller.
                        fetchAndPin(code, callback)
                    }
                }
            })
        }

        /**
         * Async find a language locally, if it's not found, find it remotely and pin it.
         */
        fun findAsync(code: String): Single<Language> {
            // Any local failure, including not found, triggers the remote query; a local hit is
            // emitted as is, with no refresh.
            return RxTask.single(ParseQuery.getQuery(Language::class.java)
                    .whereEqualTo(FIELD_CODE, code)
                    .fromLocalDatastore()
                    .getFirstInBackground())
                    .onErrorResumeNext {

                        RxTask.single(ParseQuery.getQuery(Language::class.java)
                                .whereEqualTo(FIELD_CODE, code)
                                .getFirstInBackground())
                                .doOnSuccess { it.pinInBackground() }
                    }
        }
    }

    /**
     * Language's name.
     */
    val name: String
        get() = getString(FIELD_NAME)

    /**
     * Language's code.
     */
    val code: String
        get() = getString(FIELD_CODE)
}
