/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key made by hashing a passphrase
 * with SHA-256. Ciphertext travels as hex text in the form "iv:ciphertext". encrypt makes a fresh
 * IV for each call, decrypt splits the IV back off, and decryptToJSON parses the decrypted text as
 * a JSON tree.
 */
package ixvevex.restapi;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.security.Key;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

public class SecureEncryption {
    private static Key getKey(String key) throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] keyBytes = sha.digest(key.getBytes("UTF-8"));
        // A SHA-256 digest is already 32 bytes, so the copy keeps it whole and the AES key is 256
        // bits.
        keyBytes = Arrays.copyOf(keyBytes, 32);

        return new SecretKeySpec(keyBytes, "AES");
    }

    public static String encrypt(String data, String key) throws Exception {
        Key aesKey = getKey(key);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // CBC takes a 16-byte IV, the AES block size; a random IV makes equal plaintexts encrypt
        // to different outputs.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(data.getBytes());

        return Hex.encodeHexString(iv) + ":" + Hex.encodeHexString(encrypted);
    }

    public static String decrypt(String data, String key) throws Exception {
        // parts[0] is the IV and parts[1] the ciphertext, so input without a colon throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = data.split(":");
        byte[] iv = Hex.decodeHex(parts[0].toCharArray());
        byte[] encryptedData = Hex.decodeHex(parts[1].toCharArray());

        Key aesKey = getKey(key);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(iv));
        byte[] decrypted = cipher.doFinal(encryptedData);

        return new String(decrypted);
    }

    public static JsonNode decryptToJSON(String data, String key) throws Exception {
        String decryptedString = decrypt(data, key);
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readTree(decryptedString);
    }
}
