package com.torvoto.amorenmexico.inlines

import com.parse.ParseObject
import io.reactivex.Single
import rx.bolts2.RxTask

fun <T: ParseObject> T.saveAsync(): Single<Void> {
    return RxTask.single(this.saveInBackground())
}

fun <T: ParseObject> T.saveEventuallyAsync(): Single<Void> {
    return RxTask.single(this.saveEventually())
}

fun <T: ParseObject> T.fetchAsync(): Single<T> {
    return RxTask.single(this.fetchInBackground<T>())
}

fun <T: ParseObject> T.isSameObject(item: T?): Boolean {
    if (item == null) return false
    return this.objectId == item.objectId
}
