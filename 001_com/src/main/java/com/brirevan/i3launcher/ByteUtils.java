/*
 * Frames values for a byte protocol. A CRC-8 (polynomial 0x31, start value 0) is appended as the
 * last byte, checked or stripped, and small integers are converted between little-endian wire
 * order and int. Hex helpers turn bytes into log text and hex text back into bytes.
 */
package com.brirevan.i3launcher;

import java.nio.ByteBuffer;

public class ByteUtils {
    /**
     * 计算字节数组的CRC8校验码.
     * @return crc8,数组为空时返回0x00
     */
    public static byte calcCrc8(byte[] bytes){
        if (bytes == null || bytes.length ==0)return 0x00;
        int len = bytes.length;
        int i = 0;
        byte crc = 0x00;
        // Processes each byte most significant bit first: XOR it in, then shift eight times,
        // XORing 0x31 whenever the top bit was set. Example: {0x01} shifts up to 0x80 in seven
        // steps, and the eighth step gives 0x100 ^ 0x31, stored as byte 0x31.
        while (len-- >0){
            crc ^= bytes[i++];
            for (int j = 0;j < 8;j++){
                crc = (byte) ((crc & 0x80)!= 0 ? (crc<<1 ^ 0x31) : (crc<<1));
            }
        }
        return crc;
    }
    /**
     * 检测字节数组校验码是否正确.
     */
    public static boolean  checkCrc8(byte[] bytes){
        if (bytes == null || bytes.length<2)return false;
        // Recomputes the CRC over every byte but the last and compares it with the last byte.
        // Arrays under two bytes cannot hold data plus a checksum.
        byte[] newBytes = new byte[bytes.length -1];
        System.arraycopy(bytes,0,newBytes,0,newBytes.length);
        byte crc8 = calcCrc8(newBytes);
        if (crc8 == bytes[bytes.length -1]){
            return true;
        }else {
            return false;
        }
    }
    /**
     * 给字节数组末尾添加CRC校验位.
     */
    public static byte[] appendCrc8(byte[] bytes){
        if (bytes == null || bytes.length == 0)return bytes;
        //添加校验位,最后一位
        byte crc = calcCrc8(bytes);
        byte[] newByes = new byte[bytes.length +1];
        System.arraycopy(bytes,0,newByes,0,bytes.length);
        newByes[newByes.length -1] = crc;
        return newByes;
    }

    public static byte[] packByteWithCrc(byte b){
        return appendCrc8(new byte[]{b});
    }

    /**
     * 去除末尾的校验码.
     */
    public static byte[] stripCrc8(byte[] bytes){
        if (bytes == null || bytes.length < 2)return null;
        byte[] newBytes = new byte[bytes.length -1];
        System.arraycopy(bytes,0,newBytes,0,newBytes.length);
        return newBytes;
    }
    public static int parseIntWithoutCrc(byte[] intMsg){
        // Reads a little-endian value that ends in a CRC byte, without verifying the CRC. Example:
        // {0x34, 0x12, crc} is stripped to {0x34, 0x12}, reversed to {0x12, 0x34} and read as
        // 0x1234 = 4660. Input under two bytes gives 0.
        return ByteUtils.bytesToInt(ByteUtils.reverseBytes(stripCrc8(intMsg)));
    }
    public static byte[] reverseBytes(byte[] srcBytes){
        if (srcBytes == null || srcBytes.length ==0)return srcBytes;
        byte[] newBytes = new byte[srcBytes.length];
        for (int i = 0; i < srcBytes.length; i++) {
            newBytes[i] = srcBytes[srcBytes.length - i - 1];
        }
        return newBytes;
    }
    public static int bytesToInt(byte[] src) {
        int value;
        if (src == null || src.length > 4)return 0;
        value = 0;
        for (int i = src.length - 1; i >= 0; i--) {
            value += (src[i] & 0xFF) << (src.length - i - 1) * 8;
        }
        return value;
    }
    public static String toHexString(byte[] bytes){
        if (bytes == null)return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0;i < bytes.length;i++){
            builder.append(Integer.toHexString(bytes[i]&0xFF)+" ");
        }
        return builder.toString();
    }

    public static byte[] shortToBytes(int i){
        byte[] bytes = new byte[2];
        bytes[1] = (byte)(i&0xFF);
        bytes[0] = (byte)((i>>8)&0xFF);
        // Builds the low 16 bits big-endian, then reverses them, so 0x1234 becomes {0x34, 0x12};
        // intToBytes, by contrast, stays big-endian.
        return reverseBytes(bytes);
    }
    public static byte[] hexStringToBytes(String hex){
        ByteBuffer buffer = ByteBuffer.allocate(hex.length() /2);
        for (int i = 0 ;i < hex.length();i++){
            // The pre-increment consumes two characters per byte, so the string needs an even
            // length; an odd length reads past the end and throws.
            buffer.put((byte)Integer.parseInt(""+hex.charAt(i)+hex.charAt(++i),16));
        }
        return buffer.array();
    }

    public static byte[] intToBytes(int value){
        byte[] src = new byte[4];
        src[3] = (byte)(value&0xFF);
        src[2] = (byte)((value>>8)&0xFF);
        src[1] = (byte)((value>>16)&0xFF);
        src[0] = (byte)((value>>24)&0xFF);
        return src;
    }
}
