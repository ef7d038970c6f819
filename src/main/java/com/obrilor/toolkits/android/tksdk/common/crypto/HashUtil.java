/*
 * Computes MD5 or SHA1 digests of a byte array, as raw bytes or as lowercase hex. digestHex builds
 * on digest, and both map the enum to a MessageDigest algorithm name through algorithmName.
 */
package com.obrilor.toolkits.android.tksdk.common.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算字符串的散列
 */

public final class HashUtil {
    /**
     * 散列算法枚举
     */
    public enum HashAlgorithm {
        MD5,
        SHA1
    }

    private static String algorithmName(HashAlgorithm algorithm) throws NoSuchAlgorithmException {
        String algoName;

        // A null algorithm skips both branches and then throws NullPointerException from toString.
        if (algorithm == HashAlgorithm.MD5)
            algoName = "MD5";
        else if (algorithm == HashAlgorithm.SHA1)
            algoName = "SHA1";
        else
            throw new NoSuchAlgorithmException(algorithm.toString());

        return algoName;
    }

    private static String toHexString(byte[] bytes) {
        // An empty array gives an empty string; a digest never reaches this branch, since MD5 and
        // SHA1 output is never empty.
        if (bytes.length == 0)
            return "";

        StringBuilder hexBytes = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            hexBytes.append(String.format("%02x", b));
        return hexBytes.toString();
    }

    /**
     * 对给定的字符串计算散列
     *
     * @param input 原始字符串
     * @param algorithm 散列算法
     * @return 计算得到的二进制散列
     * @throws NoSuchAlgorithmException 散列算法不支持
     */
    public static byte[] digest(byte[] input, HashAlgorithm algorithm)
            throws NoSuchAlgorithmException {
        MessageDigest hashAlgo = MessageDigest.getInstance(algorithmName(algorithm));
        hashAlgo.update(input);
        return hashAlgo.digest();
    }

    /**
     * 对给定字符串用指定的散列算法计算散列，返回字符串表示
     *
     * @param input 原始字符串
     * @param algorithm 散列算法
     * @return HEX格式表示的字符串
     * @throws NoSuchAlgorithmException 散列算法不支持
     */
    public static String digestHex(byte[] input, HashAlgorithm algorithm)
            throws NoSuchAlgorithmException {
        return toHexString(digest(input, algorithm));
    }
}
