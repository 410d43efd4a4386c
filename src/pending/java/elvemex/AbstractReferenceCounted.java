/*
 * Counts references to a memory block with a lock-free compare-and-set loop. The count starts at
 * 1, retain adds one, release removes one, and the release that takes it from 1 to 0 calls
 * deallocate. Subclasses supply deallocate and may overwrite the count with setRefCnt.
 */
package elvemex;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public abstract class AbstractReferenceCounted extends MemoryBlock {
   private static final AtomicIntegerFieldUpdater<AbstractReferenceCounted> refCntUpdater;
   //自己维护一个变量 表示该对象被引用数量 (字段名由 newUpdater 按名称查找)
   private volatile int dd0ddcb = 1;

   static {
      // 通过自己的反射工具类 找到 refCntUpdater 得到并发对象类 (原子类型)
      AtomicIntegerFieldUpdater updater = ReflectionUtil.findUpdater(AbstractReferenceCounted.class, "refCnt");
      // When findUpdater returns null, a standard updater over the volatile field dd0ddcb is built
      // instead.
      refCntUpdater = updater == null ? AtomicIntegerFieldUpdater.newUpdater(AbstractReferenceCounted.class, "dd0ddcb") : updater;
   }

   @Override
   public ReferenceCounted touch(Object o) {
      return touchSelf(o);
   }

   protected AbstractReferenceCounted(int capacity) {
      super(capacity);
   }

   //当前被引用数量
   @Override
   public int refCnt() {
      return this.dd0ddcb;
   }

   protected final void setRefCnt(int refCnt) {
      this.dd0ddcb = refCnt;
   }

   //返回的类型与其所引用类型 相同  引用数量+1
   @Override
   public ByteBuf retain() {
      // The loop rereads the count and retries whenever another thread changed it between the read
      // and the compareAndSet.
      int count;
      do {
         //检查当前内存引用数量
         count = this.dd0ddcb;
         //为0 则找不到该内存
         if (count == 0) {
            throw new RefCountException(0, 1);
         }

         //如果达到最大值 异常
         if (count == Integer.MAX_VALUE) {
            // Stops at Integer.MAX_VALUE instead of letting the count wrap to a negative value.
            throw new RefCountException(Integer.MAX_VALUE, 1);
         }
         // 通过原子类  设置 +1
      } while (!refCntUpdater.compareAndSet(this, count, count + 1));

      return this;
   }

   //引用-1
   @Override
   public boolean release() {
      int count;
      do {
         //获取当前引用的数量
         count = this.dd0ddcb;
         //为0 则异常
         if (count == 0) {
            throw new RefCountException(0, -1);
         }
         // 通过原子类  设置 -1
      } while (!refCntUpdater.compareAndSet(this, count, count - 1));

      //如果为1 则去除该内存
      if (count == 1) {
         // Only the caller whose compareAndSet moved the count from 1 to 0 gets here. For example,
         // a count of 2 becomes 1 and returns false, and the next release makes it 0, deallocates
         // and returns true.
         this.deallocate();
         return true;
      } else {
         return false;
      }
   }

   @Override
   public ByteBuf touchSelf(Object hint) {
      return this;
   }

   protected abstract void deallocate();
}
