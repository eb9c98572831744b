/*
 * Wraps Parse's background save and fetch tasks as RxJava Singles, and compares objects by
 * objectId.
 */
package com.torvoto.amorenmexico.inlines

import com.parse.ParseObject
import io.reactivex.Single
import rx.bolts2.RxTask

fun <T: ParseObject> T.saveAsync(): Single<Void> {
    return RxTask.single(this.saveInBackground())
}

/**
 * Both forms would compile to the same static JVM signature, so the Java-facing one is renamed.
 */
@JvmName("saveAsyncOf")
fun <T: ParseObject> saveAsync(item: T): Single<Void> = item.saveAsync()

fun <T: ParseObject> T.saveEventuallyAsync(): Single<Void> {
    return RxTask.single(this.saveEventually())
}

fun <T: ParseObject> T.fetchAsync(): Single<T> {
    return RxTask.single(this.fetchInBackground<T>())
}

@JvmName("fetchAsyncOf")
fun <T: ParseObject> fetchAsync(item: T): Single<T> = item.fetchAsync()

fun <T: ParseObject> T.isSameObject(item: T?): Boolean {
    if (item == null) return false
    // Two unsaved objects, both with null objectIds, compare as the same.
    return this.objectId == item.objectId
}
