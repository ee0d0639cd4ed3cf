/*
 * Lists the apps of the suite, each with a fixed numeric index from 1 to 12. Every lookup switches
 * on that index to return resource IDs, a grading-system number, supported languages or a database
 * ID. byOrdinal and getIndexFromShortCode convert the other way, from a stored index or a
 * four-letter code back to a constant or index. Lookups with no case for an index return 0, or
 * null for getSupportedLanguages, so callers must handle those defaults.
 */
package com.zalladex.grammarlib.config.enums;

import com.zalladex.grammarlib.R;

public enum EnumApps {
    /**
     * Indices are set explicitly and differ from the ordinal positions: GRAMMAR_SK has ordinal 0
     * but index 1.
     */
    GRAMMAR_SK(1), GRAMMAR_CZ(2), CHEMISTRY(3), MATH(4), GRAMMAR_ES(5), GRAMMAR_DE(6), GRAMMAR_PL(7), PARENT_CONNECT(8),
    GRAMMAR_EN(9), PHYSICS(10), GRAMMAR_ENF(11), GRAMMAR_ESF(12);

    private int index;

    EnumApps(int i) {
        index = i;
    }

    public int value() { return index; }

    /**
     * Matches against index, not ordinal(), so byOrdinal(9) returns GRAMMAR_EN and byOrdinal(0)
     * returns null.
     */
    public static EnumApps byOrdinal(int ordinal) {
        for (EnumApps o : EnumApps.values())
            if (o.index == ordinal)
                return o;
        return null;
    }

    public static int getIndexFromShortCode(String shortCode) {
        // A null code throws NullPointerException from the string switch. An unknown code,
        // including any code for PARENT_CONNECT, returns 0, which byOrdinal maps to null.
        switch (shortCode) {
            case "GRSK": return 1;
            case "GRCZ": return 2;
            case "CHEM": return 3;
            case "MATH": return 4;
            case "GRES": return 5;
            case "GRDE": return 6;
            case "GRPL": return 7;
            case "GREN": return 9;
            case "PHYS": return 10;
            case "GENF": return 11;
            case "GESF": return 12;
            default: return 0;
        }
    }

    public int getDefaultGradingSystem() {
        // Only indices 1, 2, 3, 6, 7 and 9 have a value; MATH, GRAMMAR_ES, PARENT_CONNECT,
        // PHYSICS, GRAMMAR_ENF and GRAMMAR_ESF fall through to 0.
        switch (index) {
            case 1: return 1;
            case 2: return 1;
            case 9: return 3;
            case 6: return 2;
            case 3: return 1;
            case 7: return 4;
        }
        return 0;
    }

    public int getAppName() {
        // PARENT_CONNECT (index 8) has no case here and returns 0.
        switch (index) {
            case 1: return R.string.app_grammarsk;
            case 2: return R.string.app_grammarcz;
            case 9: return R.string.app_grammar;
            case 6: return R.string.app_grammarde;
            case 3: return R.string.app_chemistry;
            case 7: return R.string.app_grammarpl;
            case 5: return R.string.app_grammares;
            case 4: return R.string.app_math;
            case 10: return R.string.app_physics;
            case 11: return R.string.app_grammarf;
            case 12: return R.string.app_grammaresf;
        }
        return 0;
    }

    public int getIconResource() {
        // Covers all twelve indices; GRAMMAR_ESF reuses the GRAMMAR_ES icon.
        switch (index) {
            case 1:
                return R.drawable.ic_grammar_sk;
            case 2:
                return R.drawable.ic_grammar_cs;
            case 3:
                return R.drawable.ic_chemistry;
            case 4:
                return R.drawable.ic_math;
            case 5:
                return R.drawable.ic_grammar_es;
            case 6:
                return R.drawable.ic_grammar_de;
            case 7:
                return R.drawable.ic_grammar_pl;
            case 9:
                return R.drawable.ic_grammar_en;
            case 8:
                return R.drawable.ic_parent_connect;
            case 10:
                return R.drawable.ic_physics;
            case 11:
                return R.drawable.ic_grammar_enf;
            case 12:
                return R.drawable.ic_grammar_es;
        }
        return 0;
    }

    public int getIconNotificationResource()
    {
        // All twelve indices return the same drawable, and the trailing 0 is reached only by an
        // index that no constant has.
        switch (index) {
            case 1:
                return R.drawable.ic_stat_notification_icon_grammar;
            case 2:
                return R.drawable.ic_stat_notification_icon_grammar;
            case 9:
                return R.drawable.ic_stat_notification_icon_grammar;
            case 6:
                return R.drawable.ic_stat_notification_icon_grammar;
            case 3:
                return R.drawable.ic_stat_notification_icon_grammar;
            case 7:
                return R.drawable.ic_stat_notification_icon_grammar;
            case 5:
                return R.drawable.ic_stat_notification_icon_grammar;
            case 4:
                return R.drawable.ic_stat_notification_icon_grammar;
            case 8:
                return R.drawable.ic_stat_notification_icon_grammar;
            case 10:
                return R.drawable.ic_stat_notification_icon_grammar;
            case 11:
                return R.drawable.ic_stat_notification_icon_grammar;
            case 12:
                return R.drawable.ic_stat_notification_icon_grammar;
        }
        return 0;
    }

    public int getDescription() {
        // As in getAppName, PARENT_CONNECT has no case and returns 0.
        switch (index) {
            case 1: return R.string.app_grammarsk_desc;
            case 2: return R.string.app_grammarcz_desc;
            case 9: return R.string.app_grammar_desc;
            case 6: return R.string.app_grammarde_desc;
            case 3: return R.string.app_chemistry_desc;
            case 7: return R.string.app_grammarpl_desc;
            case 5: return R.string.app_grammares_desc;
            case 4: return R.string.app_math_desc;
            case 10: return R.string.app_physics_desc;
            case 11: return R.string.app_grammarf_desc;
            case 12: return R.string.app_grammaresf_desc;
        }
        return 0;
    }

    /**
     * Shifts the 1-based index to a 0-based ID, so GRAMMAR_SK maps to 0 and GRAMMAR_EN maps to 8.
     */
    public int getDBAppId() { return index - 1; }

    /**
     * A new array is built on each call, so callers may modify it. The values are ISO 639-1
     * language codes: CHEMISTRY and PHYSICS list only "cs", while MATH and PARENT_CONNECT list the
     * same ten languages.
     */
    public String[] getSupportedLanguages() {
        switch (index) {
            case 1: return new String[] {"sk"};
            case 2: return new String[] {"cs"};
            case 9: return new String[] {"en"};
            case 6: return new String[] {"de"};
            case 3: return new String[] {"cs"};
            case 7: return new String[] {"pl"};
            case 5: return new String[] {"es"};
            case 4: return new String[] {"en", "de", "es", "fr", "pt", "ja", "ko", "pl", "cs", "sk"};
            case 10: return new String[] {"cs"};
            case 11: return new String[] {"en", "es", "cs"};
            case 12: return new String[] {"es"};
            case 8: return new String[] {"en", "de", "es", "fr", "pt", "ja", "ko", "pl", "cs", "sk"};
        }
        return null;
    }
}
