package com.evrotra.mpo.vl.erkc.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.evrotra.mpo.vl.erkc.R;

/**
 * EditableField variant whose icon shows whether the value is confirmed. An unconfirmed icon
 * pulses while the field is attached to a window.
 */
public class ConfirmedField extends EditableField {

	private boolean isConfirm;
	private AppCompatImageView confirmIcon;

	private AnimatorSet alphaAnim;

	public ConfirmedField(Context context) {
		super(context);
	}

	public ConfirmedField(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConfirmedField(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Overrides the parent's inflate hook so this layout, which holds confirmIcon, is used. init()
	 * calls super.init() first.
	 */
	@Override
	protected void inflate(){
		inflate(getContext(), R.layout.view_confimed_field, this);
	}

	@Override
	protected void init(){
		super.init();

		confirmIcon = findViewById(R.id.confirmIcon);
		initAnimations();
		// The field starts unconfirmed, so the pulse runs from creation.
		setConfirm(false);
	}

	public void confirmButtonClick(){
		if (isConfirm()) {
			Toast.makeText(getContext(), R.string.emailConfirmed, Toast.LENGTH_LONG).show();
		}else{
			if (!getText().isEmpty()) {
				Toast.makeText(getContext(), R.string.emailNotConfirmed, Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(getContext(), R.string.emailNotEntered, Toast.LENGTH_LONG).show();
			}
		}
	}

	private void initAnimations(){
		alphaAnim = new AnimatorSet();
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(confirmIcon, "alpha", 1f, .5f);
		fadeOut.setDuration(1_000);
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(confirmIcon, "alpha", .5f, 1f);
		fadeIn.setDuration(1_000);
		// The icon fades 1→0.5 over 1 s and back over 1 s. onAnimationEnd restarts it while
		// unconfirmed and attached to a window, giving a 2 s pulse for as long as the field is
		// shown; onAttachedToWindow starts it again. end() in setConfirm also triggers
		// onAnimationEnd, but isConfirm is already true by then, so there is no restart.
		alphaAnim.playSequentially(fadeOut, fadeIn);
		alphaAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (!isConfirm() && isAttachedToWindow()){
					alphaAnim.start();
				}
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!isConfirm() && !alphaAnim.isRunning()){
			alphaAnim.start();
		}
	}

	public boolean isConfirm() {
		return isConfirm;
	}

	public void setConfirm(boolean confirm) {
		// Empty text can never be confirmed, whatever is passed in.
		if (!getText().isEmpty()){
			isConfirm = confirm;
		}else{
			isConfirm = false;
		}
		if (isConfirm()){
			confirmIcon.setImageResource(R.drawable.ic_ok);
			if (alphaAnim.isRunning()){
				alphaAnim.end();
			}
		}else{
			confirmIcon.setImageResource(R.drawable.ic_attention);
			if (!alphaAnim.isRunning()){
				alphaAnim.start();
			}
		}
		// The same click action is attached again on every call; a status shows the icon that
		// hideConfirmIcon hid until the status was known.
		confirmIcon.setOnClickListener(v -> confirmButtonClick());
		confirmIcon.setVisibility(VISIBLE);
	}

	public void hideConfirmIcon(){
		confirmIcon.setVisibility(GONE);
	}
}
