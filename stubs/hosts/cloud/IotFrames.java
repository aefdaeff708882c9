/*
 * The frame that the stand-in of the native library "cloudcore" (stubs/native/cloudcore.c) puts
 * around the cloud SDK's MQTT payloads and its broker-address lookup, as the stand-in hosts
 * (IotBroker) read and write it. The vendor's real framing and its encryption are not had; this
 * plain one keeps what the SDK's Java code needs: opcode, sequence and error code beside the
 * payload, and a check that the bytes arrived whole. All numbers big-endian:
 *
 *   offset  size  field
 *   0       2     magic 0x51 0x43 ("QC")
 *   2       2     version (1)
 *   4       2     opcode (0xE00C command, 0xE00B data point update, ... ; 0x0A01/0x0A02 the
 *                 broker-address request and answer)
 *   6       4     sequence
 *   10      2     error code, signed (0 = none; what MQTTService reads as errno)
 *   12      4     payload length n
 *   16      n     payload (UTF-8 JSON for MQTT, the timestamp / "host:port" for the lookup)
 *   16+n    2     CRC-16/CCITT (poly 0x1021, start 0xFFFF) of bytes 0 .. 16+n-1
 */
package cloud;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class IotFrames {

    public static final int OP_ACCESS_REQUEST = 0x0A01;
    public static final int OP_ACCESS_ANSWER = 0x0A02;
    /** Opcodes of the app's MQTT traffic (see the SDK's CloudMessageType). */
    public static final int OP_PUSH_REV = 0xE001;
    public static final int OP_OTA = 0xE004;
    public static final int OP_DP_UPDATE = 0xE00B;
    public static final int OP_COMMAND = 0xE00C;

    private static final int HEADER = 16;

    /** One frame taken apart. */
    public static final class Frame {
        public final int opcode;
        public final int sequence;
        public final int errcode;
        public final byte[] payload;

        Frame(int opcode, int sequence, int errcode, byte[] payload) {
            this.opcode = opcode;
            this.sequence = sequence;
            this.errcode = errcode;
            this.payload = payload;
        }

        public String text() {
            return new String(payload, StandardCharsets.UTF_8);
        }
    }

    private IotFrames() {
    }

    public static byte[] encode(int opcode, int sequence, int errcode, String payload) {
        return encode(opcode, sequence, errcode, payload.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] encode(int opcode, int sequence, int errcode, byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(HEADER + payload.length + 2);
        b.put((byte) 0x51).put((byte) 0x43);
        b.putShort((short) 1).putShort((short) opcode).putInt(sequence).putShort((short) errcode);
        b.putInt(payload.length).put(payload);
        b.putShort((short) crc(b.array(), HEADER + payload.length));
        return b.array();
    }

    /** The frame in the first len bytes, or null when they are not one whole frame. */
    public static Frame decode(byte[] data, int len) {
        if (data == null || len < HEADER + 2 || len > data.length) {
            return null;
        }
        ByteBuffer b = ByteBuffer.wrap(data, 0, len);
        if (b.get() != 0x51 || b.get() != 0x43) {
            return null;
        }
        b.getShort(); // version
        int opcode = b.getShort() & 0xFFFF;
        int sequence = b.getInt();
        int errcode = b.getShort();
        int n = b.getInt();
        if (n != len - HEADER - 2) {
            return null;
        }
        byte[] payload = new byte[n];
        b.get(payload);
        if ((b.getShort() & 0xFFFF) != crc(data, HEADER + n)) {
            return null;
        }
        return new Frame(opcode, sequence, errcode, payload);
    }

    static int crc(byte[] data, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
