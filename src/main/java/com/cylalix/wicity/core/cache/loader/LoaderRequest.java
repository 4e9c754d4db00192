/*
 * Turns a URL into a fixed-length hexadecimal cache key.
 */
package com.cylalix.wicity.core.cache.loader;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 一次缓存读取请求：地址和它在磁盘缓存中的键（地址的MD5）
 */
public class LoaderRequest {
	private final String mUrl;

	public LoaderRequest(String url) {
		mUrl = url;
	}

	public String getKey() {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(mUrl.getBytes());
			// %032x pads with leading zeros, so a digest that starts with a zero byte still gives
			// 32 digits; the hash is recomputed on every call.
			return String.format("%032x", new BigInteger(1, md5));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
