/*
 * Splits a file into fixed-size chunk files on local storage so they can be sent one after
 * another. getPartitionFileNum gives the chunk count that a caller passes to partitionFile.
 * partitionFile reads the source once, writes MAX_BYTE bytes to each chunk and everything left to
 * the last one, and returns the chunk paths in order.
 */
package com.dorsalix.powerm3.tool.division;

import com.dorsalix.powerm3.utils.PublicUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 大文件分块上传：按 MAX_BYTE 把文件切成若干块文件，依次上传后由服务器拼接
 */
public class PartitionBinary {

    /**
     * 每块的字节数
     */
    public static final int MAX_BYTE = 1024 * 1024;

    public long getFileLength(File file) {
        return file.length();
    }

    /**
     * 块数，空文件也算一块
     */
    public int getPartitionFileNum(File file) {
        // Ceiling division: a 2,500,000-byte file gives (2,500,000 + 1,048,575) / 1,048,576 = 3
        // chunks, and a 0-byte file gives 0, which is raised to 1.
        return (int) Math.max(1, (file.length() + MAX_BYTE - 1) / MAX_BYTE);
    }

    /**
     * 把 file 依次切成 num 块（最后一块取余下全部），写到 LocalPath/partition 下，
     * 第 i 块名为 "原文件名.i.part"，返回各块路径
     */
    public String[] partitionFile(File file, int num) throws IOException {
        File dir = new File(PublicUtil.LocalPath + "/partition");
        dir.mkdirs();
        String[] names = new String[num];
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            for (int i = 0; i < num; i++) {
                File part = new File(dir, file.getName() + "." + i + ".part");
                // The last chunk has no byte limit, so it takes whatever is left even if num is
                // smaller than the real count; every earlier chunk stops after exactly MAX_BYTE.
                long left = i == num - 1 ? Long.MAX_VALUE : MAX_BYTE;
                try (OutputStream out = new FileOutputStream(part)) {
                    int n;
                    // Each read asks only for what the chunk still needs, so no bytes spill into
                    // the next chunk. The loop also stops at end of stream, so if num is too large
                    // the later chunk files are created empty.
                    while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                        out.write(buffer, 0, n);
                        left -= n;
                    }
                }
                names[i] = part.getPath();
            }
        }
        return names;
    }
}
