package com.zalladex.grammarlib.model;

import java.io.Serializable;
import java.util.List;

/**
 * A named group of question sets: the base of QuestionSetCategory (category id type 0) and
 * TestClass (type 1).
 */
public class QuestionSetGroup implements Serializable {

	private int id;
	private String name;
	private int categoryIdType;
	protected List<QuestionSet> items;

	public int getId() {
		return id;
	}

	public List<QuestionSet> getItems() {
		return items;
	}

	public String getName() {
		return name;
	}

	public void setCategoryIdType(int categoryIdType) {
		this.categoryIdType = categoryIdType;
	}
}
