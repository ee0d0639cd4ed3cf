/*
 * Shows a paged dialog that walks through the feature list of the EnumAppInfo passed in the
 * arguments, sometimes with a language picker in front of it. The current page is held in
 * featureIndex: -1 means the language list, and 0 to size-1 means a feature. The arrow and finish
 * buttons move the index, then call loadFeature or loadLanguageListView to swap what is visible.
 * The picker appears only in the first-run dialog, when LangManager asks for it or when
 * PrefManager carries the language-change flag. Picking a new language stores it, refreshes the
 * host activity's locale and rebuilds cached content and the search table.
 */
package com.zalladex.grammarlib.activity.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.R;
import com.zalladex.grammarlib.activity.BaseActivity;
import com.zalladex.grammarlib.activity.main.LanguageItem;
import com.zalladex.grammarlib.activity.main.LanguageSelectionAdapter;
import com.zalladex.grammarlib.config.AppInfoManager;
import com.zalladex.grammarlib.config.Constants;
import com.zalladex.grammarlib.config.ContentLoader;
import com.zalladex.grammarlib.config.LangManager;
import com.zalladex.grammarlib.config.PrefManager;
import com.zalladex.grammarlib.config.enums.EnumAppFeature;
import com.zalladex.grammarlib.config.enums.EnumAppInfo;
import com.zalladex.grammarlib.config.grade.GradeManager;
import com.zalladex.grammarlib.db.SearchDAO;

import java.util.List;

public class DialogAppInfo extends AbstractDialogFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreateView; it supplies the feature list and decides both the
     * title text and whether the language page may appear.
     */
    EnumAppInfo enumAppInfo;

    RelativeLayout contFeature;
    TextView tTitle;
    ImageView featureIcon;
    TextView featureHeader;
    TextView featureShortDescr;
    TextView featureText;
    TextView featureText2;
    ImageView iNext;
    ImageView iPrev;
    ImageView iClose;
    Button bFinish;
    ListView languageListView;

    List<EnumAppFeature> features;
    /**
     * Current page: -1 is the language list, otherwise an index into features; every change to it
     * is followed by a load call that redraws the page.
     */
    int featureIndex = 0;
    /**
     * Set once in onCreateView; when true, Prev on the first feature goes back to the language
     * list instead of being hidden.
     */
    boolean showLanguageSelection = false;

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the window through the base class helper with 0.8 for both factors;
        // onConfigurationChanged repeats the same call after a configuration change.
        adjustDialogSize(0.8f, 0.8f);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustDialogSize(0.8f, 0.8f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_app_info, container, false);
        // Window features must be requested before the dialog's content is set, so this runs while
        // the view is being created; the transparent background removes the default dialog
        // backdrop behind the inflated layout.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The caller must put an EnumAppInfo under this key; with no arguments, or no value under
        // the key, the next line fails with a NullPointerException.
        enumAppInfo = (EnumAppInfo) getArguments().getSerializable(Constants.BUNDLE_ENUM_APP_INFO);
        features = enumAppInfo.getFeatures();

        // language selection is shown first in the first-run dialog when needed or right after a language change
        LangManager langManager = LangManager.getInstance();

        boolean isFRWDialog = AppInfoManager.getInstance().isFRWDialog(enumAppInfo);
        // Both conditions are needed, so a dialog other than the first-run one never shows the
        // picker, even right after a language change.
        if (isFRWDialog && (langManager.showLanguageSelectionDialog() || PrefManager.getInstance().isFRWLanguageChange())) {
            showLanguageSelection = true;
        }
        // The change flag is consumed here whether or not it was used, so one setting of it
        // affects only the next dialog created.
        PrefManager.getInstance().setFRWLanguageChange(false);

        // Views must be bound before either load method runs, since both write to them.
        buildView(v);
        if (showLanguageSelection) {
            // -1 marks the language page; the first Next press raises it to 0 and loads the first
            // feature.
            featureIndex = -1;
            loadLanguageListView();
        } else {
            featureIndex = 0;
            loadFeature();
        }

        return v;
    }

    private void buildView(View v) {
        contFeature = v.findViewById(R.id.ContFeature);

        tTitle = v.findViewById(R.id.TextViewHeader);
        tTitle.setTypeface(AppLib.typefaceCondensedBlack);

        featureIcon = v.findViewById(R.id.ImageViewFeatureIcon);

        featureHeader = v.findViewById(R.id.TextViewFeatureHeader);
        featureHeader.setTypeface(AppLib.typefaceCondensedMedium);

        featureShortDescr = v.findViewById(R.id.TextViewFeatureShortText);
        featureShortDescr.setTypeface(AppLib.typefaceCondensedMedium);

        featureText = v.findViewById(R.id.TextViewFeatureText);
        featureText.setTypeface(AppLib.typefaceCondensedLight);

        featureText2 = v.findViewById(R.id.TextViewFeatureText2);
        featureText2.setTypeface(AppLib.typefaceCondensedLight);

        iClose = v.findViewById(R.id.ButtonClose);
        iClose.setOnClickListener(this);

        iNext = v.findViewById(R.id.ImgNext);
        iNext.setOnClickListener(this);
        iPrev = v.findViewById(R.id.ImgPrev);
        iPrev.setOnClickListener(this);

        bFinish = v.findViewById(R.id.ButtonFinish);
        bFinish.setTypeface(AppLib.typefaceCondensedBlack);
        bFinish.setOnClickListener(this);

        languageListView = v.findViewById(R.id.LanguageListView);
    }
    

    @Override
    public void onClick(View v) {
        // Drops any click within 500 ms of the last accepted one, using the base class's
        // mLastClickTime, so a quick double tap cannot move two pages at once.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        int id = v.getId();

        if (id == R.id.ButtonClose) {
            dismiss();
        } else if (id == R.id.ImgNext) {
            // From the language page this goes from -1 to 0 and loads the first feature.
            if (featureIndex < features.size()) {
                ++featureIndex;
                loadFeature();
            }
        } else if (id == R.id.ImgPrev) {
            if (featureIndex > 0) {
                --featureIndex;
                loadFeature();
            } else  if (featureIndex == 0 && showLanguageSelection) {
                --featureIndex; // == -1
                loadLanguageListView();
            }
        } else if (id == R.id.ButtonFinish) {
            dismiss();
        }
    }

    private void loadFeature() {
        // Undoes the picker layout by restoring Close and swapping the language list for the
        // feature container.
        iClose.setVisibility(View.VISIBLE);
        languageListView.setVisibility(View.GONE);
        contFeature.setVisibility(View.VISIBLE);

        AppInfoManager appInfoManager = AppInfoManager.getInstance();
        if (appInfoManager.isFRWDialog(enumAppInfo)) {
            tTitle.setText(R.string.dialog_features_title);
        } else {
            tTitle.setText(R.string.app_info_what_is_new);
        }

        // The lookup takes the index modulo the list size; for example, with 3 features an index
        // of 3 reads feature 0.
        EnumAppFeature feature = features.get(featureIndex % features.size());
        featureIcon.setImageResource(feature.getImage());
        featureHeader.setText(feature.getTitle());

        // A resource id of 0 means the feature has no short text, and the view is removed from the
        // layout with GONE; the second description below follows the same rule.
        if (feature.getShortDescription() != 0) {
            featureShortDescr.setVisibility(View.VISIBLE);
            featureShortDescr.setText(feature.getShortDescription());
        } else {
            featureShortDescr.setVisibility(View.GONE);
        }

        featureText.setText(feature.getDescription());

        if (feature.getDescription2() != 0) {
            featureText2.setVisibility(View.VISIBLE);
            featureText2.setText(feature.getDescription2());
        } else {
            featureText2.setVisibility(View.GONE);
        }

        // Prev is hidden only on the first feature when there is no language page to go back to;
        // INVISIBLE keeps its space so the layout does not shift.
        if (featureIndex == 0 && !showLanguageSelection) {
            iPrev.setVisibility(View.INVISIBLE);
        } else {
            iPrev.setVisibility(View.VISIBLE);
        }

        // On the last feature Finish, which dismisses the dialog, takes the place of Next.
        if (featureIndex == features.size() - 1) { // last one
            iNext.setVisibility(View.INVISIBLE);
            bFinish.setVisibility(View.VISIBLE);
        } else {
            iNext.setVisibility(View.VISIBLE);
            bFinish.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    private void loadLanguageListView() {
        // Close is hidden and Prev removed, so on the picker Next is the only navigation button.
        iClose.setVisibility(View.INVISIBLE);
        languageListView.setVisibility(View.VISIBLE);
        contFeature.setVisibility(View.GONE);

        iNext.setVisibility(View.VISIBLE);
        iPrev.setVisibility(View.GONE);

        tTitle.setText(R.string.t_select_language);

        // A new list and adapter are created on every visit to this page.
        List<LanguageItem> languageItemList = LangManager.getInstance().getLanguageItemList(getContext());
        LanguageSelectionAdapter languageAdapter = new LanguageSelectionAdapter(getContext(), languageItemList);
        languageListView.setAdapter(languageAdapter);

        languageListView.setOnItemClickListener((parent, view, position, id) -> {
            // nastavit position ako selected, zobrazit
            for (LanguageItem lii : languageItemList) {
                lii.selected = false;
            }
            // Clearing every flag before setting this one leaves exactly one row checked, and
            // notifyDataSetChanged redraws the rows from the flags.
            LanguageItem li = languageItemList.get(position);
            li.selected = true;
            languageAdapter.notifyDataSetChanged();

            // nastavit dany lang ako vybrany
            LangManager lm = LangManager.getInstance();
            // Tapping the language already in use changes nothing beyond the check mark.
            if (!lm.getCurrentLanguage().equals(li.id)) {

                // The preference and LangManager are updated for any host; the locale refresh and
                // cache rebuild below run only when the host is a BaseActivity.
                PrefManager.getInstance().setAppLanguage(li.id);
                lm.setCurrentLanguage(li.id);

                FragmentActivity activity = getActivity();
                if (activity instanceof BaseActivity) {
                    // Set before refreshLocale so that a dialog created afterwards, which reads
                    // and clears this flag in onCreateView, opens on the language page again.
                    PrefManager.getInstance().setFRWLanguageChange(true);
                    ((BaseActivity) activity).refreshLocale();
                    // reset cached content and rebuild the search table
                    ContentLoader.invalidate();
                    GradeManager.invalidate();
                    SearchDAO searchDAO = new SearchDAO();
                    searchDAO.recreateTable(getContext());


                }

            }
        });



    }

}
