/*
 * Shows a dialog for one AnimalInfo with a Rive animation and five bulleted facts, sized to 80% of
 * the window on start and again on each configuration change. onCreateView reads the animal,
 * artboard name, auto-bind flag and track-progress flag from the arguments, fills the views
 * through buildView, then builds a RiveManager over the animation view. With progress tracking on,
 * the dialog opens in a dig mode: sound off, progress bar and hint shown, facts hidden.
 * RiveManager progress callbacks drive the bar, and its completion callback swaps to the facts
 * view and tells the OnDinoUncoveredListener, which is read at that moment.
 */
package com.zalladex.grammarlib.activity.streak;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.BulletSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.rive.runtime.kotlin.RiveAnimationView;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.R;
import com.zalladex.grammarlib.activity.dialog.AbstractDialogFragment;
import com.zalladex.grammarlib.config.RiveManager;
import com.zalladex.grammarlib.config.enums.AnimalInfo;
import com.zalladex.grammarlib.lib.Helper;

public class DialogStreakDinoDetail extends AbstractDialogFragment implements View.OnClickListener {
	TextView tHeader;
	View contDigHint;
	AnimalInfo animal;
	RiveManager riveManager;
	RiveAnimationView riveAnimal;
	ProgressBar progressBarDig;
	TextView tProgressLabel;
	View scrollViewAnimalInfo;
	TextView tDigHint;
	View scrollViewDigHint;
	private boolean trackProgress;
	/**
	 * Starts at -1 so the first progress callback, even one at 0%, always differs and updates the
	 * views.
	 */
	private int lastProgressPercent = -1;

	public interface OnDinoUncoveredListener {
		void onDinoUncovered();
	}

	/**
	 * May stay null, in which case completion only changes the views.
	 */
	private OnDinoUncoveredListener uncoveredListener;

	public void setOnDinoUncoveredListener(OnDinoUncoveredListener listener) {
		this.uncoveredListener = listener;
	}

	@Override
	public void onStart() {
		super.onStart();
		adjustDialogSize(0.80f, 0.80f);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		adjustDialogSize(0.80f, 0.80f);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_streak_dino_detail, container, false);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		Bundle args = getArguments();
		// The arguments bundle must carry these keys; a missing boolean key reads as false, which
		// turns off auto-bind and dig mode.
		animal = (AnimalInfo) args.getSerializable("animal_object");
    	String riveArtboardName = args.getString("animal_object_artboardname");
    	boolean autoBind = args.getBoolean("animal_object_autobind");
    	trackProgress = args.getBoolean("animal_object_track_progress");
		// Must run after trackProgress is read, since it sets header visibility from it, and
		// before RiveManager is built, since it assigns riveAnimal.
		buildView(view);

		riveManager = new RiveManager(animal, riveAnimal, riveArtboardName, autoBind);

		if (trackProgress) {
			riveManager.setSoundEnabled(false);
			progressBarDig.setVisibility(View.VISIBLE);
			tProgressLabel.setVisibility(View.VISIBLE);
			tProgressLabel.setText(getString(R.string.t_dig_progress, 0));
			contDigHint.setVisibility(View.VISIBLE);
			scrollViewDigHint.setVisibility(View.VISIBLE);
			scrollViewAnimalInfo.setVisibility(View.GONE);

			riveManager.setOnProgressListener(new RiveManager.OnProgressListener() {
				@Override
				public void onProgress(float fraction) {
					// A raw fraction of 0.95 already counts as full: 0.475 gives 50, 0.95 or more
					// clamps to 100, and the cast truncates, so 0.949 gives 99.
					int percent = (int) (Math.min(fraction / 0.95f, 1.0f) * 100);
					// Consecutive callbacks that round to the same percent skip the redundant bar
					// and text updates.
					if (percent != lastProgressPercent) {
						progressBarDig.setProgress(percent);
						tProgressLabel.setText(getString(R.string.t_dig_progress, percent));
						lastProgressPercent = percent;
					}
				}

				@Override
				public void onComplete() {
					// Sound was turned off for digging and comes back only once the animal is
					// uncovered.
					riveManager.enableSoundAndPlayInitial();
					progressBarDig.setProgress(100);
					tProgressLabel.setText(getString(R.string.t_dig_progress, 100));

					tHeader.setVisibility(View.VISIBLE);
					progressBarDig.setVisibility(View.GONE);
					tProgressLabel.setVisibility(View.GONE);
					contDigHint.setVisibility(View.GONE);
					scrollViewDigHint.setVisibility(View.GONE);
					scrollViewAnimalInfo.setVisibility(View.VISIBLE);

					if (uncoveredListener != null) {
						uncoveredListener.onDinoUncovered();
					}
				}
			});
		}

		// Called last, once the manager already has its sound setting and any progress listener.
		riveManager.init();

		return view;
	}

	private void buildView(View view) {
		tHeader = view.findViewById(R.id.TextViewHeader);
		tHeader.setText(animal.getNameResId());
		// INVISIBLE rather than GONE keeps the header's space, so showing it on completion does
		// not shift the layout.
		tHeader.setVisibility(trackProgress ? View.INVISIBLE : View.VISIBLE);
		// Name length picks a style band: 12 characters gets TextExtraBig, 18 gets TextBigPlus, 25
		// gets TextBig, and 10 or fewer keep the layout's own style.
		int len = tHeader.getText().toString().length();
		if (len > 20)
			tHeader.setTextAppearance(AppLib.getContext(), R.style.TextBig);
		else if (len > 15)
			tHeader.setTextAppearance(AppLib.getContext(), R.style.TextBigPlus);
		else if (len > 10)
			tHeader.setTextAppearance(AppLib.getContext(), R.style.TextExtraBig);
		// Color and typeface are set after setTextAppearance because a style can overwrite them.
		tHeader.setTextColor(Helper.getColor(getContext(), R.color.text_green));
		tHeader.setTypeface(AppLib.typefaceCondensedBlack);

		tHeader.setOnClickListener(this);

		buildFact(view, R.id.TextViewFact1, animal.getFactResId1());
		buildFact(view, R.id.TextViewFact2, animal.getFactResId2());
		buildFact(view, R.id.TextViewFact3, animal.getFactResId3());
		buildFact(view, R.id.TextViewFact4, animal.getFactResId4());
		buildFact(view, R.id.TextViewFact5, animal.getFactResId5());

		ImageView close = view.findViewById(R.id.ButtonClose);
		close.setOnClickListener(this);

		riveAnimal = view.findViewById(R.id.RiveAnimationViewAnimal);

		progressBarDig = view.findViewById(R.id.ProgressBarDig);
		tProgressLabel = view.findViewById(R.id.TextViewProgressLabel);

		scrollViewAnimalInfo = view.findViewById(R.id.ScrollViewAnimalInfo);

		tDigHint = view.findViewById(R.id.TextViewDigHint);
		tDigHint.setTypeface(AppLib.typefaceBold);

		contDigHint = view.findViewById(R.id.ContDigHint);
		scrollViewDigHint = view.findViewById(R.id.ScrollViewDigHint);
	}

	private void buildFact(View view, int id, int resId) {
		TextView t = view.findViewById(id);
		t.setTypeface(AppLib.typefaceCondensedMedium);
		String s = getString(resId);
		SpannableString ss = new SpannableString(s);
		// Gap of 15 px, white bullet. The span covers the whole fact.
		ss.setSpan(new BulletSpan(15, Color.WHITE), 0, s.length(), 0);
		t.setText(ss);
	}

	@Override
	public void onClick(View v) {
		// Clicks within 500 ms of the last accepted one are dropped; mLastClickTime comes from
		// AbstractDialogFragment.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 500)
			return;
		mLastClickTime = SystemClock.elapsedRealtime();

		int bId = v.getId();
		if (bId == R.id.ButtonClose)
			dismiss();
	}

	@Override
    public void onDestroy() {
    	super.onDestroy();
		// riveManager is created in onCreateView, so this releases the manager built for this
		// view.
		riveManager.destroy();
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
