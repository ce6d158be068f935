/*
 * Builds and checks the 4-byte header in front of a T2 business packet: bytes 1 to 3 hold the
 * length, high byte first, and byte 0 is the XOR of those three. Senders prefix the output of
 * encodeLength, and receivers call checkT2Header to get the length back.
 */
package com.obnotia.acs.sdk.common.protocol;

import com.obnotia.acs.protocol.common.share.util.ByteArrayUtil;

/**
 * 封装报文头
 */
public class HeadPack {
    /**
     * 校验T2业务报文，并返回数据长度
     * 
     * @param data
     * @param offset
     * @return 如果是T2业务报文，返回业务报文长度；如果不是T2业务报文，返回－1。
     */
    public static int checkT2Header(byte[] data, int offset) {
        int ret = -1;

        if (((data.length - offset) < 4))
            return ret;

        if (data[offset] == (data[offset + 1] ^ data[offset + 2] ^ data[offset + 3])) {
            // Zeroes the check byte in the caller's array before the length is read, so a buffer
            // that passes the check is altered.
            data[offset] = 0;
            ret = ByteArrayUtil.byteArrayToInt_C(data, offset);
        }

        return ret;
    }

    public static int checkT2Header(byte[] data) {
        int ret = -1;

        if (data.length < 4)
            return ret;

        if (data[0] == (data[1] ^ data[2] ^ data[3])) {
            data[0] = 0;
            ret = ByteArrayUtil.byteArrayToInt_C(data);
        }

        return ret;
    }

    /**
     * 封装接口层报文头
     * 
     * @param length
     * @return
     */
    public static byte[] encodeLength(int length) {
        byte b1[] = new byte[4];

        b1[3] = (byte) (length & 0xFF);
        b1[2] = (byte) (length >> 8 & 0xFF);
        b1[1] = (byte) (length >> 16 & 0xFF);
        // Example: length 300 gives {0x2D, 0x00, 0x01, 0x2C}. Lengths above 0xFFFFFF lose their
        // top byte.
        b1[0] = (byte) (b1[1] ^ b1[2] ^ b1[3]);

        return b1;
    }
}
