/*
 * Hashes strings to hex with MD5 or SHA-1 using a cache that holds one Digest per algorithm name.
 * Each Digest is built on first use and reused afterward. Each hash runs while holding that
 * Digest's monitor, because the shared MessageDigest keeps internal state between calls.
 */
package com.dorrezo.voldemort.core.util;

import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EncryptionUtils {
	private static final String ALGORITHM_SHA_1 = "SHA-1"; 
	private static final String ALGORITHM_MD5 = "MD5"; 
	
	private static Map<String, Digest> digests = new ConcurrentHashMap<String, Digest>(); 
	
	public static String crypt(String message, String algorithm) throws NoSuchAlgorithmException {
		Digest digest = getDigest(algorithm);
		synchronized (digest) {
			// Null and empty messages come back unchanged instead of being hashed.
			return message != null && !message.isEmpty() ? 
					digest.digestToHexString(message) : message;
		}
	}

	public static String cryptMD5(String message) {
		try {
			return crypt(message, ALGORITHM_MD5);
		} catch (NoSuchAlgorithmException e) {
			// The checked NoSuchAlgorithmException is rethrown as an unchecked error, so callers
			// of these fixed-algorithm helpers need no try block.
			throw new ExceptionInInitializerError(e);
		}
	}
	
	public static String cryptSHA1(String message) {
		try {
			return crypt(message, ALGORITHM_SHA_1);
		} catch (NoSuchAlgorithmException e) {
			throw new ExceptionInInitializerError(e);
		}
	}
	
	private static Digest getDigest(String algorithm) throws NoSuchAlgorithmException {
		Digest digest = digests.get(algorithm);
		// The get and put are separate steps, so two threads can each build a Digest for the same
		// name. The later put wins, and both instances still work because each thread locks the
		// one it received.
		if (digest == null) {
			digest = new Digest(algorithm);
			digests.put(algorithm, digest);
		}
		
		return digest;
	}
}
