/*
 * Keeps a "7 (XXX) XXX - XX - XX" mask in an edit field while the user types, pastes or sets a
 * number. beforeTextChanged and onSelectionChanged pin the cursor to the end, so every edit
 * happens at the tail. onTextChanged marks each change as input or deletion and checks whether a
 * single typed character is a digit. afterTextChanged then adds, inserts or removes separators
 * based on the new text length. setPhone and paste reset the mask and feed digits one at a time
 * through that same path, and getLogin strips the text back to digits.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.regex.Pattern;

public class PhoneEditText extends IlluminatedTextInputEditText implements TextWatcher {
    public interface MaskDeleteListener {
        void onMaskDeleted();
    }

    /**
     * Set by onTextChanged so afterTextChanged knows whether the last change added text (true) or
     * only removed it (false). A change that both removes and adds text leaves it as it was.
     */
    private boolean isInput = true;
    /**
     * False only when a single typed character fails the digit pattern; multi-character
     * insertions, including the separators this class appends, count as valid.
     */
    private boolean isValidSymbol = true;
    /**
     * Matches exactly one decimal digit, so it is applied one character at a time.
     */
    private Pattern constraint = Pattern.compile("[0-9]");
    private MaskDeleteListener maskDeleteListener;

    /**
     * Prefix the field is reset to; its "7" is counted by getLogin and isEmpty as the first of the
     * 11 digits.
     */
    private String phoneStart = "7 (";

    public PhoneEditText(Context context) {
        super(context);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Проверяет, пустое ли поле ввода. Номер, в котором меньше 11 цифр (включая код страны «7»), считается пустым значением.
     *
     * @return true, если поле ввода пустое и false, если в поле ввода что-то ввели.
     */
    @Override
    public boolean isEmpty() {
        String text = getLogin();

        // Only digits are counted, so the bare mask "7 (" gives one digit and "7 (912) 345 - 67 -
        // 89" gives 11.
        if (text == null || text.isEmpty() || text.length() < 11) {
            return true;
        }

        return false;
    }

    private void init() {
        // The listener is attached before the mask is set, so setText goes through the formatting
        // callbacks; at length 3 no length rule fires.
        addTextChangedListener(this);
        setSelection(length());
        setText(phoneStart);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Moving the cursor to the end before every change lets onTextChanged treat the inserted
        // text as the tail of the string.
        setSelection(length());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count > 0 && before == 0) {
            isInput = true;

            if (count == 1) {
                // Because the cursor is pinned to the end, the text from start onward is just the
                // typed character, e.g. "5" or "a".
                CharSequence inputText = s.subSequence(start, s.length());
                isValidSymbol = constraint.matcher(inputText).matches();
            }
            else {
                isValidSymbol = true;
            }
        }
        else if (count == 0 && before > 0) {
            isInput = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The rules assume one character was typed at the end. Reaching 6, 11 or 16 appends ") "
        // or " - ", giving "7 (123) ", "7 (123) 456 - " and "7 (123) 456 - 78 - ". The appended
        // separators re-enter this method at lengths 8, 14 and 19, which match no rule.
        if (isInput) {
            if (isValidSymbol) {
                if (s.length() == 6) {
                    s.append(") ");
                }
                else if (s.length() == 11) {
                    s.append(" - ");
                }
                else if (s.length() == 16) {
                    s.append(" - ");
                }
                else if (s.length() == 22) {
                    // A 22nd character is removed, capping the text at 21 characters, i.e. 11
                    // digits including the leading 7.
                    s.delete(21, 22);
                }
                else if (s.length() == 17) {
                    // Lengths 17, 12 and 7 arise when a digit is typed right after a separator was
                    // deleted; the separator is inserted before the digit, e.g. "7 (123) 456 - 78"
                    // plus "9" becomes "7 (123) 456 - 78 - 9".
                    s.insert(16, " - ");
                }
                else if (s.length() == 12) {
                    s.insert(11, " - ");
                }
                else if (s.length() == 7) {
                    s.insert(6, ") ");
                }
            }
            else {
                // The rejected character is removed again, and this removal re-enters the method
                // as a deletion.
                s.delete(s.length() - 1, s.length());
            }
        }
        else {
            // Deleting the digit after a separator also drops that separator: backspace on "7
            // (123) 456 - 78 - 9" gives length 19 and then "7 (123) 456 - 78". Lengths 14 and 8
            // work the same way.
            if (s.length() == 19) {
                s.delete(16, 19);
            }
            else if (s.length() == 14) {
                s.delete(11, 14);
            }
            else if (s.length() == 8) {
                s.delete(6, 8);
            }
            else if (s.length() == 2) {
                // Length 2 means the user deleted into the "7 (" prefix; a listener decides what
                // happens, otherwise the prefix is restored.
                if (maskDeleteListener != null) {
                    maskDeleteListener.onMaskDeleted();
                }
                else {
                    setText(phoneStart);
                }
            }
            else if (s.length() == 0) {
                // Empty text detaches this watcher, so no mask is applied after that.
                removeTextChangedListener(this);
            }
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // A cursor or selection placed before the end is collapsed back to the end, which the
        // length rules in afterTextChanged rely on.
        if (selStart < this.length() || selEnd < this.length()) {
            setSelection(length(), length());
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Paste is routed to setPhone; no menu id reaches the superclass, and false is returned
        // for every id.
        if (id == android.R.id.paste) {
            onTextPaste();
        }

        return false;
    }

    public void clear() {
        setSelection(length());

        // setText replaces the whole text, which onTextChanged marks as neither input nor
        // deletion, so isInput keeps its old value; at length 3 no rule fires either way.
        setText(phoneStart);
    }

    private void onTextPaste() {
        // Читает содержимое из буфера.
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard != null) {
            ClipData clipData = clipboard.getPrimaryClip();

            if (clipData != null) {
                // Only the first clip item is used.
                ClipData.Item item = clipData.getItemAt(0);

                if (item != null && item.getText() != null) {
                    setPhone(item.getText());
                }
            }
        }
    }

    /**
     * Возвращает отформатированное значение, которое можно использовать как «логин» в Личном кабинете. При
     * форматировании не учитываются скобки и черточки. Разрешены только цифры.
     *
     * @return логин в виде строки из цифр, например 71234567890.
     */
    public String getLogin() {
        StringBuilder phone = new StringBuilder();
        // Every digit is kept, including the mask's leading 7, e.g. "7 (912) 345 - 67 - 89"
        // becomes 79123456789.
        String login = (getText() != null) ? getText().toString() : "";

        for (char symbol: login.toCharArray()) {
            String charToStr = Character.toString(symbol);

            if (constraint.matcher(charToStr).matches()) {
                phone.append(charToStr);
            }
        }

        return phone.toString();
    }

    public void setPhone(CharSequence phone) {
        setPhone(phone.toString().trim());
    }

    public void setPhone(String phone) {
        // Resetting to the prefix first makes the new number replace the old one rather than
        // extend it.
        setText(phoneStart);

        StringBuilder formattedPhone = new StringBuilder();

        // Фильтрация всех цифр из номера телефона.
        for (int i = 0; i < phone.length(); i++) {
            String symbol = Character.toString(phone.charAt(i));

            if (constraint.matcher(symbol).matches()) {
                formattedPhone.append(symbol);
            }
        }

        // Удаляем лишние цифры в начале номера.
        if (formattedPhone.length() > 10) { // Если номер «длинный».
            if (formattedPhone.length() == 11) { // Если номер одиннадцатизначный.
                if (formattedPhone.substring(0, 1).equals("7") || formattedPhone.substring(0, 1).equals("8")) { // Если номер начинается с 7 или 8.
                    // E.g. "8 912 345 67 89" gives 89123456789, which becomes 9123456789 to follow
                    // the prefix's 7.
                    formattedPhone = new StringBuilder(formattedPhone.substring(1));
                }
                else { // Если номер содержит иной код страны.
                    if (formattedPhone.length() > 0) {
                        // The whole number is kept here. When it is appended, the 11th digit
                        // reaches length 22 and is cut by afterTextChanged, so only the first ten
                        // show.
                        formattedPhone = new StringBuilder(formattedPhone.substring(0));
                    }
                    else {
                        return;
                    }
                }
            }
            else { // Если номер длиннее одиннадцатизначного
                // With 12 or more digits, only the last 10 are kept.
                formattedPhone = new StringBuilder(formattedPhone.substring(formattedPhone.length() - 10));
            }
        }

        // Digits are appended one by one so afterTextChanged sees single insertions and places the
        // separators, e.g. 9123456789 ends as "7 (912) 345 - 67 - 89". Numbers of 10 or fewer
        // digits are used unchanged.
        for (int i = 0; i < formattedPhone.length(); i++) {
            append(Character.toString(formattedPhone.charAt(i)));
        }
    }

    public MaskDeleteListener getMaskDeleteListener() {
        return maskDeleteListener;
    }

    public void setMaskDeleteListener(MaskDeleteListener maskDeleteListener) {
        this.maskDeleteListener = maskDeleteListener;
    }
}
