/*
 * Computes a CRC32 over only the central directory of a zip file. getZipCrc opens the file
 * read-only, findEndOfCentralDirectory scans backwards for the end record to get the directory's
 * size and offset, and calculateCrc checksums exactly those bytes. The file is closed in a finally
 * block even when either step throws.
 */
package com.brirevan.i3launcher;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

/**
 * 通过读Zip文件的format格式，快速计算Zip的CRC
 */
public final class ZipCrcReader {


    /**
     * Fixed part of the end record: a 4-byte signature, four 2-byte counts, a 4-byte size, a
     * 4-byte offset and a 2-byte comment length.
     */
    private static final int END_RECORD_SIZE = 22;

    private static final int END_SIGNATURE = 0x06054b50;

    private static final int CRC_BUFFER_SIZE = 16 * 1024;


    ZipCrcReader() {

    }

    public static long getZipCrc(File file) throws IOException {

        RandomAccessFile raf = new RandomAccessFile(file, "r");

        try {
            EndOfCentralDirectory eocd = findEndOfCentralDirectory(raf);
            return calculateCrc(raf, eocd);

        } finally {
            raf.close();
        }

    }

    static class EndOfCentralDirectory {
        long centralDirSize;
        long centralDirOffset;
    }

    /**
     * 查找END_OF_CENTRAL_DIRECTORY
     */
    static EndOfCentralDirectory findEndOfCentralDirectory(RandomAccessFile file) throws IOException, ZipException {

        long fileSize = file.length();
        if (fileSize < END_RECORD_SIZE) {
            throw new ZipException("File too short to be a zip file: " + file.length());
        }

        long headerOffset = fileSize - END_RECORD_SIZE;
        long leastOffset;
        // The end record may be followed by a comment of up to 65535 bytes, so the scan reaches 64
        // KiB back from the last possible record position.
        long searchBackDistance = 64 * 1024;

        if (headerOffset < searchBackDistance) {
            leastOffset = 0;
        } else {
            leastOffset = headerOffset - searchBackDistance;
        }

        // readInt is big-endian while zip fields are little-endian, so the signature is compared
        // in reversed byte order.
        int reverseEndSig = Integer.reverseBytes(END_SIGNATURE);

        do {

            file.seek(headerOffset);
            if (file.readInt() == reverseEndSig) { // 查找到了

                file.skipBytes(2); // this disk
                file.skipBytes(2); // central directory disk
                file.skipBytes(2); // number of entries this disk
                file.skipBytes(2); // number of entries total

                EndOfCentralDirectory eocd = new EndOfCentralDirectory();
                // Reversed back from little-endian and masked so the 32-bit fields are read as
                // unsigned; values above 2^31 stay positive.
                eocd.centralDirSize = Integer.reverseBytes(file.readInt()) & 0xFFFFFFFFL;
                eocd.centralDirOffset = Integer.reverseBytes(file.readInt()) & 0xFFFFFFFFL;
                return eocd;
            }

            // Example: a 100-byte file checks offsets 78 down to 0 before throwing.
            headerOffset--;  // 1-byte steps

            if (headerOffset < leastOffset) {
                break;
            }

        } while (true);


        throw new ZipException("End Of Central Directory signature not found");
    }

    /**
     * 根据END_OF_CENTRAL_DIRECTORY里记录的CentralDirectory的偏移位置、大小，
     * 直接从CentralDirectory的开始位置到结束位置计算出CRC返回
     */
    static long calculateCrc(RandomAccessFile file, EndOfCentralDirectory eocd) throws IOException {

        CRC32 crc = new CRC32();

        long fileOffset = eocd.centralDirSize;

        file.seek(eocd.centralDirOffset);

        // Reads at most 16 KiB at a time and never past centralDirSize; a size of 0 reads nothing
        // and the loop exits at once.
        int readLength = (int) Math.min(CRC_BUFFER_SIZE, fileOffset);

        byte[] buffer = new byte[CRC_BUFFER_SIZE];

        int numRead = file.read(buffer, 0, readLength);

        // Stops when the remaining count reaches 0, or when the file ends early with -1, in which
        // case the CRC covers only the bytes read.
        while (numRead != -1) {

            crc.update(buffer, 0, numRead);

            fileOffset -= numRead;
            if (fileOffset == 0) {
                break;
            }

            readLength = (int) Math.min(CRC_BUFFER_SIZE, fileOffset);
            numRead = file.read(buffer, 0, readLength);
        }

        return crc.getValue();
    }

}
