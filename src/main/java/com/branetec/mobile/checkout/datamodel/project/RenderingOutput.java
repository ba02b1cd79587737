/*
 * Gson-mapped record of a rendering result: its size in bytes, the hiresUrl link and an md5sum
 * string, parsed by objectFromData.
 */
package com.branetec.mobile.checkout.datamodel.project;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class RenderingOutput {

	@SerializedName("bytes")
	private long bytes;

	@SerializedName("hiresUrl")
	private String hiresUrl;

	@SerializedName("md5sum")
	private String md5sum;

	public static RenderingOutput objectFromData(String str) {

		// Uses a default Gson, so bytes is read without the custom long adapter the project parser
		// registers.
		return new Gson().fromJson(str, RenderingOutput.class);
	}

	public long getBytes() {

		return bytes;
	}

	public String getHiresUrl() {

		return hiresUrl;
	}

	public String getMd5sum() {

		return md5sum;
	}

	public void setBytes(long bytes) {

		this.bytes = bytes;
	}

	public void setHiresUrl(String hiresUrl) {

		this.hiresUrl = hiresUrl;
	}

	public void setMd5sum(String md5sum) {

		this.md5sum = md5sum;
	}
}
