package elvemex;

import okio.Segment;

/**
 * A thread-safe static pool of unused segments, kept in an intrusive singly-linked list. At most
 * 8 segments of 8192 bytes (64 KiB in total) are held.
 */
final class SegmentPool {
  /** The maximum number of bytes to pool. */
  static final long MAX_SIZE = 64 * 1024; // 64 KiB.

  /** Singly-linked list of segments. */
  static Segment next;

  /** Total bytes in this pool. */
  static long byteCount;

  private SegmentPool() {
  }

  /**
   * Only the unlinking happens under the lock. When the pool is empty, a new segment is allocated
   * outside it.
   */
  static Segment take() {
    synchronized (SegmentPool.class) {
      if (next != null) {
        Segment result = next;
        next = result.next;
        result.next = null;
        // Every pooled segment is counted as 8192 bytes, so byteCount stays a multiple of 8192 and
        // never exceeds MAX_SIZE.
        byteCount -= 8192L;
        return result;
      }
    }
    return new Segment(); // Pool is empty.
  }

  static void recycle(Segment segment) {
    // A segment still linked into a list must not be pooled, since the pool reuses its next field.
    if (segment.next != null || segment.prev != null) {
      throw new IllegalArgumentException();
    }
    if (segment.shared) return; // This segment cannot be recycled.
    synchronized (SegmentPool.class) {
      if (byteCount + 8192L > MAX_SIZE) return; // Pool is full.
      byteCount += 8192L;
      segment.next = next;
      // pos and limit are reset so a taken segment starts empty.
      segment.pos = segment.limit = 0;
      next = segment;
    }
  }
}
