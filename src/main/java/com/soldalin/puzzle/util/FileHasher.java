/*
 * Computes the MD5 digest of a file's contents. md5Bytes returns the raw bytes, and md5Hex
 * converts them to hex text through HexUtils.
 */
package com.soldalin.puzzle.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHasher {

    public static String desTransformation = "DES/ECB/PKCS5Padding";
    public static String desedeTransformation = "DESede/ECB/NoPadding";
    public static String aesTransformation = "AES/ECB/NoPadding";

    public static String md5Hex(File file) {
        byte[] md5Bytes = md5Bytes(file);
        return HexUtils.bytesToHex(md5Bytes);
    }

    /**
     * Returns null when file is null or when opening or reading fails. The streams are closed in
     * every case through Closer.
     */
    public static byte[] md5Bytes(File file) {
        byte[] md5 = null;
        if (file != null) {
            MessageDigest digest = null;
            FileInputStream in = null;
            DigestInputStream digestInputStream = null;
            byte buffer[] = null;
            try {
                in = new FileInputStream(file);
                digest = MessageDigest.getInstance("MD5");
                digestInputStream = new DigestInputStream(in, digest);
                // Reading through the DigestInputStream updates the digest with every byte read.
                // The loop reads 256 KiB blocks until read returns -1 at end of file, and the
                // buffer contents are thrown away.
                buffer = new byte[256 * 1024];
                while (digestInputStream.read(buffer) > 0) ;
                digest = digestInputStream.getMessageDigest();
                md5 = digest.digest();
            } catch (NoSuchAlgorithmException | IOException e) {
                e.printStackTrace();
            } finally {
                Closer.closeQuietly(in, digestInputStream);
            }
        }
        return md5;
    }
}
