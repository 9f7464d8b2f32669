/*
 * Checks that Sha512Hasher.hash gives unwrapped Base64 of SHA-512 over the input followed by a
 * fixed pepper, and that inputs differing only in case hash differently.
 */
package com.miletor.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Sha512HasherTest {

    @Test
    public void hashIsPepperedSha512InBase64() throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-512");
        // Input bytes go in first, then the pepper; getBytes uses the platform default charset.
        digest.update("secret".getBytes());
        digest.update("PEPPER_PLACEHOLDER".getBytes());
        String expected = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);

        assertEquals(expected, Sha512Hasher.hash("secret"));
        assertNotEquals(Sha512Hasher.hash("secret"), Sha512Hasher.hash("Secret"));
    }
}
