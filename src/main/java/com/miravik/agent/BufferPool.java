package com.miravik.agent;

import android.app.ActivityManager;
import android.content.Context;

import com.miravik.buffer.DataBuffer;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Hands out the buffers that packets are sent from and messages are reassembled in, and keeps the
 * arrays of released buffers for reuse, up to a limit.
 */
public class BufferPool {

	/**
	 * Capacity of a buffer whose message size is not known yet: the default APDU size.
	 */
	private static final int DEFAULT_SIZE = 1048576;

	private static BufferPool instance;

	private final LinkedList cache = new LinkedList();
	private int cachedBytes;
	/**
	 * Until init runs, the cache holds at most four default-size arrays, 4 MiB.
	 */
	private int cacheLimit = 4 * DEFAULT_SIZE;

	public static synchronized BufferPool getInstance() {
		if (instance == null) {
			instance = new BufferPool();
		}
		return instance;
	}

	/**
	 * Limits the cache to an eighth of the memory class of the device.
	 */
	public void init(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		synchronized (cache) {
			// For example, a memory class of 128 gives 128 * 1024 * 1024 / 8 = 16 MiB.
			cacheLimit = manager.getMemoryClass() * 1024 * 1024 / 8;
		}
	}

	final int getDefaultSize() {
		return DEFAULT_SIZE;
	}

	/**
	 * An empty buffer that holds up to size bytes, on a cached array when one fits.
	 */
	final DataBuffer obtain(int size) {
		byte[] array = null;
		synchronized (cache) {
			for (Iterator iterator = cache.iterator(); iterator.hasNext();) {
				byte[] cached = (byte[]) iterator.next();
				// At most twice the size, so small buffers do not take the large arrays.
				if (cached.length >= size && cached.length <= 2 * size) {
					iterator.remove();
					cachedBytes -= cached.length;
					array = cached;
					break;
				}
			}
		}
		if (array == null) {
			array = new byte[size];
		}
		// Capacity is the requested size, not the array length, so a larger cached array never
		// lets appends go past the request.
		return new DataBuffer(array, 0, size);
	}

	final boolean append(DataBuffer buffer, byte[] data, int offset, int length) {
		return buffer.append(data, offset, length);
	}

	final int getPayloadSize(DataBuffer buffer) {
		return buffer.getLength();
	}

	/**
	 * A copy of the bytes held.
	 */
	final byte[] collect(DataBuffer buffer) {
		return Arrays.copyOfRange(buffer.getArray(), buffer.getOffset(), buffer.getOffset() + buffer.getLength());
	}

	/**
	 * The array the buffer's bytes sit in.
	 */
	final byte[] getArray(DataBuffer buffer) {
		return buffer.getArray();
	}

	/**
	 * Where the buffer's bytes start in its array.
	 */
	final int getOffset(DataBuffer buffer) {
		return buffer.getOffset();
	}

	/**
	 * Recycles the buffer and caches its array; a second release of the same buffer does nothing.
	 */
	final void release(DataBuffer buffer) {
		// recycle flips the flag under the buffer's lock, so of two concurrent releases only one
		// caches the array.
		if (!buffer.recycle()) {
			return;
		}
		byte[] array = buffer.getArray();
		synchronized (cache) {
			// An array that would push the cache over its limit is not cached, and no older array
			// is evicted for it.
			if (cachedBytes + array.length <= cacheLimit) {
				cache.addLast(array);
				cachedBytes += array.length;
			}
		}
	}

	/**
	 * Mode 1 keeps half of the cached bytes, mode 2 a quarter, mode 3 none.
	 */
	final void clearCache(int mode) {
		synchronized (cache) {
			// For example, with 8 MiB cached, mode 1 keeps up to 4 MiB and mode 2 up to 2 MiB;
			// mode 0 keeps all.
			int keep = mode >= 3 ? 0 : cachedBytes >> mode;
			while (cachedBytes > keep && !cache.isEmpty()) {
				// The oldest arrays go first; removal stops once the total is at or below the
				// target, which may leave less than the target.
				cachedBytes -= ((byte[]) cache.removeFirst()).length;
			}
		}
	}
}
