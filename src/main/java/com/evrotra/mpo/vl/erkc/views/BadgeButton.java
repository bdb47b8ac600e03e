/*
 * An icon with a count badge. The int setter turns a count into badge text, and the String setter
 * shows or hides the badge. Each non-empty text also schedules a bell animation on the icon two
 * seconds later.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrotra.mpo.vl.erkc.R;

public class BadgeButton extends ConstraintLayout {

	private AppCompatImageView icon;
	private AppCompatTextView badge;
	private String badgeText;

	public BadgeButton(Context context) {
		super(context);
		init();
	}

	public BadgeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BadgeButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init(){
		inflate(getContext(), R.layout.view_badge_button, this);

		icon = findViewById(R.id.icon);
		badge = findViewById(R.id.badge);

	}

	public String getBadgeText() {
		return badgeText;
	}

	public void setBadgeText(int badgeText) {
		// Example: 0 or a negative count gives an empty string, which hides the badge; 7 gives
		// "7"; 150 gives "99+".
		if (badgeText > 0){
			if (badgeText > 99){
				setBadgeText("99+");
			}else{
				setBadgeText("" + badgeText);
			}
		}else{
			setBadgeText("");
		}
	}

	public void setBadgeText(String badgeText) {
		// A null value is ignored completely, keeping both the previous text and the badge
		// visibility.
		if (badgeText != null) {
			this.badgeText = badgeText;
			if (badgeText.length() > 0) {
				badge.setText(badgeText);
				badge.setVisibility(VISIBLE);
				// new Handler() binds to the calling thread's Looper, so this must run on a thread
				// that has one, such as the UI thread. Every call with non-empty text posts
				// another ring.
				new Handler().postDelayed(this::ring, 2_000);
			} else {
				badge.setVisibility(INVISIBLE);
			}
		}
	}

	private void ring(){
		icon.startAnimation(AnimationUtils.loadAnimation( getContext(), R.anim.animation_bell ));
	}
}
