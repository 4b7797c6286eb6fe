// Stand-in for the uni-app runtime (io.dcloud.uts): its promise, with JavaScript's rules (settles
// once; a block that gives back a promise is followed to that promise's value).
package io.dcloud.uts

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

class UTSPromise<T>(executor: (resolve: (T) -> Unit, reject: (Any?) -> Unit) -> Unit) {
    private var settled = false
    private var value: Any? = null
    private var rejected = false
    private val waiting = mutableListOf<() -> Unit>()

    init {
        try {
            executor({ settle(it, false) }, { settle(it, true) })
        } catch (e: Throwable) {
            settle(e, true)
        }
    }

    private fun settle(result: Any?, isRejection: Boolean) {
        if (settled) return
        settled = true
        value = result
        rejected = isRejection
        waiting.toList().forEach { it() }
        waiting.clear()
    }

    private fun whenSettled(action: () -> Unit) {
        if (settled) action() else waiting.add(action)
    }

    @Suppress("UNCHECKED_CAST")
    fun then(onFulfilled: (T) -> Unit) = whenSettled { if (!rejected) onFulfilled(value as T) }

    fun catch(onRejected: (Any?) -> Unit) = whenSettled { if (rejected) onRejected(value) }
}

/** Runs the block and gives its result as a promise; a promise that it returns is followed. */
fun <T> wrapUTSPromise(block: suspend () -> Any?): UTSPromise<T> = UTSPromise { resolve, reject ->
    block.startCoroutine(Continuation(EmptyCoroutineContext) { result ->
        result.fold({ value ->
            @Suppress("UNCHECKED_CAST")
            if (value is UTSPromise<*>) (value as UTSPromise<T>).apply { then(resolve); catch(reject) }
            else resolve(value as T)
        }, reject)
    })
}

fun <T> UTSPromise<T>.toDeferred(): Deferred<T> = CompletableDeferred<T>().also { deferred ->
    then { deferred.complete(it) }
    catch { deferred.completeExceptionally(it as? Throwable ?: Exception(it.toString())) }
}
