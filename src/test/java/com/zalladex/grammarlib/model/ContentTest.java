package com.zalladex.grammarlib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalladex.grammarlib.Singletons;
import com.zalladex.grammarlib.config.ContentLoader;
import com.zalladex.grammarlib.config.LangManager;
import com.zalladex.grammarlib.config.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    @Before
    public void setUp() {
        Singletons.reset(PrefManager.class, LangManager.class);
        ContentLoader.invalidate();
    }

    @Test
    public void contentOfTheCurrentLanguageAndClassesFromCodes() {
        QuestionSet ps = ContentLoader.getQuestionSetDescriptorFromCode("PS");
        assertEquals("Tenses", ps.getCategory());
        assertEquals("PS", ps.getQuestions().get(0).getQuestionSetCode());
        assertNull(ContentLoader.getQuestionSetDescriptorFromCode("XX"));
        assertEquals("Articles", ContentLoader.getQuestionSetGroupById(2, 0).getName());

        // Grade 6 lists XX, which no set has: the class drops it, codes and items stay aligned.
        TestClass grade6 = (TestClass) ContentLoader.getQuestionSetGroupById(2, 1);
        assertEquals(Arrays.asList("PP", "TH"), grade6.getQuestionSetCodes());
        assertEquals("The", grade6.getItems().get(1).getName());
        assertEquals(2, ContentLoader.getTestClass().size());

        // Content follows the language once invalidated.
        LangManager.getInstance().setCurrentLanguage("es");
        assertEquals("PS", ContentLoader.loadQuestionSetFromCode("PS").getCode());
        ContentLoader.invalidate();
        assertNull(ContentLoader.loadQuestionSetFromCode("PS"));
        List<TestClass> classes = ContentLoader.getTestClass();
        assertEquals("Quinto", classes.get(0).getName());
        assertTrue(ContentLoader.getAttachementById(1) == null);
    }
}
