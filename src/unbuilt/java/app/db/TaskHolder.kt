package app.db

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.data.i_2
import com.dalnetro.anygoapp.utils.Callback
import com.dalnetro.anygoapp.view.banner.GoBanner
import image.Future
import image.Task
import image.TaskRunner
import load.DecodeOptions
import load.HeaderParser
import bitmap.BitmapHolder
import bitmap.BufferHolder
import pool.BitmapRecycler
import pool.BufferPool
import gif.AnimatedDrawable
import transcode.Transcoder
import request.ResourceListener
import check.Checks
import net.Endpoint
import net.Scheme
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.util.Collections
import app.util2.EntryValueComparator

/**
 * What first, second and third hold depends on kind, which the constructor fixes. Every accessor
 * casts by that layout, so calling a method meant for another kind fails with a cast error.
 */
class TaskHolder : Callback, Transcoder {
    /**
     * Fixed at construction. In the decoding methods every kind other than 15 takes the descriptor
     * path and casts third to i_2, so only kinds 15 and 16 can use them.
     */
    val kind: Int
    /**
     * The fields are public and mutable, so callers can replace what a constructor stored. The
     * casts check the type only when a method uses a field.
     */
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null

    private fun doNothing() {}

    /**
     * A BitmapDrawable is wrapped with the recycler in first and handed to second. An
     * AnimatedDrawable goes to third unchanged. Any other drawable yields null.
     */
    override fun transcode(resource: Future, options: DecodeOptions): Future? {
        // get() must hold a Drawable; anything else fails here with a ClassCastException.
        val drawable = resource.get() as Drawable
        if (drawable is BitmapDrawable) {
            // No constructor here stores a recycler or transcoders, so first, second and third
            // must be assigned before transcode runs. The bitmap is paired with the recycler so
            // that the next transcoder gets a bitmap resource rather than a drawable.
            val bitmapResource = BitmapHolder.wrap(drawable.bitmap, first as BitmapRecycler)
            return (second as Transcoder).transcode(bitmapResource, options)
        }
        if (drawable is AnimatedDrawable) {
            // The original resource is passed on, not a new wrapper, so the animated drawable
            // arrives as it came.
            return (third as Transcoder).transcode(resource, options)
        }
        return null
    }

    /**
     * Kind 15 resets the buffered stream first, so bytes already read for the header are decoded
     * again rather than skipped.
     */
    fun decodeBitmap(options: BitmapFactory.Options): Bitmap? {
        when (kind) {
            15 -> {
                // first is the i_2 built by the kind 15 constructor, and its l field is taken as
                // the buffered stream.
                val stream = (first as i_2).l as BufferHolder
                stream.reset()
                return BitmapFactory.decodeStream(stream, null, options)
            }
            else -> {
                // Decodes straight from the descriptor given by third's e(), with no buffering in
                // between.
                return BitmapFactory.decodeFileDescriptor((third as i_2).e().fileDescriptor, null, options)
            }
        }
    }

    /**
     * Entries of the value-to-key map, ordered by the comparator.
     */
    fun sortedEntries(): ArrayList<MutableMap.MutableEntry<Any?, Comparable<*>>> {
        // The sort works on a copied list, so the map's own iteration order is untouched.
        val list = ArrayList((third as HashMap<Any?, Comparable<*>>).entries)
        // Collections.sort is stable, so entries with equal values keep their relative order from
        // the HashMap, and that order is itself unspecified.
        Collections.sort(list, first as EntryValueComparator)
        return list
    }

    @Throws(IOException::class)
    fun getImageOrientation(): Int {
        when (kind) {
            15 -> {
                val stream = (first as i_2).l as BufferHolder
                stream.reset()
                return com.bumptech.glide.c.b(second as BufferPool, stream, third as List<*>)
            }
            else -> {
                val rewinder = third as i_2
                val pool = first as BufferPool
                val parsers = second as List<*>
                val size = parsers.size
                // Every parser reads its own stream over the descriptor, which is rewound afterwards
                for (index in 0 until size) {
                    val parser = parsers[index] as HeaderParser
                    var stream: BufferHolder? = null
                    val orientation = try {
                        // A new FileInputStream over the same descriptor is wrapped in a
                        // BufferHolder that draws buffers from pool. It serves this one parser
                        // only.
                        stream = BufferHolder(FileInputStream(rewinder.e().fileDescriptor), pool)
                        parser.getOrientation(stream, pool)
                    } finally {
                        try {
                            // A failure while closing is swallowed, so it cannot hide the parser's
                            // result or the exception the parser threw.
                            stream?.close()
                        } catch (ignored: IOException) {
                        }
                        // This sits in finally, so it also runs when the parser throws. The
                        // exception still propagates to the caller.
                        rewinder.e()
                    }
                    // Parsers are asked in list order and the first answer other than -1 wins. For
                    // example, if the first parser gives -1 and the second gives 6, the result is
                    // 6 and later parsers are not asked. An empty list gives -1.
                    if (orientation != -1) {
                        return orientation
                    }
                }
                return -1
            }
        }
    }

    @Throws(IOException::class)
    fun getImageType(): ImageHeaderParser.ImageType {
        when (kind) {
            15 -> {
                val stream = (first as i_2).l as BufferHolder
                stream.reset()
                return com.bumptech.glide.c.d(second as BufferPool, stream, third as List<*>)
            }
            else -> {
                val rewinder = third as i_2
                val pool = first as BufferPool
                val parsers = second as List<*>
                val size = parsers.size
                // Every parser reads its own stream over the descriptor, which is rewound afterwards
                for (index in 0 until size) {
                    val parser = parsers[index] as HeaderParser
                    var stream: BufferHolder? = null
                    val type = try {
                        stream = BufferHolder(FileInputStream(rewinder.e().fileDescriptor), pool)
                        parser.getType(stream)
                    } finally {
                        try {
                            stream?.close()
                        } catch (ignored: IOException) {
                        }
                        rewinder.e()
                    }
                    // As with orientation, UNKNOWN means this parser could not tell, so the next
                    // one is tried. An empty list, or a list where no parser knows, ends in
                    // UNKNOWN.
                    if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                        return type
                    }
                }
                return ImageHeaderParser.ImageType.UNKNOWN
            }
        }
    }

    /**
     * Files the value under the given key; a value already filed under another key leaves it first.
     */
    fun associate(comparable: Comparable<*>, document: Any?) {
        val idMap = third as HashMap<Any?, Comparable<*>>
        // third maps each value back to the single key it is filed under, which is how a value's
        // earlier key is found.
        val oldAnchor: Comparable<*>? = idMap[document]
        if (oldAnchor != null) {
            // Removing the value from its old list first keeps it out of two lists at once. Filing
            // it again under the same key therefore does not duplicate it.
            removeValue(oldAnchor, document)
        }
        val anchorMap = second as HashMap<Comparable<*>, MutableList<Any?>>
        var documents: MutableList<Any?>? = anchorMap[comparable]
        // The list for a key is created on first use and stored at once, so later values with the
        // same key share it.
        if (documents == null) {
            documents = ArrayList()
            anchorMap[comparable] = documents
        }
        if (documents.add(document)) {
            // This overwrites the reverse entry that removeValue left pointing at the old key.
            idMap[document] = comparable
        } else {
            // Since we were unable to add the document to the list we should remove it from the idMap
            idMap.remove(document)
        }
    }

    /**
     * Returns null for an unknown key. Otherwise every returned value is also removed from the
     * reverse map.
     */
    fun removeAllFor(key: Comparable<*>): MutableList<Any?>? {
        // The whole list leaves second first, so the key is gone even before the reverse entries
        // are cleared. The caller gets the stored list itself.
        val documents: MutableList<Any?>? = (second as HashMap<Comparable<*>, MutableList<Any?>>).remove(key)
        if (documents != null) {
            for (document: Any? in documents) {
                (third as HashMap<Any?, Comparable<*>>).remove(document)
            }
        }
        return documents
    }

    /**
     * Removes one occurrence and drops the key once its list is empty, so no key maps to an empty
     * list. The reverse map is left as it is.
     */
    fun removeValue(key: Comparable<*>, value: Any?): Boolean {
        val anchorMap = second as HashMap<Comparable<*>, MutableList<Any?>>
        val documents: MutableList<Any?> = anchorMap[key] ?: return false
        // For key k holding [a, b], removeValue(k, a) returns true and leaves [b]. removeValue(k,
        // b) then empties the list and drops k, so any further call for k gives false.
        return documents.remove(value).also {
            if (documents.isEmpty()) {
                anchorMap.remove(key)
            }
        }
    }

    /**
     * Lets the buffered stream keep everything it has read so far, so it can still be reset.
     */
    fun stopBufferGrowth() {
        // Only kind 15 has a buffered stream, so every other kind returns without effect.
        when (kind) {
            15 -> {
                val stream = (first as i_2).l as BufferHolder
                // Locked on the stream so the limit is not changed while another reader marks or
                // resets it.
                synchronized(stream) {
                    stream.markLimit = stream.buffer.size
                }
            }
            else -> {}
        }
    }

    override fun toString(): String {
        when (kind) {
            1 -> {
                (third as Endpoint?)?.let { return it.toString() }
                val scheme = first as Scheme? ?: return ""
                val value = second as String
                if (value.isNotEmpty()) {
                    return "${scheme.name}://$value"
                } else return ""
            }
            // Kind 11 comes from the kind-number constructor, so second is the key-to-values map
            // and its contents are printed.
            11 -> return (second as HashMap<*, *>).toString()
            else -> return super.toString()
        }
    }

    /**
     * Any number other than 13 gets the index layout, including 1, 14, 15 and 16 when passed here
     * instead of through their own constructors.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // Kind 13 leaves all three fields null. Any other kind builds the two-way index used
            // by associate.
            13 -> {}
            else -> {
                first = EntryValueComparator()
                second = HashMap<Comparable<*>, MutableList<Any?>>()
                third = HashMap<Any?, Comparable<*>>()
            }
        }
    }

    /**
     * The stream is wrapped so that each header read and the decode can reset it to the start.
     */
    constructor(pool: BufferPool, stream: InputStream, parsers: List<*>) {
        // Kind 15 layout: first is the i_2 over the stream, second the pool and third the parsers.
        kind = 15
        Checks.checkNotNull(pool, "Argument must not be null")
        second = pool
        Checks.checkNotNull(parsers, "Argument must not be null")
        third = parsers
        first = i_2(stream, pool)
    }

    constructor(scheme: Scheme?, address: String?) {
        kind = 1
        first = scheme
        second = address
        third = null
    }

    constructor(address: SocketAddress) : this(
        Scheme.tcp,
        (address as? InetSocketAddress
            ?: throw IllegalArgumentException("Not a IP socket address")).let {
            "${it.address.hostAddress}:${it.port}"
        }
    )

    /**
     * Kind 16 reads through the file descriptor instead of a buffered stream.
     */
    constructor(descriptor: ParcelFileDescriptor, parsers: ArrayList<*>, pool: BufferPool) {
        // The order differs from kind 15: here first is the pool, second the parsers and third the
        // i_2. That is why each method casts the fields by position per kind.
        kind = 16
        Checks.checkNotNull(pool, "Argument must not be null")
        first = pool
        Checks.checkNotNull(parsers, "Argument must not be null")
        second = parsers
        third = i_2(descriptor)
    }

    constructor(task: Task, listener: ResourceListener, runner: TaskRunner) {
        // Kind 14 keeps the runner in first, the listener in second and the task in third.
        kind = 14
        third = task
        second = listener
        first = runner
    }
}
