package com.miravik.buffer;

/**
 * Bytes held in an array from a start offset on, up to a fixed capacity. The room before the
 * offset is left for the framework's header. Recycled buffers must not be used again.
 */
public class DataBuffer {

	private final byte[] array;
	private final int offset;
	private final int capacity;
	private int length;
	private boolean recycled;

	/**
	 * The array must hold at least offset + capacity bytes, or a full append throws.
	 */
	public DataBuffer(byte[] array, int offset, int capacity) {
		this.array = array;
		this.offset = offset;
		this.capacity = capacity;
	}

	public byte[] getArray() {
		return array;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	/**
	 * Copies the bytes after the ones held; returns false, copying nothing, when they do not fit.
	 */
	public boolean append(byte[] data, int start, int count) {
		// Appends leave length at most capacity.
		if (length + count > capacity) {
			return false;
		}
		System.arraycopy(data, start, array, offset + length, count);
		length += count;
		return true;
	}

	public synchronized boolean isRecycled() {
		return recycled;
	}

	/**
	 * Returns false when the buffer was recycled already.
	 */
	public synchronized boolean recycle() {
		// Only the recycled flag is guarded by this lock; appends from two threads need locking of
		// their own.
		if (recycled) {
			return false;
		}
		recycled = true;
		return true;
	}
}
