/*
 * Reads a raw resource fully into memory, decodes it as UTF-8 and parses it with DataUtils. An
 * IOException and invalid JSON both return null.
 */
package com.cylalix.wicity.core;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 res/raw 下的本地 JSON
 */
public class LoadLocalJson {

	public static JSONObject loadJSONObject(Context context, int rawId) {
		try {
			InputStream is = context.getResources().openRawResource(rawId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			is.close();
			// Decoding only after every byte is read keeps multi-byte characters intact even when
			// they are split across 4 KB reads.
			return DataUtils.stringToJsonObject(out.toString("UTF-8"));
		} catch (IOException e) {
			return null;
		}
	}
}
