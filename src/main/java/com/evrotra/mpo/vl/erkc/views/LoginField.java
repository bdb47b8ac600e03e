/*
 * A login input that switches between a phone editor and a plain text editor according to a
 * checkbox. Checkbox changes arrive in onCheckedChanged, which shows one editor, hides the other
 * and focuses the visible one. When the phone editor reports that its mask was deleted, the
 * checkbox is cleared and the text editor takes over. getLogin and setLogin read or write
 * whichever editor the checkbox currently selects.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;

import com.evrotra.mpo.vl.erkc.R;

public class LoginField extends LinearLayout implements CompoundButton.OnCheckedChangeListener, PhoneEditText.MaskDeleteListener {

	private PhoneEditText phoneLogin;
	private AppCompatEditText textLogin;
	private AppCompatCheckBox loginIsPhone;

	/**
	 * Skips setAttributes, so the checkbox and the visible editor stay as the layout defines them.
	 */
	public LoginField(Context context) {
		super(context);
		init();
	}

	public LoginField(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		setAttributes(context, attrs);
	}

	public LoginField(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
		setAttributes(context, attrs, defStyleAttr);
	}

	private void init() {
		inflate(getContext(), R.layout.view_login_field, this);
		phoneLogin = findViewById(R.id.phoneLogin);
		phoneLogin.setMaskDeleteListener(this);
		textLogin = findViewById(R.id.textLogin);
		loginIsPhone = findViewById(R.id.loginIsPhone);
		loginIsPhone.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked){
			showPhoneLogin();
			// A phone value shorter than three characters is cleared when switching to phone mode.
			if (phoneLogin.length() < 3) {
				phoneLogin.clear();
			}
		} else {
			showTextLogin();
		}
	}

	@Override
	public void onMaskDeleted() {
		// Unchecking the box triggers onCheckedChanged, which already shows the text editor; the
		// explicit call also covers the case where the box was already unchecked and no change
		// event fired.
		setLoginIsPhone(false);
		showTextLogin();
	}

	private void showTextLogin() {
		phoneLogin.setVisibility(View.GONE);
		textLogin.setVisibility(View.VISIBLE);
		textLogin.requestFocus();
	}

	private void showPhoneLogin() {
		phoneLogin.setVisibility(View.VISIBLE);
		textLogin.setVisibility(View.GONE);
		phoneLogin.requestFocus();
	}

	@Override
	public void setEnabled(boolean enabled) {
		phoneLogin.setEnabled(enabled);
		textLogin.setEnabled(enabled);
	}

	private void setAttributes(Context context, AttributeSet attrs){
		setAttributes(context.obtainStyledAttributes(attrs, R.styleable.LoginField));
	}

	private void setAttributes(Context context, AttributeSet attrs, int defStyleAttr){
		setAttributes(context.obtainStyledAttributes(attrs, R.styleable.LoginField, defStyleAttr, 0));
	}

	private void setAttributes(TypedArray typedArray){
		try {
			// Phone mode is the default when the attribute is absent, and no length limit applies
			// to the text editor.
			setLoginIsPhone(typedArray.getBoolean(0, true));
			setMaxLength(typedArray.getInt(1, Integer.MAX_VALUE));
		} finally {
			typedArray.recycle();
		}
	}

	/**
	 * Replaces any existing filters on the text editor with this single length limit; the phone
	 * editor is not limited.
	 */
	public void setMaxLength(int value){
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(value);
		textLogin.setFilters(filterArray);
	}

	public void setLoginIsPhone(boolean isPhone) {
		loginIsPhone.setChecked(isPhone);
	}

	public boolean isLoginIsPhone(){
		return loginIsPhone.isChecked();
	}

	public String getLogin() {
		if (isLoginIsPhone()){
			return phoneLogin.getLogin();
		} else {
			return textLogin.getText() != null ? textLogin.getText().toString() : "";
		}
	}

	public void setLogin(String value) {
		if (isLoginIsPhone()){
			phoneLogin.setPhone(value);
		} else {
			textLogin.setText(value);
		}
	}
}
