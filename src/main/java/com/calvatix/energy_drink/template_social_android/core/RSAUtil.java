/*
 * Loads an RSA public key from an X.509 certificate file and encrypts byte arrays with it using
 * PKCS#1 v1.5 padding.
 */
package com.calvatix.energy_drink.template_social_android.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;

public class RSAUtil {

    public static final byte[] partMarker = "#PART#".getBytes();

    /**
     * Load public key from an X.509 certificate file
     *
     * @param keyFile certificate file
     */
    public static PublicKey loadPublicKey(File keyFile) throws CertificateException, FileNotFoundException {
        InputStream in;
        in = new FileInputStream(keyFile);
        // The stream is closed whether or not parsing succeeds; a close failure is swallowed so
        // the parse result or its exception wins.
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) factory.generateCertificate(in);
            return cert.getPublicKey();
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Input must not exceed the key length in bytes minus 11 for padding: for a 2048-bit key that
     * is 256 - 11 = 245 bytes, and longer data makes doFinal throw.
     */
    public static byte[] encrypt( byte[] data, PublicKey publicKey ) throws Exception{
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }
}
