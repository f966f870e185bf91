/*
 * Configurable message dialog. Callers set a title, a message, an optional icon, an optional list
 * adapter and up to two buttons, and initViews turns that state into view content and visibility.
 * A button is shown only when its ActionListener is set, and the divider hides if either button is
 * absent. A styled SpannableStringBuilder message takes precedence over the plain string. The
 * setters only store values that initViews reads, so they take effect only when called before the
 * views are set up.
 */
package com.pelvoria.vidcon.screen.dialog;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.listener.ActionListener;
import com.pelvoria.vidcon.screen.base.BaseDialogFragment;

public class GenericDialog extends BaseDialogFragment {
	@BindView(R.id.txtTitle) TextView txtTitle;
	@BindView(R.id.txtMessage) TextView txtMessage;
	@BindView(R.id.imgMessage) ImageView imgMessage;
	@BindView(R.id.listGeneral) RecyclerView listGeneral;
	@BindView(R.id.btnLeft) TextView btnLeft;
	@BindView(R.id.btnRight) TextView btnRight;
	@BindView(R.id.divider) View divider;

	/**
	 * A null action hides its button in initViews and makes clicks on it do nothing.
	 */
	ActionListener leftAction;
	ActionListener rightAction;

	RecyclerView.Adapter adapter;

	/**
	 * Empty defaults let initViews call length() and setText even when no setter ran.
	 */
	String title = "";
	String messageText = "";
	String leftText = "";
	String rightText = "";

	SpannableStringBuilder message;

	/**
	 * -1 marks these three resource ids as unset; the color fields hold resource ids, not color
	 * values.
	 */
	int iconResId = -1;
	int leftBackgroundColor = -1;
	int leftTextColor = -1;

	@Override
	public int getLayoutId() {
		return R.layout.dialog_general;
	}

	@Override
	public void initViews(View view) {
		if(leftAction == null) {
			btnLeft.setVisibility(View.GONE);
			// The divider hides when either button is missing, so it shows only between two
			// buttons.
			divider.setVisibility(View.GONE);
		} else {
			btnLeft.setText(leftText);
		}

		if(rightAction == null) {
			btnRight.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		} else {
			btnRight.setText(rightText);
		}

		if(iconResId == -1) {
			imgMessage.setVisibility(View.GONE);
		} else {
			imgMessage.setImageResource(iconResId);
		}

		// An empty title hides the title view instead of leaving a blank line.
		if(title.length() > 0) {
			txtTitle.setText(title);
		} else {
			txtTitle.setVisibility(View.GONE);
		}

		// If both a plain and a styled message were set, only the styled one shows, because it is
		// checked first.
		if(message == null) {
			txtMessage.setText(messageText);
		} else {
			txtMessage.setText(message, TextView.BufferType.SPANNABLE);
		}


		if(message == null && messageText == null) {
			txtMessage.setVisibility(View.GONE);
		}

		if(adapter == null) {
			listGeneral.setVisibility(View.GONE);
		} else {
			// The adapter gets a vertical LinearLayoutManager; with no adapter the list is hidden.
			listGeneral.setLayoutManager(new LinearLayoutManager(getContext()));
			listGeneral.setAdapter(adapter);
		}

		if(leftBackgroundColor != -1) {
			// The stored resource id is resolved here, e.g. setLeftBackgroundColor(R.color.x)
			// leads to ContextCompat.getColor on that id.
			btnLeft.setBackgroundColor(ContextCompat.getColor(getContext(), leftBackgroundColor));
		}

		if(leftTextColor != -1) {
			btnLeft.setTextColor(ContextCompat.getColor(getContext(), leftTextColor));
		}
	}

	public void setLeftBackgroundColor(int colorResId) {
		leftBackgroundColor = colorResId;
	}

	public void setLeftTextColor(int colorResId) {
		leftTextColor = colorResId;
	}

	@OnClick({R.id.btnLeft, R.id.btnRight})
	void genericAction(View view){
		switch(view.getId()) {
			case R.id.btnLeft:
				// Null checks matter only if a hidden button is clicked, since a null action hides
				// its button.
				if(leftAction != null) leftAction.onAction();
				break;

			case R.id.btnRight:
				if(rightAction != null) rightAction.onAction();
				break;
		}
	}

	public void setLeftButton(String leftText, ActionListener action) {
		this.leftText = leftText;
		leftAction = action;
	}

	public void setRightButton(String rightText, ActionListener action) {
		this.rightText = rightText;
		rightAction = action;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		messageText = message;
	}

	public void setStyledMessage(SpannableStringBuilder message) {
		this.message = message;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}
}
