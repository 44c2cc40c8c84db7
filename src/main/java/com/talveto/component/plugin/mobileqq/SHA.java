/*
 * Hashes a text's UTF-8 bytes with SHA-1 and writes each of the 20 digest bytes as two lowercase
 * hex digits, giving 40 characters.
 */
package com.talveto.component.plugin.mobileqq;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 of a text's UTF-8 bytes, as lowercase hex: the sig of Midas's goods info.
 */
public class SHA {
    public String Digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros and prints a negative byte by its low eight bits, so -1
                // becomes ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
