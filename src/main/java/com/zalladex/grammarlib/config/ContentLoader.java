package com.zalladex.grammarlib.config;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.model.Attachment;
import com.zalladex.grammarlib.model.MasterDescriptor;
import com.zalladex.grammarlib.model.MasterDescriptorCategory;
import com.zalladex.grammarlib.model.Question;
import com.zalladex.grammarlib.model.QuestionSet;
import com.zalladex.grammarlib.model.QuestionSetGroup;
import com.zalladex.grammarlib.model.TestClass;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The learning content of the current language, read from the asset content_LANG.json and cached
 * until invalidate(). The file is a MasterDescriptor whose items are the categories (each with its
 * question sets and their questions), plus testClasses (question set codes) and attachments.
 */
public class ContentLoader {

    private static final String FILE_NAME = "content_%s.json";

    private static Content content;

    /** The content file's shape. */
    private static class Content extends MasterDescriptor {
        List<TestClass> testClasses = new ArrayList<>();
        List<Attachment> attachments = new ArrayList<>();
        transient Map<String, QuestionSet> questionSets = new HashMap<>();

        Content() {
            setItems(new ArrayList<>());
        }
    }

    /** A missing or unreadable file is reported and gives no content. */
    private static synchronized Content getContent() {
        if (content != null) return content;
        String fileName = String.format(FILE_NAME, LangManager.getInstance().getCurrentLanguage());
        Content c;
        try (Reader reader = new InputStreamReader(AppLib.getContext().getAssets().open(fileName), StandardCharsets.UTF_8)) {
            c = new Gson().fromJson(reader, Content.class);
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            c = new Content();
        }
        for (MasterDescriptorCategory category : c.getItems()) {
            for (QuestionSet questionSet : category.getItems()) {
                questionSet.setCategory(category.getName());
                for (Question question : questionSet.getQuestions()) {
                    question.setQuestionSetCode(questionSet.getCode());
                    // Question.getCorrectAnswer reads "" as no answer given.
                    if (question.getAnswer() == null) question.setAnswer("");
                }
                c.questionSets.put(questionSet.getCode(), questionSet);
            }
        }
        content = c;
        for (TestClass testClass : c.testClasses) testClass.loadQuestionSetsFromCodes();
        return c;
    }

    public static synchronized void invalidate() {
        content = null;
    }

    public static Attachment getAttachementById(int id) {
        for (Attachment attachment : getContent().attachments) {
            if (attachment.getId() == id) return attachment;
        }
        return null;
    }

    public static List<MasterDescriptorCategory> getCategories() {
        return getContent().getItems();
    }

    /** The set of this code, or null. Sets come whole from the one file, questions included. */
    public static QuestionSet getQuestionSetDescriptorFromCode(String code) {
        return getContent().questionSets.get(code);
    }

    /** The set of this code with its questions, or null. */
    public static QuestionSet loadQuestionSetFromCode(String code) {
        return getQuestionSetDescriptorFromCode(code);
    }

    /** idType 1 looks among the test classes, other types among the categories. */
    public static QuestionSetGroup getQuestionSetGroupById(int id, int idType) {
        List<? extends QuestionSetGroup> groups = idType == 1 ? getContent().testClasses : getContent().getItems();
        for (QuestionSetGroup group : groups) {
            if (group.getId() == id) return group;
        }
        return null;
    }

    public static List<TestClass> getTestClass() {
        return getContent().testClasses;
    }
}
