/*
 * Builds a byte frame in fixed order from a tag, an 8-byte value, a task's payload, a sequence id
 * and extra data, and wraps it in a MessagePacket. build calls task.execute() and extra.prepare()
 * before reading their fields, because those calls produce the lengths and bytes that get written.
 */
package elvemex;

public class MessagePacket extends BytePacket {

    public MessagePacket(byte[] data) {
        super(data);
    }

    public static MessagePacket build(String tag, long checkBit, Task2 task, short taskId, PacketExtra extra) throws Exception {
        byte[] magicBytes = ByteUtils.toBytes((byte) 1);
        // Only the first two characters of tag are used, and a shorter tag throws
        // StringIndexOutOfBoundsException.
        byte[] tagBytes = ByteUtils.toBytes(tag.charAt(0), tag.charAt(1));
        byte[] uidBytes = ByteUtils.toBytes(checkBit);
        byte[] idBytes = ByteUtils.reservedBytes();

        // These asserts run only with -ea. They fix the frame at 24 bytes plus the unsigned
        // payload and extra lengths, for example 24 + 5 + 3 = 32 bytes.
        assert magicBytes.length == 1;
        assert tagBytes.length == 2;
        assert uidBytes.length == 8;
        assert idBytes.length == 2;

        task.execute();
        byte[] typeBytes = ByteUtils.toBytes(task.priority);
        byte[] lengthBytes = ByteUtils.toBytes(task.length);
        byte[] payloadBytes = task.payload.clone();

        assert typeBytes.length == 1;
        assert lengthBytes.length == 1;
        assert payloadBytes.length == (task.length & 0xFF);

        byte[] sequenceBytes = ByteUtils.toBytes(taskId);
        byte[] extraHeadBytes = ByteUtils.reservedBytes();

        assert sequenceBytes.length == 2;
        assert extraHeadBytes.length == 2;

        extra.prepare();

        byte[] extraTypeBytes = ByteUtils.toBytes(extra.length);
        byte[] extraDataBytes = extra.data.clone();
        byte[] checksumBytes = ByteUtils.trailerBytes();

        assert extraTypeBytes.length == 1;
        assert extraDataBytes.length == (extra.length & 0xFF);
        assert checksumBytes.length == 4;

        byte[] data = ByteUtils.concat(
                magicBytes, tagBytes, uidBytes, idBytes,
                typeBytes, lengthBytes, payloadBytes,
                sequenceBytes, extraHeadBytes,
                extraTypeBytes, extraDataBytes, checksumBytes
        );

        return new MessagePacket(data);
    }

    /**
     * 构建默认消息包
     */
    public static MessagePacket createDefault() {
        // Any exception from build is swallowed, so callers must handle a null result.
        try {
            return build("EX", 0L, new TextTask(""), (short) 0, new DefaultPacketExtra());
        } catch (Exception ignored) {
            return null;
        }
    }
}
