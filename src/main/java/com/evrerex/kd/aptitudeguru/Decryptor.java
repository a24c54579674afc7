/*
 * decrypt() throws GeneralSecurityException for every input, including null, and never returns a
 * value, so every caller has to handle that checked exception.
 */
package com.evrerex.kd.aptitudeguru;

import java.security.GeneralSecurityException;

/**
 * The question files of TestActivity and MockTestActivity are stored hidden. Their key is not part
 * of this project, so decrypt() refuses every input; the callers' catch blocks take the exception
 * and leave their question sets empty.
 */
public class Decryptor {

    public static String decrypt(String encryptedText) throws GeneralSecurityException {
        throw new GeneralSecurityException("The question files' key is not part of this project, so they cannot be read");
    }
}
