/*
 * A question set group tagged with category id type 1 that lists question set codes, a list of
 * codes to avoid for placement and a maximum difficulty. loadQuestionSetsFromCodes turns the codes
 * into the inherited items list.
 */
package com.zalladex.grammarlib.model;

import com.zalladex.grammarlib.config.ContentLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class TestClass extends QuestionSetGroup implements Serializable {

	private ArrayList<String> questionSetCodes;
	private ArrayList<String> questionSetCodesPlacementAvoid;
	/**
	 * Compared against Question.DIFFICULTY_EASY, DIFFICULTY_MEDIUM and DIFFICULTY_HARD (1 to 3).
	 */
	private int maxQuestionDifficulty; //Question.DIFFICULTY...

	public TestClass() {
		super();
		// category id type of a test class
		setCategoryIdType(1);
	}

	public int getMaxQuestionDifficulty() {
		return maxQuestionDifficulty;
	}

	public ArrayList<String> getQuestionSetCodes() {
		return questionSetCodes;
	}

	public ArrayList<String> getQuestionSetCodesPlacementAvoid() {
		return questionSetCodesPlacementAvoid;
	}

    public void loadQuestionSetsFromCodes () {
        QuestionSet questionSet;
        // The inherited items list is rebuilt from scratch on each call, and questionSetCodes must
        // be set first.
        items = new ArrayList<QuestionSet>();
        Iterator<String> iterator = questionSetCodes.iterator();
        while (iterator.hasNext()) {
        	String questionSetCode = iterator.next();
        	questionSet = ContentLoader.getQuestionSetDescriptorFromCode(questionSetCode);
        	if (questionSet != null) {
				items.add (questionSet);
			}
        	else {
        		// Removes each code that ContentLoader cannot resolve from the stored list,
        		// keeping the codes aligned with items by position.
        		iterator.remove();
        	}
        }
    }

	public void setMaxQuestionDifficulty(int maxQuestionDifficulty) {
		this.maxQuestionDifficulty = maxQuestionDifficulty;
	}

	public void setQuestionSetCodes(ArrayList<String> questionSetCodes) {
		this.questionSetCodes = questionSetCodes;
	}
}
