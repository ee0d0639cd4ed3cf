package com.zalladex.grammarlib.config.grade;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.config.LangManager;

/**
 * The grading system in use: the app's own (EnumApps.getDefaultGradingSystem) or, for an app
 * with none, the one of its content language. Cached until invalidate() (a language change).
 */
public class GradeManager {

    private static GradingSystem gradingSystem;

    public static synchronized GradingSystem getGradingSystem() {
        if (gradingSystem == null) {
            int id = AppLib.APP_ID.getDefaultGradingSystem();
            if (id == 0) {
                String lang = LangManager.getInstance().getCurrentLanguage();
                id = LangManager.getInstance().isUSGrade() ? 3 : "de".equals(lang) ? 2 : "pl".equals(lang) ? 4 : 1;
            }
            switch (id) {
                case 2: // German
                    gradingSystem = new GradingSystem(new int[] {92, 81, 67, 50}, new String[] {"1", "2", "3", "4", "5"});
                    break;
                case 3: // US letters
                    gradingSystem = new GradingSystem(new int[] {90, 80, 70, 60}, new String[] {"A", "B", "C", "D", "F"});
                    break;
                case 4: // Polish, 5 best
                    gradingSystem = new GradingSystem(new int[] {90, 75, 50, 30}, new String[] {"5", "4", "3", "2", "1"});
                    break;
                default: // Slovak and Czech, 1 best
                    gradingSystem = new GradingSystem(new int[] {90, 75, 50, 30}, new String[] {"1", "2", "3", "4", "5"});
            }
        }
        return gradingSystem;
    }

    public static synchronized void invalidate() {
        gradingSystem = null;
    }
}
