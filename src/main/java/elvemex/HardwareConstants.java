package elvemex;

/**
 * Hardware constants.
 */
public interface HardwareConstants {
    /**
     * cache line size, 64 unless jctools.cacheLineSize is set
     */
    int cacheLineSize = Integer.getInteger("jctools.cacheLineSize", 64);
    /**
     * page size
     */
    int pageSize = UnsafeAccess.UNSAFE.pageSize();
    /**
     * number of CPUs
     */
    int cpuCount = Runtime.getRuntime().availableProcessors();
}
