/*
 * Holds one string, passed to the constructor and returned as is.
 */
package com.cylalix.phtour.views;

/**
 * 讲解词的一句
 */
public class Sentence {

	private String content;

	public Sentence(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
