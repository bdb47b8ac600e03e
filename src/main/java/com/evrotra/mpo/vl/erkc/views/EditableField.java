/*
 * A labelled, read-only value row whose edit button opens a dialog for changing the value.
 * Clicking the button runs editButtonClick, which may first show a confirmation alert and then
 * opens the edit dialog. That dialog copies the current value, hint and keyboard type into its own
 * input. On confirm, the new text goes to the ValueChangeListener and is then written back through
 * setText. The fields fieldType, valueFormat, warningText and changeDialogTitle are set from XML
 * attributes or setters and are read only when the dialog is built or when text is set or read.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.common.Dialogs.DialogButton;

import static com.evrotra.mpo.vl.erkc.common.Dialogs.alert;

public class EditableField extends LinearLayout {

	/**
	 * Chooses the keyboard input type in showChangeWindow; a value outside these constants falls
	 * to the plain-text branch there.
	 */
	public static class FieldType {
		public static final int text = 0;
		public static final int phone = 1;
		public static final int email = 2;
		public static final int decimal = 3;
	}

	/**
	 * Only currency changes behaviour in this class, in setText and getText; text and decimal
	 * store the value exactly as given.
	 */
	public static class ValueFormat {
		public static final int text = 0;
		public static final int decimal = 1;
		public static final int currency = 2;
	}

	public static class TextStyle {
		public static final int normal = 0;
		public static final int bold = 1;
		public static final int italic = 2;
	}

	public interface ValueChangeListener {
		void valueChanged(EditableField sender, String value);
	}

	/**
	 * When null or empty, editButtonClick goes straight to the edit dialog with no confirmation
	 * step.
	 */
	private String warningText = null;
	private String changeDialogTitle;
	private AppCompatEditText field;
	private AppCompatTextView label;
	private AppCompatImageButton editButton;
	private ValueChangeListener valueChangeListener;
	private int valueFormat;
	private int fieldType;

	/**
	 * This constructor never calls setAttributes, so fieldType and valueFormat stay 0 (text), and
	 * the dialog title stays null until a setter is called.
	 */
	public EditableField(Context context) {
		super(context);
		inflate();
		init();
	}

	public EditableField(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate();
		init();
		setAttributes(context, attrs);
	}

	public EditableField(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate();
		init();
		setAttributes(context, attrs, defStyleAttr);
	}

	/**
	 * A subclass may override this to inflate another layout, but that layout must contain the ids
	 * field, label and editButton, because init looks them up right after this call.
	 */
	protected void inflate(){
		inflate(getContext(), R.layout.view_editable_field, this);
	}

	protected void init() {
		field = findViewById(R.id.field);
		label = findViewById(R.id.label);
		editButton = findViewById(R.id.editButton);
		editButton.setOnClickListener(v -> editButtonClick());
	}

	/**
	 * Does nothing unless the context is an Activity, because both dialogs are built with the
	 * context cast to Activity.
	 */
	public void editButtonClick(){
		if (getContext() instanceof Activity){
			if (warningText != null && !warningText.equals("")){
				showWarning();
			} else {
				showChangeWindow();
			}
		}
	}

	/**
	 * The enabled state is kept only on the edit button; INVISIBLE rather than GONE keeps the
	 * button's space, so the row's layout does not shift.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		editButton.setEnabled(enabled);
		editButton.setVisibility(enabled ? VISIBLE : INVISIBLE);
	}

	@Override
	public boolean isEnabled() {
		return editButton.isEnabled();
	}

	/**
	 * Only the positive button continues to the edit dialog; cancel has no handler, so nothing
	 * changes.
	 */
	private void showWarning(){
		DialogButton okButton = new DialogButton(R.string.continue1, (dialog, which) -> {
			if (which == DialogInterface.BUTTON_POSITIVE){
				showChangeWindow();
			}
		});

		DialogButton cancelButton = new DialogButton(R.string.cancel, null);

		alert((Activity) getContext(), R.string.changeLoginWarning, okButton, cancelButton).show();
	}

	private void showChangeWindow(){
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_edit_text, null);
		AppCompatEditText editText = layout.findViewById(R.id.editText);
		// getText has already stripped any currency suffix, so the user edits the bare value.
		editText.setText(getText());
		editText.setHint(field.getHint());
		switch (getFieldType()){
			case FieldType.phone:
				editText.setRawInputType(InputType.TYPE_CLASS_PHONE);
				break;
			case FieldType.email:
				editText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				break;
			case FieldType.decimal:
				editText.setRawInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
				break;
			default:
				editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
				break;
		}


		// The listener runs before setText, so a listener that calls getText still sees the old
		// value; it receives the raw dialog text, and in currency format setText then appends the
		// suffix.
		DialogButton okButton = new DialogButton(R.string.change,
			(dialog, which) -> {
				if (which == DialogInterface.BUTTON_POSITIVE){
					// Looks the input up again through the dialog, and skips every step when that
					// returns null.
					AppCompatEditText dialogEditText = ((AlertDialog) dialog).findViewById(R.id.editText);
					if (getValueChangeListener() != null && dialogEditText != null && dialogEditText.getText() != null){
						getValueChangeListener().valueChanged(this, dialogEditText.getText().toString());
					}
					if (dialogEditText != null && dialogEditText.getText() != null){
						setText(dialogEditText.getText().toString());
						if (getContext() instanceof AppCompatActivity) {
							Constants.hideSoftKeyboard((AppCompatActivity)getContext(), dialogEditText);
						}
					}
				}
			});

		// Cancel only hides the soft keyboard; the field keeps its value.
		DialogButton cancelButton = new DialogButton(R.string.cancel, (dialog, which) -> {
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				if (getContext() instanceof AppCompatActivity) {
					AppCompatEditText dialogEditText = ((AlertDialog) dialog).findViewById(R.id.editText);
					Constants.hideSoftKeyboard((AppCompatActivity)getContext(), dialogEditText);
				}
			}
		});

		// The title is null when neither the attribute nor setChangeDialogTitle supplied one.
		alert((Activity) getContext(), changeDialogTitle, layout, okButton, cancelButton).show();
		// Focus and the keyboard are requested after show so that they reach the dialog's input.
		editText.requestFocus();
		if(getContext() instanceof AppCompatActivity){
			Constants.showSoftKeyboard((AppCompatActivity)getContext());
		}
	}

	private void setAttributes(Context context, AttributeSet attrs){
		setAttributes(context.obtainStyledAttributes(attrs, R.styleable.EditableField));
	}

	private void setAttributes(Context context, AttributeSet attrs, int defStyleAttr){
		setAttributes(context.obtainStyledAttributes(attrs, R.styleable.EditableField, defStyleAttr, 0));
	}

	/**
	 * Reads attributes by their position in the EditableField styleable array, with resource
	 * defaults for colours and sizes; the finally block recycles the array even if a setter
	 * throws, so it must not be used afterwards.
	 */
	private void setAttributes(TypedArray typedArray){
		try {
			setHint(typedArray.getString(2));
			setChangeDialogTitle(typedArray.getString(0));
			setWarningText(typedArray.getString(10));
			setFieldType(typedArray.getInt(1, FieldType.text));
			setTextColor(typedArray.getColor(6, getContext().getResources().getColor(R.color.colorAccentDark)));
			setTextStyle(typedArray.getInt(8, TextStyle.normal));
			// Sizes are read as pixels, which is why setTextSize and setLabelSize apply them with
			// COMPLEX_UNIT_PX.
			setTextSize(typedArray.getDimensionPixelSize(7, getContext().getResources().getDimensionPixelSize(R.dimen.normalTextSize)));
			setLabelColor(typedArray.getColor(3, getContext().getResources().getColor(R.color.colorPrimary)));
			setLabelSize(typedArray.getDimensionPixelSize(4, getContext().getResources().getDimensionPixelSize(R.dimen.smallTextSize)));
			setLabelText(typedArray.getString(5));
			setValueFormat(typedArray.getInt(9, ValueFormat.text));
		} finally {
			typedArray.recycle();
		}
	}

	public void setValueFormat(int valueFormat) {
		this.valueFormat = valueFormat;
	}

	public int getValueFormat() {
		return valueFormat;
	}

	public void setLabelColor(int color){
		label.setTextColor(color);
	}

	public void setLabelSize(int size){
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void setLabelText(String text){
		label.setText(text);
	}

	public void setHint(String hint){
		field.setHint(hint);
	}

	/**
	 * In currency format the ruble string resource is appended after a space, so "150" is shown as
	 * "150" plus a space and that suffix.
	 */
	public void setText(String text){
		if (getValueFormat() == ValueFormat.currency){
			text = text + " " + getContext().getString(R.string.ruble);
			field.setText(text);
		} else {
			field.setText(text);
		}
	}

	/**
	 * Returns "" when the field has no text; in currency format it removes Constants.RUBLE and
	 * trims, so the text shown by setText reads back as "150" when that constant equals the
	 * appended suffix.
	 */
	public String getText(){
		String result = "";
		if (field.getText() != null){
			if (getValueFormat() == ValueFormat.currency){
				result = field.getText().toString().replace(Constants.RUBLE, "").trim();
			} else {
				result = field.getText().toString();
			}
		}

		return result;
	}

	public void clearText(){
		field.setText("");
	}

	public void setChangeDialogTitle(String title){
		this.changeDialogTitle = title;
	}

	public void setWarningText(String warningText) {
		this.warningText = warningText;
	}

	public ValueChangeListener getValueChangeListener() {
		return valueChangeListener;
	}

	public void setValueChangeListener(ValueChangeListener valueChangeListener) {
		this.valueChangeListener = valueChangeListener;
	}

	public int getFieldType() {
		return fieldType;
	}

	public void setFieldType(int fieldType) {
		this.fieldType = fieldType;
	}

	public void setTextColor(int color){
		field.setTextColor(color);
	}

	public void setTextSize(int size){
		field.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * Keeps the current typeface family and changes only its style; any value other than bold or
	 * italic resets it to normal.
	 */
	public void setTextStyle(int style){
		Typeface font = field.getTypeface();
		switch (style){
			case TextStyle.bold:
				field.setTypeface(font, Typeface.BOLD);
				break;
			case TextStyle.italic:
				field.setTypeface(font, Typeface.ITALIC);
				break;
			default:
				field.setTypeface(font, Typeface.NORMAL);
		}
	}
}
