/*
 * Manages one chunk of memory as a complete binary tree where each node covers a power-of-two byte
 * range. It hands out long handles to whole nodes or to slots inside a leaf shared through a
 * Subpage. depthTree holds, for each node, the shallowest depth at which a free node still exists
 * in its subtree. A node showing its own depth is wholly free; one showing unusableDepth has
 * nothing free. allocate sends requests of at least subpageSize bytes to a node sized to fit, and
 * smaller ones to a leaf split by a Subpage. allocateNode walks down and marks a node, and free
 * restores the node and merges its parents back. A handle keeps the node id in its low 32 bits and
 * a slot in its high 32 bits; initBuf decodes these into an offset and length.
 */
package elvemex;

/**
 * A buddy allocation algorithm.
 */
final class BuddyChunk<T> {

    final PoolArena<T> arena;
    final T memory;
    final boolean unpooled;

    /**
     * Indexed by node id starting at 1, with index 0 unused. The children of id are 2id and 2id+1.
     * initialDepthTree stays untouched, so a freed node can be restored and any node's size and
     * offset can be computed.
     */
    private final byte[] depthTree;
    private final byte[] initialDepthTree;
    /**
     * One past the deepest level. A value greater than d tells allocateNode that the subtree
     * cannot supply a node at depth d.
     */
    private final byte unusableDepth;
    private final Subpage<T>[] subpages;
    private final int chunkSize;
    private final int log2ChunkSize;
    private final int nodeCount;
    private final int subpageSize;
    private final int maxOrder;
    private final int depthLimit;
    private final int runLengthBase;
    private int freeBytes;

    BuddyChunk<T> parentChunk;
    ChunkList<T> chunkList;
    BuddyChunk<T> childChunk;

    BuddyChunk(PoolArena<T> arena, T memory, int subpageSize, int depthLimit, int maxOrder, int chunkSize) {
        unpooled = false;
        this.arena = arena;
        this.memory = memory;
        this.subpageSize = subpageSize;
        this.maxOrder = maxOrder;
        this.depthLimit = depthLimit;
        this.chunkSize = chunkSize;
        unusableDepth = (byte) (depthLimit + 1);
        log2ChunkSize = log2(chunkSize);
        // For a power-of-two subpageSize, this keeps only the bits at or above subpageSize. With
        // 8192: 4096 & mask is 0, while 8192 & mask is nonzero.
        runLengthBase = ~ (subpageSize - 1);
        freeBytes = chunkSize;

        // A value of 30 would make nodeCount << 1 equal 1 << 31, which overflows int and cannot be
        // an array length.
        assert depthLimit < 30 : "maxOrder should be < 30, but is: " + depthLimit;
        nodeCount = 1 << depthLimit;
        depthTree = new byte[nodeCount << 1];
        initialDepthTree = new byte[depthTree.length];
        int id = 1;
        // Fills the tree level by level: id 1 gets depth 0, ids 2 and 3 get 1, ids 4 to 7 get 2.
        // Every node therefore starts out free.
        for (int depth = 0; depth <= depthLimit; depth ++) { // move down the depthTree
            int levelSize = 1 << depth;
            for (int j = 0; j < levelSize; j ++) {
                byte b = (byte) depth;
                depthTree[id] = b;
                initialDepthTree[id ++] = b;
            }
        }
        subpages = newSubpageArray(nodeCount);
    }

    /**
     * Builds no tree and no subpages, so methods that read depthTree need the other constructor.
     * freeBytes stays 0 here, so usedPercent reports 100.
     */
    BuddyChunk(PoolArena<T> arena, T memory, int chunkSize) {
        unpooled = true;
        this.arena = arena;
        this.memory = memory;
        depthTree = null;
        initialDepthTree = null;
        subpages = null;
        runLengthBase = 0;
        subpageSize = 0;
        maxOrder = 0;
        depthLimit = 0;
        unusableDepth = (byte) (depthLimit + 1);
        this.chunkSize = chunkSize;
        log2ChunkSize = log2(this.chunkSize);
        nodeCount = 0;
    }

    @SuppressWarnings("unchecked")
    private Subpage<T>[] newSubpageArray(int size) {
        return new Subpage[size];
    }

    /**
     * Despite the local variable's name, this returns the used percentage. With chunkSize 16384
     * and freeBytes 4096, free is 25, so it returns 75.
     */
    public int usedPercent() {
        int freePercentage;
        if (freeBytes == 0) {
            freePercentage = 100;
        } else {
            freePercentage = (int) (freeBytes * 100L / chunkSize);
            if (freePercentage == 0) {
                // A nonzero free count that rounds down to 0% is shown as 99, so a chunk with any
                // free byte never reads as 100.
                freePercentage = 100 - 1;
            } else {
                freePercentage = 100 - freePercentage;
            }
        }
        return freePercentage;
    }

    long allocate(int normCapacity) {
        if ((normCapacity & runLengthBase) != 0) { // >= subpage size
            return allocateSubpage(normCapacity);
        } else {
            return allocateRun(normCapacity);
        }
    }

    private void updateParentsFree(int id) {
        while (id > 1) {
            int parentId = id >>> 1;
            byte val1 = depthAt(id);
            byte val2 = depthAt(id ^ 1);
            byte val = val1 < val2 ? val1 : val2;
            setDepthAt(parentId, val);
            id = parentId;
        }
    }

    /**
     * Runs after a free. initial drops by one per level, so it equals the children's original
     * depth. When both children are back at that depth, their parent regains its own depth. For
     * example, freeing node 4 while node 5 is free sets node 2 back to 1.
     */
    private void updateParentsAlloc(int id) {
        int initial = initialDepthAt(id) + 1;
        while (id > 1) {
            int parentId = id >>> 1;
            byte val1 = depthAt(id);
            byte val2 = depthAt(id ^ 1);
            if (val1 == -- initial && val2 == initial) {
                setDepthAt(parentId, (byte) (initial - 1));
            } else {
                byte val = val1 < val2 ? val1 : val2;
                setDepthAt(parentId, val);
            }
            id = parentId;
        }
    }

    /**
     * Returns -1 if the root already shows a depth greater than d. Otherwise it descends, taking
     * the left child and switching to the sibling when that child cannot supply depth d. It stops
     * once id reaches the level of ids 2^d to 2^(d+1)-1. For d=2, the mask is -4, and ids 1 to 3
     * give 0 until id reaches 4 to 7.
     */
    private int allocateNode(int d) {
        int id = 1;
        int initial = 1 << d;
        int initialMask = -initial; // has last d bits = 0 and rest all = 1
        byte val = depthAt(id); // id = 1;
        if (val > d) {               // unusable
            return - 1;
        }
        while (val < d || (id & initialMask) == 0) { // 此段代码目的:查出适合分配的d层
            // search for the level d, if still not the level yet
            id <<= 1;
            val = depthAt(id);
            if (val > d) {
                id ^= 1;
                val = depthAt(id);
            }
        }

        byte val1 = depthAt(id);
        assert val1 == d && (id & initialMask) == initial : String.format("val = %d, id & initial = %d, d = %d",
                val1, id & initialMask, d);
        setDepthAt(id, unusableDepth);
        // Ancestors are recomputed as the minimum of their two children, so they stop advertising
        // the node just taken.
        updateParentsFree(id);
        return id;
    }

    private long allocateSubpage(int normCapacity) {
        // 按照容量计算出对应的层数
        int d = depthLimit - (log2(normCapacity) - maxOrder);
        int id = allocateNode(d);
        if (id < 0) {
            return id;
        }

        freeBytes -= runLength(id);
        return id;
    }

    // 分配一整页,并在该页上分配一个小于页大小的元素
    private long allocateRun(int normCapacity) {
        Subpage<T> head = arena.findSubpageHead(normCapacity);
        // Work on this size's subpage list is serialized with any other code that locks the same
        // head.
        synchronized (head) {
            // 寻找合适得层
            int id = allocateNode(depthLimit); // allocate all pageSize
            if (id < 0) {
                return id;
            }
            final Subpage<T>[] subpages = this.subpages;
            final int subpageSize = this.subpageSize;

            freeBytes -= subpageSize;

            // 根据id找到subpages数组中对应的下标
            int subpageIdx = subpageIndex(id);
            Subpage subpageX = subpages[subpageIdx];
            //节点初始化
            if (subpageX == null) {
                subpageX = new Subpage<>(head, this, id, runOffset(id), subpageSize, normCapacity);
                subpages[subpageIdx] = subpageX;
            } else {
                subpageX.init(head, normCapacity);
            }

            return subpageX.allocate();
        }
    }

    void free(long handle) {
        int memoryMapIdx = memoryMapIdx(handle);
        int bitmapIdx = bitmapIdx(handle);

        // A handle with a nonzero upper half belongs to a subpage slot. If subpage.free returns
        // true, the leaf stays taken. Otherwise the code falls through and releases the whole
        // node.
        if (bitmapIdx != 0) { // free a subpage
            Subpage subpage = subpages[subpageIndex(memoryMapIdx)];
            assert subpage != null && subpage.inUse;

            Subpage<T> head = arena.findSubpageHead(subpage.elemSize);
            synchronized (head) {
                if (subpage.free(head, bitmapIdx & 0x3FFFFFFF)) {
                    return;
                }
            }
        }
        freeBytes += runLength(memoryMapIdx);
        setDepthAt(memoryMapIdx, initialDepthAt(memoryMapIdx));
        updateParentsAlloc(memoryMapIdx);
    }

    void initBuf(AbstractByteBuf<T> buf, long handle, int reqCapacity) {
        int memoryMapIdx = memoryMapIdx(handle);
        int bitmapIdx = bitmapIdx(handle);
        if (bitmapIdx == 0) {
            byte val = depthAt(memoryMapIdx);
            assert val == unusableDepth : String.valueOf(val);
            // A whole-node handle gets its offset and length from the node id alone.
            buf.init(this, handle, runOffset(memoryMapIdx), reqCapacity, runLength(memoryMapIdx),
                    arena.parent.threadCache());
        } else {
            initBufSubpage(buf, handle, bitmapIdx, reqCapacity);
        }
    }

    void initBufAt(AbstractByteBuf<T> buf, long handle, int reqCapacity) {

        initBufSubpage(buf, handle, bitmapIdx(handle), reqCapacity);
    }

    private void initBufSubpage(AbstractByteBuf<T> buf, long handle, int bitmapIdx, int reqCapacity) {
        assert bitmapIdx != 0;

        int memoryMapIdx = memoryMapIdx(handle);

        Subpage<T> subpage = subpages[subpageIndex(memoryMapIdx)]; // 找到handle对应节点上的subpage
        assert subpage.inUse;
        assert reqCapacity <= subpage.elemSize;

        // The masked upper half is the slot index. With runOffset 8192, slot 3 and elemSize 64,
        // the buffer starts at 8192 + 192 = 8384.
        buf.init(this, handle,
                runOffset(memoryMapIdx) + (bitmapIdx & 0x3FFFFFFF) * subpage.elemSize, reqCapacity, subpage.elemSize,
                arena.parent.threadCache());
    }

    private byte depthAt(int id) {
        return depthTree[id];
    }

    private void setDepthAt(int id, byte val) {
        depthTree[id] = val;
    }

    private byte initialDepthAt(int id) {
        return initialDepthTree[id];
    }

    private static int log2(int val) {
        // compute the (0-based, with lsb = 0) position of highest set bit i.e, log2
        return 31 - Integer.numberOfLeadingZeros(val);
    }

    /**
     * Subtraction binds tighter than the shift. With chunkSize 2^24, a node at depth 11 covers 1
     * << 13 = 8192 bytes.
     */
    private int runLength(int id) {
        // represents the size in #bytes supported by node 'id' in the Buddy
        return 1 << log2ChunkSize - initialDepthAt(id);
    }

    private int runOffset(int id) {
        // represents the 0-based offset in #bytes from start of BuddyChunk that this id represents
        int shift = id ^ 1 << initialDepthAt(id);
        return shift * runLength(id);
    }

    private int subpageIndex(int memoryMapIdx) {
        // 去掉最高位,得到在subpages中的下标
        return memoryMapIdx ^ nodeCount;
    }

    public int chunkSize() {
        return chunkSize;
    }

    @Override
    public String toString() {
        return "Chunk(" + Integer.toHexString(System.identityHashCode(this)) + ": " + usedPercent() + "%, " +
                (chunkSize - freeBytes) + '/' + chunkSize + ')';
    }

    private static int memoryMapIdx(long handle) {
        return (int) handle;
    }

    private static int bitmapIdx(long handle) {
        return (int) (handle >>> Integer.SIZE);
    }
}
