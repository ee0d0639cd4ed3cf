package com.zalladex.grammarlib.model;

import java.io.Serializable;

/**
 * HTML shown under the questions that name its id.
 */
public class Attachment implements Serializable {

	private int id;
	private String attachment;

	public String getAttachment() {
		return attachment;
	}

	public int getId() {
		return id;
	}
}
