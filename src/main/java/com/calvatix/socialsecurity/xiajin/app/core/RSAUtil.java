/*
 * Loads an RSA public key from an X.509 certificate file and encrypts bytes with that key using
 * RSA/ECB/PKCS1Padding. The key from getKeyFromCertificate is meant to be passed to
 * encryptByPublicKey.
 */
package com.calvatix.socialsecurity.xiajin.app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;

public class RSAUtil {
    public static final String RSA = "RSA";
    public static final String ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";
    public static final int DEFAULT_KEY_SIZE = 2048;
    /**
     * 2048 bits shifted right by 3 gives 256 bytes, and PKCS#1 v1.5 padding takes 11 of them,
     * which leaves 245 bytes of plaintext per RSA block.
     */
    public static final int DEFAULT_BUFFER_SIZE = (DEFAULT_KEY_SIZE >> 3) - 11;
    public static final byte[] DEFAULT_SPLIT = "#PART#".getBytes();

    /**
     * 通过一个cer证书文件来获取public key
     */
    public static PublicKey getKeyFromCertificate(File cerFile) throws CertificateException, FileNotFoundException {

        // A missing file throws FileNotFoundException here, before the try. Once opened, the
        // stream is always closed in finally, and close errors are ignored.
        FileInputStream in = new FileInputStream(cerFile);
        try {
            CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
            X509Certificate x509cert = (X509Certificate) certificatefactory.generateCertificate(in);
            return x509cert.getPublicKey();
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 公钥加密
     */
    public static byte[] encryptByPublicKey(byte[] data, PublicKey key) throws Exception {
        Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // doFinal encrypts one block, so data longer than the padding limit (245 bytes for a
        // 2048-bit key) makes the cipher throw instead of splitting the data.
        return cipher.doFinal(data);
    }

}
