/*
 * Encrypts byte arrays of any length with raw RSA exponentiation under its own padding layout
 * instead of a standard scheme. The input is cut into chunks, each chunk is padded to the key's
 * block size and turned into a BigInteger, and that value is raised to the exponent modulo the
 * modulus. The output is, per chunk, a 4-byte big-endian length followed by the ciphertext bytes.
 */
package com.mob.tools.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;

/**
 *
 * 修改后的RSA加密工具类
 *
 */
public class MobRSA{
	private int KEY_SIZE;

	public MobRSA(int keySize) {
	    this.KEY_SIZE = keySize;
    }

    /**
     * 加密data数据
     * @param data
     * @param publicExponent 公钥
     * @param modulus 模数
     * @return 加密后的数据
     */
    public byte[] encrypt(byte data[], BigInteger publicExponent, BigInteger modulus)throws Throwable {
        // keySize is in bits: 1024 gives 128-byte blocks and chunks of at most 117 bytes, so 250
        // bytes become chunks of 117, 117 and 16.
        int blockSize = KEY_SIZE/8;
        int datalen = data.length;
        int block = blockSize - 11;
        int offset = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        while (datalen > offset) {
            int size = Math.min(datalen-offset, block);
            byte[] encryptBlock = encryptBlock(data, offset, size, publicExponent, modulus, blockSize);
            // The length prefix is needed because toByteArray returns a varying number of bytes.
            dos.writeInt(encryptBlock.length);
            dos.write(encryptBlock);
            offset += size;
        }
        dos.close();
        return baos.toByteArray();
    }

    private byte[] encryptBlock(byte[] data, int offset, int length,
            BigInteger publicExponent, BigInteger modulus, int blockSize)throws Throwable {
        // The chunk is copied out unless the array already is exactly the chunk.
        if(data.length != length || offset != 0) {
            byte[] blockBuffer = new byte[length];
            System.arraycopy(data, offset, blockBuffer, 0, length);
            data = blockBuffer;
        }
        data = padBlock(data, blockSize);
        BigInteger message = new BigInteger(data);
        // The leading byte 1 keeps the value positive, and a value above the modulus is rejected.
        if (message.compareTo(modulus) > 0) {
            throw new Throwable("the message must be smaller than the modulue");
        }

        BigInteger encMsg = message.modPow(publicExponent, modulus);
        return encMsg.toByteArray();
    }

    private byte[] padBlock(byte[] data, int size)throws Throwable {
        if (data.length > size - 1) {
            throw new Throwable("Message too large");
        }

        byte padded[] = new byte[size];
        padded[0] = 1;
        int but = data.length;
        // Bytes 1 to 4 hold the data length big-endian: a 16-byte chunk in a 128-byte block gives
        // 0, 0, 0, 16, with the data at 112 to 127.
        padded[1] = (byte) (but >> 24);
        padded[2] = (byte) (but >> 16);
        padded[3] = (byte) (but >> 8);
        padded[4] = (byte) but;
        System.arraycopy(data, 0, padded, size - but, but);
        return padded;
    }

}
