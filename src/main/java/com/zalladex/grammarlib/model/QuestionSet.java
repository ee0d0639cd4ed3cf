package com.zalladex.grammarlib.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A question set of the content file: its code, texts and questions. category is the name of the
 * category that lists it, filled in by ContentLoader. A set with a paid code needs a purchase.
 */
public class QuestionSet implements Serializable {

	private String code;
	private String name;
	private String category;
	private String description;
	private String paidCode;
	private List<Question> questions = new ArrayList<>();

	public String getCategory() {
		return category;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public String getPaidCode() {
		return paidCode;
	}

	public List<Question> getQuestions() {
		return questions;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
