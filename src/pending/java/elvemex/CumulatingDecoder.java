/*
 * Base for inbound handlers that gather incoming DataBuffer chunks into a single cumulation and
 * call the subclass's decode repeatedly to turn those bytes into messages, which are forwarded
 * with fireRead. channelRead appends each chunk with the chosen Cumulator (merging by default),
 * decodes through callDecode and releases the cumulation once it is no longer isWritable.
 * channelReadComplete compacts the buffer and may request more reads. channelInactive and
 * ShutdownEvent route through finishRead, which decodes what is left via decodeLast before
 * releasing. handlerRemoved passes any undecoded bytes downstream as a raw buffer.
 */
package elvemex;

import java.util.List;

public abstract class CumulatingDecoder extends InboundHandler {
    // Copies each incoming buffer into the cumulation, reallocating when it is too small or shared
    public static final Cumulator MERGE_CUMULATOR = new Cumulator() {
        @Override
        public DataBuffer cumulate(OptionsBuilder byteBufAllocator, DataBuffer byteBuf, DataBuffer byteBuf2) {
            // Example: maxCapacity 1024, writerIndex 1000 and 30 incoming bytes give 1000 > 994,
            // so the data moves into a new buffer sized for readable + 30. A cumulation with
            // refCount above 1 is also replaced, even when it has room.
            if (byteBuf.writerIndex() > byteBuf.maxCapacity() - byteBuf2.readableBytes() || byteBuf.refCount() > 1) {
                byteBuf = CumulatingDecoder.expandCumulation(byteBufAllocator, byteBuf, byteBuf2.readableBytes());
            }
            byteBuf.writeBytes(byteBuf2);
            // The cumulator takes ownership of the incoming buffer and releases it once its bytes
            // have been copied.
            byteBuf2.release();
            return byteBuf;
        }
    };
    // Adds incoming buffers as components of a composite buffer instead of copying them
    public static final Cumulator COMPOSITE_CUMULATOR = new Cumulator() {
        @Override
        public DataBuffer cumulate(OptionsBuilder byteBufAllocator, DataBuffer byteBuf, DataBuffer byteBuf2) {
            DataBuffer byteBuf3;
            // A cumulation held elsewhere is copied and merged, exactly as in MERGE_CUMULATOR,
            // rather than having components added to it.
            if (byteBuf.refCount() > 1) {
                byteBuf = CumulatingDecoder.expandCumulation(byteBufAllocator, byteBuf, byteBuf2.readableBytes());
                byteBuf.writeBytes(byteBuf2);
                byteBuf2.release();
                byteBuf3 = byteBuf;
            } else {
                Buffer composite;
                if (byteBuf instanceof Buffer) {
                    composite = (Buffer) byteBuf;
                    byteBuf3 = composite;
                } else {
                    // A plain cumulation is wrapped in a new composite with no practical component
                    // limit, and that composite becomes the returned cumulation.
                    composite = byteBufAllocator.compositeBuffer(Integer.MAX_VALUE);
                    byteBuf3 = composite;
                    composite.addComponent(true, byteBuf);
                }
                composite.addComponent(true, byteBuf2);
            }
            return byteBuf3;
        }
    };
    /**
     * Null whenever no bytes are held over between reads; each code path that drops it releases it
     * first.
     */
    DataBuffer cumulation;
    private Cumulator cumulator = MERGE_CUMULATOR;
    private boolean singleDecode;
    /**
     * True when the current read began with no cumulation, so the cumulation is the incoming
     * buffer itself; tryDiscardCumulation leaves it untouched then.
     */
    private boolean firstMessage;
    /**
     * Set when a read produced no messages, so channelReadComplete asks for another read if
     * auto-read is off.
     */
    private boolean needsFlush;
    private int numReads;
    /**
     * After this many reads without a read-complete, the cumulation is compacted with
     * discardReadBytes to keep it from growing without limit.
     */
    private int maxReadsBeforeDiscard = 16;

    protected CumulatingDecoder() {
        HandlerChecks.check(this);
    }

    public boolean isSingleDecode() {
        return singleDecode;
    }

    @Override
    public final void handlerRemoved(ChannelFuture ChannelFutureContext) throws Exception {
        DataBuffer byteBuf = cumulation;
        if (byteBuf != null) {
            cumulation = null;
            int readable = byteBuf.readableBytes();
            if (readable > 0) {
                DataBuffer byteBuf2 = byteBuf.readBytes(readable);
                byteBuf.release();
                ChannelFutureContext.fireRead(byteBuf2);
            } else {
                byteBuf.release();
            }
            numReads = 0;
            ChannelFutureContext.fireReadComplete();
        }
        onRemoved(ChannelFutureContext);
    }

    @Override
    public void channelRead(ChannelFuture ChannelFutureContext, Object obj) throws Exception {
        // Anything that is not a DataBuffer passes through undecoded.
        if (obj instanceof DataBuffer) {
            OutputList out = OutputList.newInstance();
            try {
                DataBuffer byteBuf = (DataBuffer) obj;
                firstMessage = cumulation == null;
                if (firstMessage) {
                    cumulation = byteBuf;
                } else {
                    cumulation = cumulator.cumulate(ChannelFutureContext.alloc(), cumulation, byteBuf);
                }
                callDecode(ChannelFutureContext, cumulation, out);
            } catch (BaseException ex) {
                throw ex;
            } catch (Throwable t) {
                throw new BaseException(t);
            } finally {
                DataBuffer byteBuf2 = cumulation;
                // A cumulation that is no longer isWritable is released and dropped here, so the
                // next read starts a fresh one.
                if (byteBuf2 == null || byteBuf2.isWritable()) {
                    numReads++;
                    if (numReads >= maxReadsBeforeDiscard) {
                        numReads = 0;
                        tryDiscardCumulation();
                    }
                } else {
                    numReads = 0;
                    cumulation.release();
                    cumulation = null;
                }
                int size = out.size();
                needsFlush = !out.wasInserted();
                // Messages still in out are fired here, inside finally, so anything decoded before
                // an exception still goes downstream.
                fireMessagesFromBuffer(ChannelFutureContext, out, size);
                out.recycle();
            }
        } else {
            ChannelFutureContext.fireRead(obj);
        }
    }

    /**
     * An OutputList is read with getUnchecked, while any other list goes through plain get; both
     * fire the first i entries in order.
     */
    static void fireMessages(ChannelFuture ChannelFutureContext, List<Object> list, int i) {
        if (list instanceof OutputList) {
            fireMessagesFromBuffer(ChannelFutureContext, (OutputList) list, i);
        } else {
            for (int j = 0; j < i; j++) {
                ChannelFutureContext.fireRead(list.get(j));
            }
        }
    }

    static void fireMessagesFromBuffer(ChannelFuture ChannelFutureContext, OutputList bufferList, int i) {
        for (int j = 0; j < i; j++) {
            ChannelFutureContext.fireRead(bufferList.getUnchecked(j));
        }
    }

    @Override
    public void channelReadComplete(ChannelFuture ChannelFutureContext) throws Exception {
        // Resets the discard counter, since every read-complete compacts right away.
        numReads = 0;
        tryDiscardCumulation();
        if (needsFlush) {
            needsFlush = false;
            // Asks for more data only when auto-read is off; otherwise the channel keeps reading
            // on its own.
            if (!ChannelFutureContext.channel().config().isAutoRead()) {
                ChannelFutureContext.read();
            }
        }
        ChannelFutureContext.fireReadComplete();
    }

    protected final void tryDiscardCumulation() {
        DataBuffer byteBuf = cumulation;
        // Compacting is skipped while the buffer is still the caller's incoming buffer or is
        // shared, because moving its bytes would disturb other holders.
        if (byteBuf != null && !firstMessage && byteBuf.refCount() == 1) {
            cumulation.discardReadBytes();
        }
    }

    @Override
    public void channelInactive(ChannelFuture ChannelFutureContext) throws Exception {
        finishRead(ChannelFutureContext, true);
    }

    @Override
    public void userEventTriggered(ChannelFuture ChannelFutureContext, Object obj) throws Exception {
        if (obj instanceof ShutdownEvent) {
            finishRead(ChannelFutureContext, false);
        }
        super.userEventTriggered(ChannelFutureContext, obj);
    }

    /**
     * inactive is true from channelInactive and adds fireInactive at the end; a ShutdownEvent
     * passes false.
     */
    private void finishRead(ChannelFuture ChannelFutureContext, boolean inactive) throws Exception {
        OutputList out = OutputList.newInstance();
        try {
            processInput(ChannelFutureContext, out);
        } catch (BaseException ex) {
            throw ex;
        } catch (Exception e) {
            throw new BaseException(e);
        } finally {
            try {
                DataBuffer byteBuf = cumulation;
                if (byteBuf != null) {
                    byteBuf.release();
                    cumulation = null;
                }
                int size = out.size();
                fireMessagesFromBuffer(ChannelFutureContext, out, size);
                // A read-complete is fired only when final decoding produced at least one message.
                if (size > 0) {
                    ChannelFutureContext.fireReadComplete();
                }
                if (inactive) {
                    ChannelFutureContext.fireInactive();
                }
            } finally {
                out.recycle();
            }
        }
    }

    /**
     * Decodes what remains, then gives decodeLast one last pass; with no cumulation, decodeLast
     * still runs once on PacketBufferFactory.EMPTY.
     */
    void processInput(ChannelFuture ChannelFutureContext, List<Object> list) throws Exception {
        DataBuffer byteBuf = cumulation;
        if (byteBuf != null) {
            callDecode(ChannelFutureContext, byteBuf, list);
            decodeLast(ChannelFutureContext, cumulation, list);
            return;
        }
        decodeLast(ChannelFutureContext, PacketBufferFactory.EMPTY, list);
    }

    /**
     * Each pass fires and clears messages from the previous pass before decoding again, which
     * keeps their order. The loop stops once the handler has been removed from the pipeline.
     */
    protected void callDecode(ChannelFuture ChannelFutureContext, DataBuffer byteBuf, List<Object> list) {
        while (true) {
            try {
                if (!byteBuf.isWritable()) {
                    return;
                }
                int size = list.size();
                if (size > 0) {
                    fireMessages(ChannelFutureContext, list, size);
                    list.clear();
                    if (ChannelFutureContext.isRemoved()) {
                        return;
                    }
                    size = 0;
                }
                int readable = byteBuf.readableBytes();
                decode(ChannelFutureContext, byteBuf, list);
                if (ChannelFutureContext.isRemoved()) {
                    return;
                }
                // Progress rules: no new message and no bytes consumed means wait for more data; a
                // message with no bytes consumed is an error because the loop would never end;
                // with singleDecode set, the loop stops after one message.
                if (size == list.size()) {
                    if (readable == byteBuf.readableBytes()) {
                        return;
                    }
                } else if (readable == byteBuf.readableBytes()) {
                    throw new BaseException(ClassNameUtil.simpleClassName(getClass()) + ".decode() did not read anything but decoded a message.");
                } else if (isSingleDecode()) {
                    return;
                }
            } catch (BaseException ex) {
                throw ex;
            } catch (Throwable th) {
                throw new BaseException(th);
            }
        }
    }

    /**
     * Implementations read from byteBuf and add each complete message to list, and leave partial
     * input unread for a later call.
     */
    protected abstract void decode(ChannelFuture ChannelFutureContext, DataBuffer byteBuf, List<Object> list) throws Exception;

    /**
     * By default this is one more decode call, made only when the buffer is isWritable; subclasses
     * can override it to handle truncated trailing input.
     */
    protected void decodeLast(ChannelFuture ChannelFutureContext, DataBuffer byteBuf, List<Object> list) throws Exception {
        if (byteBuf.isWritable()) {
            decode(ChannelFutureContext, byteBuf, list);
        }
    }

    protected void onRemoved(ChannelFuture ChannelFutureContext) throws Exception {
    }

    /**
     * Example: 100 readable bytes and i = 30 give a 130-byte buffer; the old buffer is released
     * after its bytes are copied.
     */
    static DataBuffer expandCumulation(OptionsBuilder byteBufAllocator, DataBuffer byteBuf, int i) {
        int readable = byteBuf.readableBytes();
        DataBuffer byteBuf2 = byteBufAllocator.buffer(readable + i);
        byteBuf2.writeBytes(byteBuf);
        byteBuf.release();
        return byteBuf2;
    }

    public interface Cumulator {
        DataBuffer cumulate(OptionsBuilder byteBufAllocator, DataBuffer byteBuf, DataBuffer byteBuf2);
    }
}
