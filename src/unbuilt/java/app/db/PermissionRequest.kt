/*
 * A Callback whose constructor picks one of two roles. Role 2 fills a 256-entry int table. Role 7
 * keeps a map from Identifier to KeyedWeakRef, a reference queue and a single worker thread. In
 * role 7 the TaskRunnable is submitted during construction. putWeakReference files each new
 * reference in store under its key with helper's queue. cleanupReference takes an entry out of
 * store and hands its resource to config as a BillingResultAction. Every method assumes role 7's
 * field types.
 */
package app.db

import app.callbacks.ScreenRunnable
import app.favorites.WalkHistory
import app.log.LogHelper
import app.mocklocation.AppNetHelper
import app.converters.CoordinatesConverter
import app.tasks.TaskRunnable

import keys.Identifier

import engine.KeyedWeakRef
import engine.WorkerThreadFactory
import engine.PurchaseErrorRunnable
import engine.BillingResultAction
import engine.ResourceEngine

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.viewbinding.ViewBinding

import com.dalnetro.anygoapp.bean.RegisterBean
import com.dalnetro.anygoapp.db.AnyGoDataBase
import com.dalnetro.anygoapp.utils.RegisterResultTask
import com.symera.itubego.activitys.RegisterActivity

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.lang.ref.ReferenceQueue
import java.lang.reflect.Field
import java.util.concurrent.Executor
import java.util.concurrent.Executors

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * One class serves several unrelated roles, chosen by the constructor and recorded in kind; the
 * untyped fields mean different things in each role. Every method casts those fields to the types
 * its own role sets up, so a method called on an instance built by another constructor fails with
 * a cast exception.
 */
class PermissionRequest : Callback {

    /**
     * 2 or 7, fixed by the constructor used.
     */
    @JvmField
    val kind: Int
    @JvmField
    var store: Any? = null
    @JvmField
    var helper: Any? = null
    @JvmField
    var target: Any? = null
    @JvmField
    var config: Any? = null

    /**
     * Role 2 fills store with consecutive values beside a table of 256 empty slots. For start =
     * 10, store[0] = 10 and store[255] = 265. Both arrays always have length 256, and values wrap
     * past Int.MAX_VALUE.
     */
    constructor(start: Int) {
        kind = 2
        target = arrayOfNulls<Any>(256)
        store = IntArray(256)
        // For start = Int.MAX_VALUE, store[0] is 2147483647 and store[1] is -2147483648.
        var value = start
        var i = 0
        // The bound is taken from target's length, which keeps the two arrays in step.
        while (i != (target as Array<Any?>).size) {
            (store as IntArray)[i] = value
            value++
            i++
        }
    }

    /**
     * Role 7 holds a key-to-weak-reference map, a reference queue and a single-thread executor.
     * The map and queue are assigned before the task is submitted, so the task, which receives
     * this, never sees them unset.
     */
    constructor() {
        kind = 7
        // The single worker thread comes from WorkerThreadFactory, and the reference task runs on
        // it.
        val executor: Executor = Executors.newSingleThreadExecutor(WorkerThreadFactory())
        // These fields are set after kind and before the task is handed to the executor, so they
        // are ready when the task first runs.
        store = HashMap<Identifier, KeyedWeakRef>()
        helper = ReferenceQueue<Any>()
        target = executor
        executor.execute(TaskRunnable(this, 3))
    }

    /**
     * Replacing an entry for an existing key clears the displaced reference, so the collector will
     * not enqueue it. Its resource is also nulled, so cleanupReference releases nothing for it.
     */
    @Synchronized
    fun putWeakReference(key: Identifier, promise: BillingResultAction) {
        // helper's queue is passed to every new reference, so all references share the queue
        // created in role 7.
        val weak = KeyedWeakRef(key, promise, helper as ReferenceQueue<Any>?)
        // put returns the entry it replaced, or null for a new key.
        val old = (store as HashMap<Identifier, KeyedWeakRef>).put(key, weak)
        old?.let {
            old.apply {
                resource = null
                clear()
            }
        }
    }

    /**
     * Removal from the map and the reads of the reference happen under the lock. The release
     * callback runs only after the lock is dropped. The entry is removed even when the method then
     * returns early because the reference is not cacheable or its resource is already null.
     */
    fun cleanupReference(weak: KeyedWeakRef) {
        // The returns inside the synchronized block leave cleanupReference entirely, and the lock
        // is released on the way out. The block's value is the non-null resource.
        val resource = synchronized(this) {
            (store as HashMap<Identifier, KeyedWeakRef>).remove(weak.key)
            if (!weak.isCacheable) return
            weak.resource ?: return
        }

        // config is cast to both PurchaseErrorRunnable and ResourceEngine, so the object stored
        // there must implement both.
        val result = BillingResultAction(resource, true, false, weak.key, (config as PurchaseErrorRunnable))
        (config as ResourceEngine).onResourceReleased(weak.key, result)
    }
}
