/*
 * Wraps one MessageDigest to hash bytes or strings, optionally as lowercase hex. MessageDigest is
 * not thread-safe, so callers that share a Digest must lock it, as EncryptionUtils does.
 */
package com.dorrezo.voldemort.core.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digest {
	private MessageDigest digest;
	
	public Digest(String algorithm) throws NoSuchAlgorithmException {
		this.digest = MessageDigest.getInstance(algorithm);
	}
	
	public byte[] digest(byte[] message) {
		return digest.digest(message);
	}
	
	public byte[] digest(String message) {
		// getBytes() uses the platform default charset, so the hash of non-ASCII text depends on
		// that setting.
		return digest.digest(message.getBytes());
	}
	
	public String digestToHexString(byte[] message) {
		return byteArrayToHexString(digest.digest(message));
	}

	public String digestToHexString(String message) {
		return byteArrayToHexString(digest.digest(message.getBytes()));
	}
	
	private String byteArrayToHexString(byte[] b) {
		String result = "";
		for (int i = 0; i < b.length; i++) {
			// Adding 0x100 forces three hex digits and substring(1) drops the leading 1, which
			// keeps the zero pad: byte 0x0a becomes 0x10a, then "10a", then "0a".
			result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		return result;
	}
}
