/*
 * Shows the streak leaderboard: loads ranked entries for a period filter, renders one row per
 * entry, and lets the user submit their streak points under a nickname. onViewCreated sets up the
 * views, header, submit label and first load, and onResume refreshes the header and label. A
 * single GameLeaderboardRestClient serves both loading and submitting. Each call replaces the
 * client's one response listener before sending, so responses are handled by whichever listener
 * was set last. Submitting asks for a nickname first when none is stored, builds the request
 * through StreakManager, and reloads the list on success.
 */
package com.zalladex.grammarlib.activity.streak;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.R;
import com.zalladex.grammarlib.activity.dialog.AbstractDialogFragment;
import com.zalladex.grammarlib.activity.dialog.DialogEnterName;
import com.zalladex.grammarlib.config.StreakManager;
import com.zalladex.grammarlib.config.enums.EnumStreakBadge;
import com.zalladex.grammarlib.lib.Helper;
import com.zalladex.grammarlib.lib.HttpHelper;
import com.zalladex.grammarlib.model.GameLeaderboard;
import com.zalladex.grammarlib.model.User;
import com.zalladex.grammarlib.net.AbstractRestClientOKHttp;
import com.zalladex.grammarlib.net.GameLeaderboardRestClient;
import com.zalladex.grammarlib.net.msg.GameLeaderboardRequest;
import com.toastfix.toastcompatwrapper.ToastHandler;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.Response;

public class StreakLeaderboardFragment extends Fragment implements View.OnClickListener {

	/**
	 * These values are sent unchanged as the period argument of getLeaderboard.
	 */
	private static final int FILTER_ALL_TIME = 0;
	private static final int FILTER_WEEK = 7;
	private static final int FILTER_MONTH = 30;

	private LinearLayout listContainer;
	private ProgressBar progressBar;
	private ProgressBar pbSubmit;
	private TextView tEmpty;
	private TextView tScoreSubmitted;
	private Button bFilterWeek;
	private Button bFilterMonth;
	private Button bFilterAll;
	private Button bSubmit;
	private GameLeaderboardRestClient restClient;
	/**
	 * Entries in server order; a row's rank is its index plus one.
	 */
	private List<GameLeaderboard> list;
	private int currentFilter = FILTER_ALL_TIME;

	/**
	 * Time of the last accepted click, used to drop clicks less than 500 ms apart.
	 */
	private long mLastClickTime = 0;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_streak_leaderboard, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listContainer = view.findViewById(R.id.ContStreakLeaderboardList);
		progressBar = view.findViewById(R.id.ProgressBarStreakLeaderboard);
		pbSubmit = view.findViewById(R.id.ProgressBarSubmit);
		tEmpty = view.findViewById(R.id.TextEmpty);
		tEmpty.setTypeface(AppLib.typefaceBold);

		bFilterWeek = view.findViewById(R.id.ButtonFilterWeek);
		bFilterWeek.setTypeface(AppLib.typefaceBold);
		bFilterWeek.setOnClickListener(this);
		bFilterAll = view.findViewById(R.id.ButtonFilterAll);
		bFilterAll.setTypeface(AppLib.typefaceBold);
		bFilterAll.setOnClickListener(this);
		bFilterAll.setSelected(true);
		bFilterMonth = view.findViewById(R.id.ButtonFilterMonth);
		bFilterMonth.setTypeface(AppLib.typefaceBold);
		bFilterMonth.setOnClickListener(this);

		bSubmit = view.findViewById(R.id.ButtonSubmitStreak);
		bSubmit.setTypeface(AppLib.typefaceBold);
		bSubmit.setOnClickListener(this);

		TextView tYourRankLabel = view.findViewById(R.id.TextYourRankLabel);
		tYourRankLabel.setTypeface(AppLib.typefaceNormal);
		TextView tHallTitle = view.findViewById(R.id.TextHallTitle);
		tHallTitle.setTypeface(AppLib.typefaceBold);

		restClient = new GameLeaderboardRestClient(getActivity());

		updateSubmitButtonLabel();
		// -1 shows "--" as the rank until a rendered list finds the user.
		updateHeader(-1);
		loadLeaderboard();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateSubmitButtonLabel();
		updateHeader(-1);
	}

	private void onSubmitClicked() {
		if (!HttpHelper.isConnected(getActivity())) {
			ToastHandler.showToast(getActivity(), getString(R.string.msg_no_net), Toast.LENGTH_SHORT);
			return;
		}

		User user = AppLib.getUser_2();
		// A null or empty nickname sends the user through the name dialog; otherwise the result is
		// submitted at once.
		if (user.getNick() == null || user.getNick().isEmpty()) {
			openDialogEnterUserName();
		} else {
			submitResult(user.getNick());
		}
	}

	private void openDialogEnterUserName() {
		DialogEnterName dialog = new DialogEnterName();
		// After the dialog closes, submission goes ahead only if a nickname was saved, so
		// cancelling submits nothing.
		dialog.setOnFragmentClosedListener(new AbstractDialogFragment.OnFragmentClosedListener() {
			@Override
			public void onClosed() {
				User user = AppLib.getUser_2();
				if (user.getNick() != null && !user.getNick().isEmpty()) {
					updateHeader(-1);
					submitResult(user.getNick());
				}
			}
		});
		dialog.show(getActivity().getSupportFragmentManager(), "tag_dialog_enter_user_info");
	}

	private void submitResult(String nickname) {
		// The request pairs the nickname with the device's ANDROID_ID; a null request from
		// StreakManager means the streak is not eligible.
		String androidId = Settings.Secure.getString(getActivity().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		GameLeaderboardRequest request = StreakManager.getInstance()
				.buildLeaderboardRequest(nickname, androidId);

		if (request == null) {
			ToastHandler.showToast(getActivity(), getString(R.string.streak_submit_not_eligible), Toast.LENGTH_SHORT);
			return;
		}

		// The spinner takes the button's place while the request runs, and both are restored in
		// the callback whether it succeeds or fails.
		pbSubmit.setVisibility(View.VISIBLE);
		bSubmit.setVisibility(View.INVISIBLE);

		// Replaces any listener set by loadLeaderboard; on success the response string is placed
		// into the success message.
		restClient.setOnResponseRetrievedListener((success, response, source) -> {
			// The response can arrive after the fragment is detached, when getActivity is null, so
			// nothing is touched then.
			if (getActivity() == null) return;

			pbSubmit.setVisibility(View.GONE);
			bSubmit.setVisibility(View.VISIBLE);

			if (success) {
				bSubmit.setText(R.string.streak_score_submitted);
				bSubmit.setTextColor(Helper.getColor(getContext(), R.color.button_green));
				Drawable dr = getResources().getDrawable(R.drawable.done);
				dr.setBounds(0, 0, Helper.dpToPx(30), Helper.dpToPx(24));
				bSubmit.setCompoundDrawables(dr, null, null, null);

				String msg = getString(R.string.streak_submit_success, response);
				ToastHandler.showToast(getActivity(), msg, Toast.LENGTH_LONG);
				// The button stays disabled until onResume calls updateSubmitButtonLabel, which
				// enables it again and resets its text if points are above zero.
				bSubmit.setEnabled(false);
				// loadLeaderboard installs its own listener before the next request goes out.
				loadLeaderboard();
			} else {
				ToastHandler.showToast(getActivity(), getString(R.string.msg_error_network), Toast.LENGTH_SHORT);
			}
		});

		restClient.postResult(request);
	}

	private void updateSubmitButtonLabel() {
		int points = StreakManager.getInstance().getStreakPoints();
		// Zero or negative points leave nothing to submit, so the button is disabled.
		if (points <= 0) {
			bSubmit.setText(getString(R.string.streak_submit_button_empty));
			bSubmit.setEnabled(false);
		} else {
			bSubmit.setText(getString(R.string.streak_submit_button_with_points, points));
			bSubmit.setEnabled(true);
		}
	}

	private void loadLeaderboard() {
		if (!HttpHelper.isConnected(getActivity())) {
			ToastHandler.showToast(getActivity(), getString(R.string.msg_no_net), Toast.LENGTH_SHORT);
			return;
		}

		progressBar.setVisibility(View.VISIBLE);
		// The old list is hidden, but keeps its space, while loading.
		listContainer.setVisibility(View.INVISIBLE);
		tEmpty.setVisibility(View.GONE);

		restClient.setOnResponseRetrievedListener(new AbstractRestClientOKHttp.OnResponseRetrievedListener() {
			@Override
			public void onResponse(boolean success, String json, Response response) {
				if (getActivity() == null) return;

				progressBar.setVisibility(View.GONE);

				// On failure the message goes into the empty-state text and the list container
				// stays invisible.
				if (!success) {
					tEmpty.setText(getString(R.string.msg_error_network));
					tEmpty.setVisibility(View.VISIBLE);
					return;
				}

				try {
					// Expects a JSON array. A null result, such as from an empty body, or an empty
					// array shows the empty message, and any parse exception is reported to
					// Crashlytics and shown as a network error.
					GameLeaderboard[] results = new Gson().fromJson(json, GameLeaderboard[].class);
					if (results != null && results.length > 0) {
						list = Arrays.asList(results);
						renderList();
					} else {
						tEmpty.setText(getString(R.string.streak_leaderboard_empty));
						tEmpty.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					FirebaseCrashlytics.getInstance().recordException(
							new Exception("Error parsing streak leaderboard: " + e));
					tEmpty.setText(getString(R.string.msg_error_network));
					tEmpty.setVisibility(View.VISIBLE);
				}
			}
		});

		restClient.getLeaderboard(StreakManager.GAME_ID_STREAK_LEADERBOARD, currentFilter);
	}

	private void renderList() {
		// Old rows are cleared first so that a reload after a filter change replaces the list
		// instead of appending to it.
		listContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		String myNickname = AppLib.getUser_2().getNick();
		int myRank = -1;

		for (int i = 0; i < list.size(); i++) {
			GameLeaderboard p = list.get(i);
			View row = inflater.inflate(R.layout.item_streak_leaderboard, listContainer, false);

			TextView tRank = row.findViewById(R.id.TextRank);
			TextView tNick = row.findViewById(R.id.TextNick);
			TextView tPoints = row.findViewById(R.id.TextPoints);
			ImageView imgBadge = row.findViewById(R.id.ImageBadge);

			tRank.setTypeface(AppLib.typefaceBold);
			tNick.setTypeface(AppLib.typefaceNormal);
			tPoints.setTypeface(AppLib.typefaceBold);

			tRank.setText(String.valueOf(i + 1));
			tNick.setText(p.getNickname());
			tPoints.setText(String.format(Locale.getDefault(), "%d", p.getPoints()));

			// Server levels are one-based, so level 3 maps to badge index 2; when fromIndex gives
			// null, the row shows no badge.
			EnumStreakBadge badge = EnumStreakBadge.fromIndex(p.getLevel() - 1);
			if (badge != null) {
				imgBadge.setImageResource(badge.badgeImageResId);
				imgBadge.setVisibility(View.VISIBLE);
			} else {
				imgBadge.setVisibility(View.GONE);
			}

			// Matching is by case-insensitive nickname; if several rows match, all are highlighted
			// and the last one's rank is kept.
			if (myNickname != null && myNickname.equalsIgnoreCase(p.getNickname())) {
				myRank = i + 1;
				row.setBackgroundColor(Helper.getColor(getActivity(), R.color.streak_leaderboard_me));
			}

			listContainer.addView(row);
		}

		listContainer.setVisibility(View.VISIBLE);
		// Passes -1 when the user's nickname is not in the list, which shows "--".
		updateHeader(myRank);
	}

	private void updateHeader(int rank) {
		View v = getView();
		// There is no view before onCreateView or after the view is destroyed, and then nothing is
		// updated.
		if (v == null) return;

		TextView tRank = v.findViewById(R.id.TextHeaderRank);
		TextView tNickname = v.findViewById(R.id.TextHeaderNickname);
		TextView tBest = v.findViewById(R.id.TextHeaderPoints);
		ImageView imgBadge = v.findViewById(R.id.ImageHeaderBadge);

		tRank.setTypeface(AppLib.typefaceBold);
		tNickname.setTypeface(AppLib.typefaceBold);
		tBest.setTypeface(AppLib.typefaceNormal);

		if (rank > 0) {
			tRank.setText(String.valueOf(rank));
		} else {
			tRank.setText("--");
		}

		User user = AppLib.getUser_2();
		if (user.getNick() != null && !user.getNick().isEmpty()) {
			tNickname.setText(user.getNick());
		} else {
			tNickname.setText(R.string.streak_leaderboard_no_nickname);
		}

		StreakManager sm = StreakManager.getInstance();
		int bestPoints = sm.getStreakData().getBestTotalPoints();
		tBest.setText(String.valueOf(bestPoints));

		// Finds the highest index among the badges the user holds, or -1 if none.
		int bestBadgeIndex = -1;
		for (EnumStreakBadge badge : EnumStreakBadge.values()) {
			if (sm.hasBadge(badge.index) && badge.index > bestBadgeIndex) {
				bestBadgeIndex = badge.index;
			}
		}

		if (bestBadgeIndex >= 0) {
			// Looks the badge up by position in values(), so each badge's index must equal its
			// position.
			EnumStreakBadge best = EnumStreakBadge.values()[bestBadgeIndex];
			imgBadge.setImageResource(best.badgeImageResId);
			imgBadge.setVisibility(View.VISIBLE);
		} else {
			// With no badge earned, the header shows HATCHLING_KEEPER's badgeShImageResId image
			// instead.
			imgBadge.setImageResource(EnumStreakBadge.HATCHLING_KEEPER.badgeShImageResId);
			imgBadge.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		int bId = v.getId();
		if (bId == R.id.ButtonFilterWeek) {
			updateFilterButton(false, true, false, false);
		} else if (bId == R.id.ButtonFilterMonth) {
			updateFilterButton(false, false, true, false);
		} else if (bId == R.id.ButtonFilterAll) {
			updateFilterButton(false, false, false, true);
		} else if (bId == R.id.ButtonSubmitStreak) {
			onSubmitClicked();
		}
	}

	private void updateFilterButton(boolean w, boolean week, boolean month, boolean all) {
		bFilterWeek.setSelected(week);
		bFilterMonth.setSelected(month);
		bFilterAll.setSelected(all);
		// Week maps to 7, month to 30 and all time to 0; every filter click reloads, even when the
		// same filter is chosen again.
		currentFilter = week ? FILTER_WEEK : (month ? FILTER_MONTH : FILTER_ALL_TIME);
		loadLeaderboard();
	}
}
