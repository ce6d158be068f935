/*
 * Inflates zlib-format byte arrays using one Inflater, a 1024-byte scratch buffer and one output
 * stream, all held by the instance, so every call on an instance shares that state. Call
 * decompressBytes as often as needed, then call close once; the instance must not be used after
 * close.
 */
package com.obnotia.acs.sdk.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Inflater;

/**
 * 数据的解压缩
 */
public class InflaterUtil {

    /**
     * 设置缓存的大小
     */
    private static int cachesize = 1024;

    /**
     * 缓存区空间的大小
     */
    private byte[] buf = null;

    /**
     * JAVA中的解压器
     */
    private Inflater decompresser = null;

    /**
     * 用于缓存解压后的数据
     */
    ByteArrayOutputStream outputStream = null;

    /**
     * 构造函数
     */
    public InflaterUtil() {
        buf = new byte[cachesize];
        decompresser = new Inflater();
        outputStream = new ByteArrayOutputStream();
    }

    /***
     * 解压缩bytes
     * 
     * @param input
     *            原数据
     * @return 解压缩后的数据
     */
    public byte[] decompressBytes(byte[] input) throws Exception {
        // The reset clears anything left over from an earlier call before the new input is set.
        decompresser.reset();
        decompresser.setInput(input);
        try {
            while (!decompresser.finished()) {
                int got = decompresser.inflate(buf);
                // No output while the Inflater still wants input means the data ended early; the
                // loop stops and whatever was inflated so far is returned.
                if (got == 0) {
                    if (decompresser.needsInput()) {
                        break;
                    } else if (decompresser.needsDictionary()) {
                        throw new Exception("Need Dictionary");
                    }
                }
                outputStream.write(buf, 0, got);
            }
            byte[] output = outputStream.toByteArray();
            // Both are reset so the next call starts empty; toByteArray has already copied the
            // result.
            decompresser.reset();
            outputStream.reset();
            return output;

        } catch (Exception e) {
            // After a failure the Inflater is ended and replaced, which keeps the instance usable;
            // the rethrow keeps only the message.
            decompresser.end();
            decompresser = new Inflater();
            outputStream.reset();
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 关闭流，释放资源
     * 
     * @throws IOException
     */
    public void close() throws IOException {
        decompresser.end();
        outputStream.close();
    }
}
