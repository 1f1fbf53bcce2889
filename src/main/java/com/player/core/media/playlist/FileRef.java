/*
 * Holds one file string taken from a JSON object's "file" key; a null object gives a null file.
 */
package com.player.core.media.playlist;

import org.json.JSONObject;

public class FileRef {

	private String file;

	public FileRef(String file) {
		this.file = file;
	}

	public static FileRef fromJson(JSONObject jsonObject) {

		if (jsonObject == null) {
			return new FileRef(null);
		}

		String file = jsonObject.optString("file");
		return new FileRef(file);
	}
}
