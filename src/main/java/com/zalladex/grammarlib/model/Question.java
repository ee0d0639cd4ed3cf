/*
 * Holds one quiz question with its answer options and derives the strings shown for it. The
 * correct option is a 1-based index into the options. getCorrectAnswerSentence and
 * getCorrectAnswer split the text of that option on "-" to get one answer per blank, then fill
 * each unescaped QUESTION_CHAR_REPLACE in order. A blank char preceded by a backslash is kept
 * literally, and removeQuestionBackslash strips that backslash afterwards. The correct answer, the
 * attachment and the jqMath flags are computed on first use and cached in nullable fields that no
 * setter clears, so the question text, answer and options must be set before these getters are
 * called.
 */
package com.zalladex.grammarlib.model;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.config.ContentLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class Question implements Serializable {
	private int id;
	private String questionSetCode;
	private String question;
	private String answer;
    /**
     * 1-based index into options, so a value of 1 selects options.get(0).
     */
    private int correct;
	private List<String> options;
	private String explanation;
    private String intro;
	private int difficulty;
	private int difficultyRank;
	private boolean isPaid;
	private int attachmentId;
	private boolean disableNumLoc;

	/**
	 * Lazy caches, where null means not computed yet.
	 */
	private Boolean isJQMathQuestion = null;
	private Boolean isQuestionMarkInsideJQMath = null;
	private Attachment attachment = null;
	private String correctAnswer = null;

	private static String MULTICORRECT_OPTIONS_SPLIT = "-";
	private static char QUESTION_KEEP_CHAR_PREFIX = '\\';
	private static String JQMATH_STARTING_CHAR = "$";

	public static final int DIFFICULTY_EASY = 1;
	public static final int DIFFICULTY_MEDIUM = 2;
	public static final int DIFFICULTY_HARD = 3;

	public Question () {
		this.options = new ArrayList<String>();
	}
	
	
	public String getQuestion(boolean removeQuestionBackslash) {
		return removeQuestionBackslash ? removeQuestionBackslash(question) : question;
	}

	public String getCorrectAnswerSentence(boolean isCorrect) {
		// The -1 limit keeps trailing empty strings, so the option "big-" gives two answers, "big"
		// and "".
		String[] correctAnswers = Test.getAnswerText(getOptions().get(getCorrect() - 1)).split (MULTICORRECT_OPTIONS_SPLIT, -1);
		String result = "";
		String question = this.getQuestion(false);
		int questionCharIndex = 0;
		char prevC = 0;
		for (int i = 0;i < question.length();i ++) {
			char c = question.charAt (i);
			// Blanks beyond the number of answers, and backslash-escaped blanks, are copied
			// unchanged.
			if (c == AppLib.QUESTION_CHAR_REPLACE && correctAnswers.length > questionCharIndex && prevC != QUESTION_KEEP_CHAR_PREFIX) {
				if (AppLib.isMathView ()) {
					String clName;
					if (isCorrect)
						clName = "hol-question-symbol-emph-correct";
					else
						clName = "hol-question-symbol-emph-wrong";
					// The \cl class syntax is used when the first blank sits inside a $-delimited
					// region; otherwise an HTML span is used.
					if (isJQMathQuestion() && isQuestionMarkInsideJQMath()) {
						result += "\\cl\""+clName+"\"{"+ correctAnswers[questionCharIndex]+"}";
					}
					else {
						result += "<span class='"+clName+"'>"+ correctAnswers[questionCharIndex]+"</span>";
					}
				}
				else
					result += "<font color='"+ (isCorrect ? "#00CC00" : "#CC0000") +"'>" + correctAnswers[questionCharIndex] + "</font>";
				questionCharIndex++;
			}
			else {
				result += c;
			}
			// The raw previous character is tracked, so the second char of "\?" is never treated
			// as a blank.
			prevC = c;
		}
		return removeQuestionBackslash(result);
	}

	/**
	 * The checks run in priority order: the cached value, then an explicitly set answer (which
	 * must be non-null), then the whole option text, then a word-by-word fill.
	 */
	public String getCorrectAnswer() {
		if (correctAnswer != null) return correctAnswer;
		String question = this.getQuestion(false);
		if (!getAnswer().equals("")) //ha kézzel megadtuk a választ
			correctAnswer = getAnswer();
		else if (AppLib.SHOW_SIMPLE_ANSWER || question.indexOf(AppLib.QUESTION_CHAR_REPLACE) == -1) //ha nem kell helyettesíteni
			correctAnswer = Test.getAnswerText(getOptions().get(getCorrect() - 1));
		else {
			String[] words;
			String[] correctAnswers = Test.getAnswerText(getOptions().get(getCorrect() - 1)).split (MULTICORRECT_OPTIONS_SPLIT, -1);
			String result = "";
			String resultWord = "";
			int questionCharIndex = 0;
			boolean wasBlank = false, wasComma = false;
			// Only words containing an unescaped blank are kept. For "? went to ?." with answers
			// "He-school", the result is "He, school".
			words = question.split("\\s+");
			for (int i=0;i < words.length;i ++) {
				// Escaped blanks are removed before the test, so a word whose only blank is "\?"
				// is skipped.
				if (words[i].replace("\\"+AppLib.QUESTION_CHAR_REPLACE, "").indexOf (AppLib.QUESTION_CHAR_REPLACE) != -1) {
					// Stops once every answer is used, leaving later words out.
					if (questionCharIndex >= correctAnswers.length) break;
					char prevC = 0;
					for (int j=0;j < words[i].length();j ++) {
						char c = words[i].charAt (j);
						if (c == AppLib.QUESTION_CHAR_REPLACE && correctAnswers.length > questionCharIndex && prevC != QUESTION_KEEP_CHAR_PREFIX) {
							resultWord += correctAnswers[questionCharIndex];
							questionCharIndex ++;
						}
						else {
							resultWord += c;
						}
						prevC = c;
					}
					resultWord = removeQuestionBackslash(resultWord);
					// Sentence punctuation (., ? and !) is stripped from the filled word.
					resultWord = resultWord.replaceAll ("\\.", "");
					resultWord = resultWord.replaceAll ("\\?", "");
					resultWord = resultWord.replaceAll ("\\!", "");
					String trimmedResult = result.trim();
					boolean prevEndsWithSignChar = trimmedResult.length() > 0 && trimmedResult.charAt(trimmedResult.length() - 1) == ',';
					// Fills from adjacent blank words are joined with a space, and other fills
					// with ", ". For "? ? here" with answers "big-dog", the second word follows a
					// blank word without a comma, giving "big dog".
					String separatorChar = (wasBlank && !wasComma) || prevEndsWithSignChar ? " " : ", ";
					if (!result.equals(""))
						result += separatorChar;
					result += resultWord;
					// If a fill contained a comma, the next adjacent fill gets ", " instead of a
					// space, unless the result already ends with a comma.
					wasComma = resultWord.contains(",");
					wasBlank = true;
					resultWord = "";
				}
				else wasBlank = false;
			}
			correctAnswer = result;
		}
		return correctAnswer;
	}

	/**
	 * Loads the attachment by id through ContentLoader and caches it. A missing attachment is not
	 * cached, so the lookup is repeated on the next call.
	 */
	public String getAttachment() {
		if (attachment != null) return attachment.getAttachment();
		if (attachmentId <= 0) return null;
		Attachment attachement = ContentLoader.getAttachementById (attachmentId);
		if (attachement == null) return null;
		attachment = attachement;
		return attachement.getAttachment();
	}

	public String getQuestionWithAttachment(boolean encloseHTMLInDiv) {
		String result = encloseHTMLInDiv ? getQuestionHTMLWrapped(true) : getQuestion(true);
		// Only attachmentId is checked here, not whether the lookup succeeds.
		if (!isAttachment()) return result;
		result += getAttachment();
		return result;
	}

    public String getQuestionHTMLWrapped(boolean removeQuestionBackslash) {
        return "<div id=\"question\">" + getQuestion(removeQuestionBackslash) + "</div>";
    }

	/**
	 * Turns each escaped "\?" form of the blank char back into the bare char.
	 */
	private String removeQuestionBackslash (String question) {
		return question.replace ("\\"+AppLib.QUESTION_CHAR_REPLACE, String.valueOf(AppLib.QUESTION_CHAR_REPLACE));
	}

    public boolean isJQMathQuestion() {
		// Computed from the question text on the first call only.
		if (isJQMathQuestion == null) isJQMathQuestion = isJQMathQuestion(question);
		return isJQMathQuestion;
    }

	private boolean isQuestionMarkInsideJQMath() {
    	if (isQuestionMarkInsideJQMath == null) {
			String beforeQuestion = question.substring(0, question.indexOf(AppLib.QUESTION_CHAR_REPLACE));
			int jqMathStartingCharCount = StringUtils.countMatches(beforeQuestion, JQMATH_STARTING_CHAR);
			isQuestionMarkInsideJQMath = jqMathStartingCharCount % 2 > 0; //páratlan számú kezdő karakter esetén
		}
    	return isQuestionMarkInsideJQMath;
	}

	/*
	Ha tartalmaz egynél több jqmath jelet, akkor lesz jqmath-es
	 */
	public static boolean isJQMathQuestion(String content) {
		int count = StringUtils.countMatches(content, JQMATH_STARTING_CHAR);
		// Also requires math view and a non-blank content string.
		return AppLib.isMathView() && content != null && content.trim().length() > 0 && count > 1;
	}

	public String getAnswer() {
		return answer;
	}

	public int getAttachmentId() {
		return attachmentId;
	}

    public int getCorrect() {
        return correct;
    }

	public int getDifficulty() {
		return difficulty;
	}

	public int getDifficultyRank() {
		return difficultyRank;
	}

	public String getExplanation() {
		return explanation;
	}

	public int getId() {
		return id;
	}

    public String getIntro() {
        return intro;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getQuestionSetCode() {
        return questionSetCode;
    }

	/**
	 * Checks only for a positive id; getAttachment may still return null.
	 */
	public boolean isAttachment() {
		return attachmentId > 0;
	}

	public boolean isDisableNumLoc() {
		return disableNumLoc;
	}

	public boolean isPaid() {
		return isPaid;
	}


	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setAttachmentId(int attachmentId) {
		this.attachmentId = attachmentId;
	}

	/**
	 * Takes the 1-based correct option index; it is not the cached correctAnswer string.
	 */
	public void setCorrect(int correctAnswer) {
        this.correct = correctAnswer;
    }

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	public void setDifficultyRank(int difficultyRank) {
		this.difficultyRank = difficultyRank;
	}

	public void setDisableNumLoc(boolean disableNumLoc) {
		this.disableNumLoc = disableNumLoc;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public void setId(int id) {
		this.id = id;
	}

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setOptions(List<String> options) {
        // Stores the given list itself, so later changes to that list are visible here.
        this.options = options;
    }

	public void setPaid(boolean isPaid) {
		this.isPaid = isPaid;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

    public void setQuestionSetCode(String questionSetCode) {
        this.questionSetCode = questionSetCode;
    }

}
