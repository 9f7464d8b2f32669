package com.miletor.crypto;

import android.util.Base64;

import com.miletor.common.log.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA512 hash algorithm.
 * 
 */
public class Sha512Hasher {

    /**
     * Output is the Base64 of the 64-byte digest with no line breaks, so it is always 88
     * characters long.
     */
    public static String hash(String password) {
    	MessageDigest digest = null;
    	try {
    	    digest = MessageDigest.getInstance("SHA-512");
    	} catch (NoSuchAlgorithmException e) {
    	    // The system does not support SHA
    	    Logger.error(e);
    	}
        if (digest != null) {
	    	// Generate a byte array from the password, then add the pepper
	    	digest.update(password.getBytes());
	    	// The fixed suffix is hashed after the password bytes; changing it or the order
	    	// changes every hash this returns.
	    	digest.update("PEPPER_PLACEHOLDER".getBytes());	
        
	    	// Compute the digest and encode it
	    	byte[] pwdHash = digest.digest();
	    	password = Base64.encodeToString(pwdHash, Base64.NO_WRAP);
    	}
    	
    	return password;
    }

}
