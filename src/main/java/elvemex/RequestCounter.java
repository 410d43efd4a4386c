/*
 * Static helpers that keep an AtomicLong demand counter current through compare-and-set loops,
 * treating Long.MAX_VALUE as unbounded.
 */
package elvemex;

import java.util.concurrent.atomic.AtomicLong;

/**
 * AtomicLong的包装类，提供对requested的增加和减少的对应功能。
 */
public final class RequestCounter{

    /**
     * 原子地增加requested，溢出时封顶为Long.MAX_VALUE，返回增加前的值。
     */
    public static long addRequested(AtomicLong requested, long n){
        // Retries until no other thread has changed the value between get and compareAndSet. For
        // example, r = Long.MAX_VALUE - 2 and n = 5 store Long.MAX_VALUE and return Long.MAX_VALUE
        // - 2.
        for (;;){
            long r = requested.get();
            long u = addCapped(r, n);
            if (requested.compareAndSet(r, u)){
                return r;
            }
        }
    }

    /**
     * 原子地减少requested并返回新值；值为Long.MAX_VALUE时视为无界，不做减少。
     */
    public static long produced(AtomicLong requested, long n){
        for (;;){
            long current = requested.get();

            if (current == Long.MAX_VALUE){
                return Long.MAX_VALUE;
            }

            long update = current - n;

            // For example, current 10 and n 12 give -2, which throws and leaves the counter
            // unchanged.
            if (update < 0){
                throw new IllegalStateException("More produced than requested: " + update);
            }

            if (requested.compareAndSet(current, update)){
                return update;
            }
        }
    }

    public static long addCapped(long a, long b){
        long u = a + b;
        // Any negative sum, including a wrapped overflow such as Long.MAX_VALUE + 1, becomes
        // Long.MAX_VALUE.
        if (u < 0){
            return Long.MAX_VALUE;
        }
        return u;
    }
}
