/*
 * Asks the user to pick male or female and passes the choice to a parent fragment, after a
 * two-step showcase that highlights each radio button. onAttach takes the listener from the parent
 * fragment only when it implements GenderSelectListener, and onDetach drops it. initViews queues
 * two FancyShowCaseViews, each keyed by an id for showOnce, whose step layout is inflated into a
 * shared base view. The close button cancels the whole queue, while tapping the content hides only
 * the current step. Confirming reports "male" when radioMale is checked and "female" otherwise.
 */
package com.pelvoria.vidcon.screen.dialog;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.screen.base.BaseDialogFragment;

import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.OnViewInflateListener;

public class GenderDialog extends BaseDialogFragment {
	/**
	 * Callback through which the chosen gender string leaves the dialog.
	 */
	public interface GenderSelectListener {
		void onGenderSelected(String gender);
	}

	@BindView(R.id.radioMale) AppCompatRadioButton radioMale;
	@BindView(R.id.radioFemale) AppCompatRadioButton radioFemale;

	@BindColor(R.color.bg_showcase) int colorBgShowcase;

	/**
	 * Kept as a field so the click handlers made in setupShowcaseView act on this same queue.
	 */
	FancyShowCaseQueue showcaseSequence;

	GenderSelectListener listener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only a parent fragment is checked, not the host activity; with any other parent the
		// listener stays null.
		if(getParentFragment() instanceof GenderSelectListener) {
			listener = (GenderSelectListener) getParentFragment();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_gender;
	}

	@Override
	public void initViews(View view) {
		showShowcases();
	}

	private void showShowcases() {
		// Both steps use radius factor 1, and each id goes to showOnce so a step already shown is
		// not shown again.
		showcaseSequence = new FancyShowCaseQueue()
				.add(buildShowcase("gender_sc1", radioMale, R.layout.v_sc_gender_1, 1d))
				.add(buildShowcase("gender_sc2", radioFemale, R.layout.v_sc_gender_2, 1d));

		showcaseSequence.show();
	}

	/**
	 * closeOnTouch(false) leaves dismissal to the buttons wired in setupShowcaseView; layout is
	 * final because the inflate callback captures it.
	 */
	private FancyShowCaseView buildShowcase(String showcaseId, View targetView, final int layout, double scale) {
		return new FancyShowCaseView.Builder(getActivity())
				.focusOn(targetView)
				.closeOnTouch(false)
				.fitSystemWindows(true)
				.focusCircleRadiusFactor(scale)
				.backgroundColor(colorBgShowcase)
				.customView(R.layout.v_sc_base, new OnViewInflateListener() {
					@Override
					public void onViewInflated(View showcaseView) {
						setupShowcaseView(layout, showcaseView);
					}
				})
				.showOnce(showcaseId)
				.build();
	}

	private void setupShowcaseView(int layout, View showcaseView) {
		// The step-specific layout is inflated into the s_content container of the shared
		// v_sc_base view.
		ViewGroup container = showcaseView.findViewById(R.id.s_content);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layout, container);

		showcaseView.findViewById(R.id.btnClose)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Cancel is posted so it runs after the current click has finished
						// dispatching.
						view.post(new Runnable() {
							@Override
							public void run() {
								showcaseSequence.cancel(true);
							}
						});
					}
				});

		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view.post(new Runnable() {
					@Override
					public void run() {
						// Hides only the step now shown, unlike the close button, which cancels
						// the queue.
						showcaseSequence.getCurrent().hide();
					}
				});
			}
		});
	}

	@OnClick({R.id.btnCancel, R.id.btnLogin})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btnCancel:
				dismiss();
				break;
			case R.id.btnLogin:
				// This branch does not dismiss the dialog; closing after a choice is left to the
				// listener.
				listener.onGenderSelected(radioMale.isChecked() ? "male" : "female");
				break;
		}
	}
}
