package com.huawei.cloudservice.sdk.accountagent.util.encrypt;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of passwords and tokens that the SDK sends and stores: AES/CBC with a key
 * and IV derived from a fixed seed, Base64 without line breaks. The same input always gives the
 * same output, so two encryptions of one password compare equal.
 */
public class PasswordEncrypter {

    private static final String SEED = "com.huawei.cloudservice.accountagent";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        byte[] md5 = MD5.getMD5str(SEED).getBytes();
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        System.arraycopy(md5, 0, key, 0, 16);
        System.arraycopy(md5, 16, iv, 0, 16);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /** Returns "" for an empty input or when encryption fails. */
    public static String encrypter(String plain) {
        if (plain == null || plain.isEmpty()) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8"));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** Returns "" for an empty input or a text that encrypter did not write. */
    public static String decrypter(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(out, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
