/*
 * Limits how many messages one read loop may handle. The outer class keeps a validated
 * maxMessagesPerRead. Each ReadHandle copies that limit on reset, then counts messages and bytes
 * while reading, and shouldContinue uses those counters to decide whether another read should
 * follow.
 */
package elvemex;

public abstract class MessageReader implements ChainableWriter {
   /**
    * Volatile, so a limit set on one thread is seen by handles that reset on another thread.
    */
   private volatile int maxMessagesPerRead;

   public MessageReader() {
      this(1);
   }

   public MessageReader(int maxMessagesPerRead) {
      this.setMaxMessagesPerRead(maxMessagesPerRead);
   }

   //每次读取允许的最大消息数量
   @Override
   public int size() {
      return this.maxMessagesPerRead;
   }

   @Override
   public ChainableWriter setMaxMessagesPerRead(int maxMessagesPerRead) {
      // Zero or negative limits are rejected, so a handle always allows at least one message.
      if (maxMessagesPerRead <= 0) {
         throw new IllegalArgumentException("maxMessagesPerRead: " + maxMessagesPerRead + " (expected: > 0)");
      } else {
         this.maxMessagesPerRead = maxMessagesPerRead;
         return this;
      }
   }

   public abstract class ReadHandle implements Writable.Handle {
      private int maxMessagesPerRead;
      private int totalBytesRead;
      private int attemptedMessages;
      private int messageCount;
      private SongState handle;
      private int lastBytesRead;

      public ReadHandle() {
      }

      @Override
      public void reset(SongState handle) {
         this.handle = handle; //记录 handle
         // The limit is copied here, so a later setMaxMessagesPerRead call only affects a handle
         // after its next reset.
         this.maxMessagesPerRead = MessageReader.this.size(); //最多读取消息
         this.messageCount = this.totalBytesRead = 0;
      }

      //返回 接受读取的byte 最多 guess 个字节
      @Override
      public ByteBuf continueReading(OptionsBuilder allocBuf) {
         return allocBuf.allocate(this.guess());
      }

      @Override
      public final void incMessageCount(int count) {
         this.messageCount += count;
      }

      @Override
      public int getAttemptedMessages() {
         return this.attemptedMessages;
      }

      @Override
      public void setAttemptedMessages(int attemptedMessages) {
         this.attemptedMessages = attemptedMessages; //尝试读取的数量
      }

      protected final int getTotalBytesRead() {
         return this.totalBytesRead;
      }

      @Override
      public final void setLastBytesRead(int bytes) {
         this.lastBytesRead = bytes; //读取字节数
         this.totalBytesRead += bytes; //累加字节
         // The sum saturates instead of wrapping: a total of Integer.MAX_VALUE - 10 plus 20
         // overflows to a negative number, is set to Integer.MAX_VALUE, and this then makes
         // shouldContinue return false.
         if (this.totalBytesRead < 0) { //超出范围
            this.totalBytesRead = Integer.MAX_VALUE; //限制最大
         }

      }

      @Override
      public final int getLastBytesRead() {
         return this.lastBytesRead;
      }

      @Override
      public boolean shouldContinue() {
         // All four conditions must hold; with a limit of 1, the loop stops after the first
         // incMessageCount(1).
         return this.handle.isReady() && //可用
                 this.attemptedMessages == this.lastBytesRead && //尝试读取数量 == 读取字节数
                 this.messageCount < this.maxMessagesPerRead && //所有创建的消息数量 小于 最大允许数量
                 this.totalBytesRead < Integer.MAX_VALUE; //限制最大
      }

      @Override
      public void readComplete() {
      }
   }
}
