/*
 * Bundles many small adapter callbacks behind one class, with the constructor's kind value
 * choosing the variant for processData, createKey and setDataSource. Most interface methods either
 * forward straight to the platform, return a fixed value or do nothing. The static helpers pull
 * backing arrays from three buffers, derive a 32-byte key from two parts and pass everything to
 * CryptoUtils. The remaining methods are independent and need no call order.
 */
package app.adapter;

import app.db.TaskHolder;

import app.util2.ByteArrayWrapper;
import app.util2.MiscUtil;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import bitmap.Decoder;
import bitmap.Transformer2;

import buffer.GifWriter;

import crypto.CryptoUtils;

import engine.Digest;
import engine.Future;

import gif.GifDrawable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;

import keys.Key;

import lifecycle.Closeable;
import lifecycle.Disposable;
import lifecycle.Listener;

import load.BitmapEncoder;
import load.Identifier;
import load.Options;
import load.Pool;

import media.ByteBufferDataSource;
import media.Callback2;

import model.LoadData;
import model.Loader;
import model.LoaderFactory;
import model.ModelKey;
import model.ModelLoaderAdapter;

import pools.DigestContainer;
import pools.Holder;

import request.Consumer;
import request.QueueState;
import request.RequestState;

import resource.Releasable;

public class MultiAdapter implements Decoder, Consumer, Pool, Transformer2, Releasable, Holder, Loader, Callback2, BitmapEncoder, Closeable, Disposable
{
    // Selects which variant of the shared methods this instance performs.
    public final int kind;
    
    /**
     * Kind is fixed for the instance's lifetime; in the shown code only 6, 14, 21 and 22 select
     * non-default branches, and every other value takes each method's default.
     */
    public MultiAdapter(final int kind) {
        this.kind = kind;
    }
    
    /**
     * array() returns the whole backing array and ignores position and limit, so each buffer must
     * be array-backed and writable, or array() throws. The key is derived into a fresh buffer each
     * call, and the CryptoUtils result is returned unchanged.
     */
    public static int decryptBuffers(final ByteBuffer firstBuffer, final ByteBuffer secondBuffer, final int n, final ByteBuffer thirdBuffer, final byte[] keyPart, final byte[] otherKeyPart) {
        final byte[] firstBytes = firstBuffer.array();
        final byte[] secondBytes = secondBuffer.array();
        final byte[] thirdBytes = thirdBuffer.array();
        final byte[] key = new byte[32];
        CryptoUtils.deriveKey(key, keyPart, otherKeyPart);
        return CryptoUtils.decrypt(firstBytes, secondBytes, n, thirdBytes, key);
    }
    
    /**
     * Identical to decryptBuffers except that the final step calls decryptAlt.
     */
    public static int decryptBuffersAlt(final ByteBuffer firstBuffer, final ByteBuffer secondBuffer, final int n, final ByteBuffer thirdBuffer, final byte[] keyPart, final byte[] otherKeyPart) {
        final byte[] firstBytes = firstBuffer.array();
        final byte[] secondBytes = secondBuffer.array();
        final byte[] thirdBytes = thirdBuffer.array();
        final byte[] key = new byte[32];
        CryptoUtils.deriveKey(key, keyPart, otherKeyPart);
        return CryptoUtils.decryptAlt(firstBytes, secondBytes, n, thirdBytes, key);
    }
    
    /**
     * A zero count yields an empty array, and a negative count throws NegativeArraySizeException
     * before any random bytes are drawn.
     */
    public static byte[] generateRandomBytes(final int n) {
        final byte[] array = new byte[n];
        ((SecureRandom) MiscUtil.secureRandomLocal.get()).nextBytes(array);
        return array;
    }
    
    @Override
    public void dispatchStart(final Listener listener) {
        listener.onStart();
    }
    
    @Override
    public void dispatchStop(final Listener listener) {
    }
    
    @Override
    public void onTrimMemory(final int level) {
    }
    
    @Override
    public void processData(final Key key, final byte[] src, final int n, final RequestState requestState) {
        switch (this.kind) {
            default: {
                // Mode 1 skips the default branch entirely. Otherwise only the first n bytes of
                // src are copied, so src must hold at least n; for n = 3 and src {a, b, c}, dst
                // becomes {0, a, b, c}.
                if (requestState.config.mode != 1) {
                    // Prefix the data with a zero byte before queuing it.
                    final byte[] dst = new byte[n + 1];
                    dst[0] = 0;
                    System.arraycopy(src, 0, dst, 1, n);
                    requestState.keys.add(ByteArrayWrapper.wrap(dst, false));
                    requestState.flags.add(0);
                    // The reset check runs after the entry and its flag are added, so they survive
                    // while current and pending are cleared.
                    if (requestState.reset) {
                        requestState.current = null;
                        requestState.pending.clear();
                        return;
                    }
                    break;
                }
                break;
            }
            case 6: {
                // Move the key to the head of the pending range and advance the head.
                final QueueState queue = requestState.queue;
                final ArrayList<Key> entries = queue.items;
                // indexOf compares with equals and returns the first match, so only one of several
                // equal keys is moved.
                final int index = entries.indexOf(key);
                final int head = queue.head;
                // Only a key inside [head, tail) is moved. For items [A, B, C, D] with head 1,
                // tail 3 and key C at index 2, the swap gives [A, C, B, D] and head becomes 2; a
                // key outside the range leaves the queue untouched.
                if (index >= head && index < queue.tail) {
                    Collections.swap(entries, index, head);
                    ++queue.head;
                    return;
                }
                break;
            }
        }
    }
    
    @Override
    public void recycleBitmap(final Bitmap bitmap) {
        bitmap.recycle();
    }
    
    @Override
    public void release() {
    }
    
    @Override
    public void updateDigest(final byte[] array, final Object o, final MessageDigest messageDigest) {
    }
    
    @Override
    public int getSize(final Options options) {
        // Every entry counts as 1 whatever the options.
        return 1;
    }
    
    @Override
    public Bitmap createBitmap(final int width, final int height, final Bitmap.Config config) {
        // Each request allocates a new bitmap; putBitmap discards returned bitmaps, so nothing is
        // reused.
        return Bitmap.createBitmap(width, height, config);
    }
    
    @Override
    public Object createKey() {
        switch (this.kind) {
            default: {
                try {
                    // Each call builds a fresh SHA-256 digest, and a platform lacking the
                    // algorithm fails with an unchecked exception.
                    return new DigestContainer(MessageDigest.getInstance("SHA-256"));
                }
                catch (final NoSuchAlgorithmException cause) {
                    throw new RuntimeException(cause);
                }
            }
            case 14: {
                return new Digest();
            }
        }
    }
    
    @Override
    public File getCacheFile(final Identifier identifier) {
        return null;
    }
    
    @Override
    public void releaseResource(final Object o) {
    }
    
    @Override
    public Bitmap getDirtyBitmap(final int width, final int height, final Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }
    
    @Override
    public void putBitmap(final Bitmap bitmap, final Releasable resource) {
    }
    
    @Override
    public void clearAll() {
    }
    
    @Override
    public void notifyLoad(final Identifier identifier, final TaskHolder taskHolder) {
    }
    
    @Override
    public LoadData buildLoader(final LoaderFactory loaderFactory) {
        return new ModelLoaderAdapter(loaderFactory.build(ModelKey.class, InputStream.class), 1);
    }
    
    @Override
    public boolean encodeGif(final Object o, final File file, final Options options) {
        // The object must be a Future whose get() yields a GifDrawable, or the casts throw.
        final GifDrawable resource = (GifDrawable)((Future)o).get();
        boolean b;
        try {
            // asReadOnlyBuffer shares the content but keeps its own position, so writing leaves
            // the header buffer's position where it was.
            GifWriter.write(resource.state.decoder.header.buffer.asReadOnlyBuffer(), file);
            b = true;
        }
        catch (final IOException ex) {
            // The failure is reported through the false result either way.
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", ex);
            }
            b = false;
        }
        return b;
    }
    
    public void setDataSource(final MediaMetadataRetriever mediaMetadataRetriever, final Object o) {
        switch (this.kind) {
            default: {
                // Here the object must be a ParcelFileDescriptor; a different type throws
                // ClassCastException.
                mediaMetadataRetriever.setDataSource(((ParcelFileDescriptor)o).getFileDescriptor());
                return;
            }
            case 22: {
                mediaMetadataRetriever.setDataSource(new ByteBufferDataSource((ByteBuffer)o));
                return;
            }
            case 21: {
                final AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor)o;
                // Passing the start offset and length limits reading to the asset's region of a
                // descriptor that can cover a larger file.
                mediaMetadataRetriever.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                return;
            }
        }
    }
}
