/*
 * Drives DialogAppInfo under Robolectric through the what's-new tour and through the first-run
 * language choice. Before each test the singletons are reset and the content and grade caches are
 * cleared, so one test's language or database does not reach the next. show() attaches the dialog
 * to an activity and forces the transaction. Every click is followed by settle(), which runs
 * queued main-thread work and moves the clock past the dialog's tap guard. The first test walks
 * the feature pages forward and back and checks which arrows, texts and buttons show. The second
 * picks a language from the first-run list, then checks the stored preference, the rebuilt search
 * table and the host rebuilt in that language.
 */
package com.zalladex.grammarlib.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.R;
import com.zalladex.grammarlib.Singletons;
import com.zalladex.grammarlib.activity.BaseActivity;
import com.zalladex.grammarlib.activity.main.LanguageItem;
import com.zalladex.grammarlib.config.AppInfoManager;
import com.zalladex.grammarlib.config.Constants;
import com.zalladex.grammarlib.config.ContentLoader;
import com.zalladex.grammarlib.config.LangManager;
import com.zalladex.grammarlib.config.PrefManager;
import com.zalladex.grammarlib.config.enums.EnumAppInfo;
import com.zalladex.grammarlib.config.enums.EnumApps;
import com.zalladex.grammarlib.config.grade.GradeManager;
import com.zalladex.grammarlib.db.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialogAppInfoTest {

    @Before
    public void reset() {
        // Each of these classes keeps its singleton in a static field named instance, so the next
        // getInstance builds a new one.
        Singletons.reset(PrefManager.class, LangManager.class, AppInfoManager.class, DBHelper.class);
        // Content and grades are loaded again on first use, in the language of this test.
        ContentLoader.invalidate();
        GradeManager.invalidate();
    }

    /**
     * The EnumAppInfo passed in selects which flow the dialog opens on.
     */
    private DialogAppInfo show(FragmentActivity activity, EnumAppInfo info) {
        DialogAppInfo dialog = new DialogAppInfo();
        Bundle b = new Bundle();
        b.putSerializable(Constants.BUNDLE_ENUM_APP_INFO, info);
        dialog.setArguments(b);
        // The tag "appinfo" is how the second test finds the dialog again after its host is
        // rebuilt.
        dialog.show(activity.getSupportFragmentManager(), "appinfo");
        // Running the transaction now creates the dialog's view before the assertions read it.
        activity.getSupportFragmentManager().executePendingTransactions();
        settle();
        return dialog;
    }

    private static void settle() {
        ShadowLooper.idleMainLooper();
        // The dialogs ignore taps within 500 ms of the last one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /**
     * getView is non-null here because show() has already run the transaction.
     */
    private static void click(DialogAppInfo dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        settle();
    }

    private static int shown(DialogAppInfo dialog, int id) {
        return dialog.getView().findViewById(id).getVisibility();
    }

    private static String text(DialogAppInfo dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    /**
     * The string is read from the resources of AppLib's context, so after a language switch it
     * comes back in the new language.
     */
    private static String string(int id) {
        return AppLib.getContext().getString(id);
    }

    @Test
    public void tourShowsEachFeatureInTurn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // WHAT_IS_NEW_STREAK opens on the streak page, the first of three. On that page Prev is
        // INVISIBLE, which keeps its place in the layout, while Finish is GONE.
        DialogAppInfo dialog = show(activity, EnumAppInfo.WHAT_IS_NEW_STREAK);
        assertEquals(string(R.string.app_info_what_is_new), text(dialog, R.id.TextViewHeader));
        assertEquals(string(R.string.feature_streak_title), text(dialog, R.id.TextViewFeatureHeader));
        assertEquals(View.GONE, shown(dialog, R.id.LanguageListView));
        assertEquals(View.INVISIBLE, shown(dialog, R.id.ImgPrev));
        assertEquals(View.GONE, shown(dialog, R.id.ButtonFinish));
        assertEquals(View.VISIBLE, shown(dialog, R.id.TextViewFeatureShortText));
        assertEquals(View.VISIBLE, shown(dialog, R.id.TextViewFeatureText2));

        click(dialog, R.id.ImgNext);
        // The leaderboard has neither a short text nor a second text.
        assertEquals(string(R.string.feature_leaderboard_title), text(dialog, R.id.TextViewFeatureHeader));
        assertEquals(View.VISIBLE, shown(dialog, R.id.ImgPrev));
        assertEquals(View.GONE, shown(dialog, R.id.TextViewFeatureShortText));
        assertEquals(View.GONE, shown(dialog, R.id.TextViewFeatureText2));

        // On the third page, dino, Next is hidden and Finish takes its place.
        click(dialog, R.id.ImgNext);
        assertEquals(string(R.string.feature_dino_title), text(dialog, R.id.TextViewFeatureHeader));
        assertEquals(View.INVISIBLE, shown(dialog, R.id.ImgNext));
        assertEquals(View.VISIBLE, shown(dialog, R.id.ButtonFinish));

        // Prev moves back exactly one page, here from dino to leaderboard.
        click(dialog, R.id.ImgPrev);
        assertEquals(string(R.string.feature_leaderboard_title), text(dialog, R.id.TextViewFeatureHeader));
        click(dialog, R.id.ImgNext);
        // Finish dismisses the dialog, so the fragment no longer holds a Dialog.
        click(dialog, R.id.ButtonFinish);
        assertNull(dialog.getDialog());

        // The first-run tour of a one-language app goes straight to its first feature.
        DialogAppInfo frw = show(activity, EnumAppInfo.FRW);
        // In this flow the header is the features title and the first page is tests, with no
        // earlier page to go back to.
        assertEquals(string(R.string.dialog_features_title), text(frw, R.id.TextViewHeader));
        assertEquals(string(R.string.feature_tests_title), text(frw, R.id.TextViewFeatureHeader));
        assertEquals(View.INVISIBLE, shown(frw, R.id.ImgPrev));
    }

    @Test
    public void firstRunLanguageChoiceSwitchesLanguage() {
        // GRAMMAR_ENF is an app with a language choice, so FRW opens on the language list and not
        // on a feature page.
        AppLib.APP_ID = EnumApps.GRAMMAR_ENF;
        // BaseActivity is used as the host because this flow rebuilds the host in the chosen
        // language, as the locale check below shows.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        DialogAppInfo dialog = show(controller.get(), EnumAppInfo.FRW);
        assertEquals(string(R.string.t_select_language), text(dialog, R.id.TextViewHeader));
        assertEquals(View.GONE, shown(dialog, R.id.ContFeature));
        assertEquals(View.INVISIBLE, shown(dialog, R.id.ButtonClose));
        assertEquals(View.GONE, shown(dialog, R.id.ButtonFinish));
        // Next is the way forward from the list: Close is hidden and Finish is gone.
        assertEquals(View.VISIBLE, shown(dialog, R.id.ImgNext));
        ListView list = dialog.getView().findViewById(R.id.LanguageListView);
        // Three languages are offered, and the first one starts out selected.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(((LanguageItem) list.getAdapter().getItem(0)).selected);

        // Content is loaded in English before the switch; the first category is "Tenses".
        assertEquals("Tenses", ContentLoader.getCategories().get(0).getName());

        // This picks the second row, at position 1 with id 1, which is Spanish.
        list.performItemClick(null, 1, 1);
        assertEquals("es", PrefManager.getInstance().getAppLanguage());
        assertEquals("es", LangManager.getInstance().getCurrentLanguage());
        // The stored language and the language manager both switch at once, and the flag records
        // that the change came from the first-run dialog.
        assertTrue(PrefManager.getInstance().isFRWLanguageChange());
        // The search table is rebuilt from the Spanish content and holds exactly one row, with its
        // code, name and category in Spanish.
        try (Cursor c = DBHelper.getInstance().getReadableDatabase().rawQuery("SELECT code, name, category FROM search", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("PI Pretérito indefinido Tiempos", c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
            assertFalse(c.moveToNext());
        }

        // The host is built again in Spanish and the dialog with it, on the language list.
        settle();
        // After the settle above, the controller returns the host as it was rebuilt in Spanish.
        BaseActivity host = controller.get();
        assertEquals("es", host.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The fragment manager brings the dialog back under its original tag, on the language
        // list, with Spanish selected.
        DialogAppInfo again = (DialogAppInfo) host.getSupportFragmentManager().findFragmentByTag("appinfo");
        assertEquals(View.VISIBLE, shown(again, R.id.LanguageListView));
        assertTrue(((LanguageItem) ((ListView) again.getView().findViewById(R.id.LanguageListView)).getAdapter().getItem(1)).selected);
        // The flag is cleared once the rebuilt dialog has shown the list again.
        assertFalse(PrefManager.getInstance().isFRWLanguageChange());

        // Next leaves the list for the first feature page, tests.
        click(again, R.id.ImgNext);
        assertEquals(View.GONE, shown(again, R.id.LanguageListView));
        assertEquals(string(R.string.feature_tests_title), text(again, R.id.TextViewFeatureHeader));
        // Prev leads back to the list.
        assertEquals(View.VISIBLE, shown(again, R.id.ImgPrev));
    }
}
