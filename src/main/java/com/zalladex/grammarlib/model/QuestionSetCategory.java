/*
 * A question set group tagged with category id type 0 that also carries learning HTML and a paid
 * code as plain properties.
 */
package com.zalladex.grammarlib.model;

import java.io.Serializable;

public class QuestionSetCategory extends QuestionSetGroup implements Serializable {

	private String learnHTML;
	private String paidCode;

	public QuestionSetCategory() {
		super();
		// category id type of a question set category
		setCategoryIdType(0);
	}

	public String getLearnHTML() {
		return learnHTML;
	}

	public String getPaidCode() {
		return paidCode;
	}

	public void setLearnHTML(String learnHTML) {
		this.learnHTML = learnHTML;
	}

	public void setPaidCode(String paidCode) {
		this.paidCode = paidCode;
	}
}
