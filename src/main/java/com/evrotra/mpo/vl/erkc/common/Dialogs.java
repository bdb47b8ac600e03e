/*
 * Factory methods that build AlertDialogs without showing them, so the caller must call show() and
 * later dismiss. Each overload that takes a string resource id resolves the text and hands off to
 * its String twin. The loader dialog uses the framework AlertDialog, and the other dialogs use the
 * AppCompat one. Button labels and listeners travel in DialogButton pairs.
 */
package com.evrotra.mpo.vl.erkc.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.views.AlertWithItemsView;
import com.evrotra.mpo.vl.erkc.views.PreLoader;

//общий класс для вызова алерт диалогов
public class Dialogs {
    /**
     * Pairs a button label, given as a string resource id, with its click listener. The getters
     * are package-private, so only code in this package reads them.
     */
    public static class DialogButton{
        private int buttonText;
        private DialogInterface.OnClickListener onClickListener;
        public DialogButton(int buttonText, DialogInterface.OnClickListener onClickListener){
            this.buttonText = buttonText;
            this.onClickListener = onClickListener;
        }
        int getButtonText() {
            return buttonText;
        }
        public void setButtonText(int buttonText) {
            this.buttonText = buttonText;
        }
        DialogInterface.OnClickListener getOnClickListener() {
            return onClickListener;
        }
        public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }
    }
    /**
     * A loader-only dialog that cannot be cancelled with back or an outside tap, so the caller
     * must dismiss it when the work ends.
     */
    public static AlertDialog progressBarLarge(Activity activity){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        PreLoader preLoader = new PreLoader(activity);
        builder.setView(preLoader);
        final AlertDialog dialog = builder.create();
        // Runs after create() but before the dialog is shown, which requestWindowFeature requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            // A transparent window leaves only the loader view visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        return dialog;
    }
    public static androidx.appcompat.app.AlertDialog alert(Activity activity, int message, DialogInterface.OnClickListener onClickListener){
        return alert(activity, activity.getString(message), onClickListener);
    }
    /**
     * A non-cancellable notice with one OK button. A null listener is allowed; the button then
     * simply dismisses the dialog.
     */
    public static androidx.appcompat.app.AlertDialog alert(Activity activity, String message, DialogInterface.OnClickListener onClickListener){
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.attention);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.ok, onClickListener);
        return alertDialogBuilder.create();
    }
    public static androidx.appcompat.app.AlertDialog alert(Activity activity, int message, DialogButton button1, DialogButton button2){
        return alert(activity, activity.getString(message), button1, button2);
    }
    /**
     * button1 is required because it is dereferenced here, while button2 is optional and adds a
     * negative button.
     */
    public static androidx.appcompat.app.AlertDialog alert(Activity activity, String message, DialogButton button1, DialogButton button2){
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.attention);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(button1.getButtonText(), button1.getOnClickListener());
        if(button2 != null){
            alertDialogBuilder.setNegativeButton(button2.getButtonText(), button2.getOnClickListener());
        }
        return alertDialogBuilder.create();
    }
    public static androidx.appcompat.app.AlertDialog alert(Activity activity, int message, AlertWithItemsView.ItemClickListener onClickListener, String[] items){
        return alert(activity, activity.getString(message), onClickListener, items);
    }
    /**
     * The builder adds no buttons and leaves the dialog cancellable, so item clicks go through the
     * custom view's listener.
     */
    public static androidx.appcompat.app.AlertDialog alert(Activity activity, String message, AlertWithItemsView.ItemClickListener onClickListener, String[] items){
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.attention);
        AlertWithItemsView alertWithItemsView = new AlertWithItemsView(activity);
        alertWithItemsView.setMessage(message);
        alertWithItemsView.setItems(items);
        alertWithItemsView.setItemClickListener(onClickListener);
        alertDialogBuilder.setView(alertWithItemsView);
        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        // The dialog exists only after create(), so the view can receive it only at this point.
        alertWithItemsView.setParentDialog(alertDialog);
        return alertDialog;
    }
    public static androidx.appcompat.app.AlertDialog alert(Activity activity, int titleId, View view, DialogButton button1, DialogButton button2){
        return alert(activity, activity.getString(titleId), view, button1, button2);
    }
    /**
     * Both buttons are optional and the dialog stays cancellable. The passed view must not already
     * belong to another parent.
     */
    public static androidx.appcompat.app.AlertDialog alert(Activity activity, String title, View view, DialogButton button1, DialogButton button2){
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setView(view);
        if(button1 != null){
            alertDialogBuilder.setPositiveButton(button1.getButtonText(), button1.getOnClickListener());
        }
        if(button2 != null){
            alertDialogBuilder.setNegativeButton(button2.getButtonText(), button2.getOnClickListener());
        }
        return alertDialogBuilder.create();
    }
    /**
     * The listener receives the DialogInterface, not the text, so the entered value has to be read
     * by finding R.id.editText in the dialog. Cancel has no listener and only dismisses the
     * dialog.
     */
    public static androidx.appcompat.app.AlertDialog alert(Activity activity, int title, String valueEdit, DialogInterface.OnClickListener onClickListener) {
        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alert.setTitle(title);
        // The layout is inflated with a null parent because the dialog becomes its container.
        @SuppressLint("InflateParams")
        RelativeLayout editBoxLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.view_edit_text, null);
        ((EditText) editBoxLayout.findViewById(R.id.editText)).setText(valueEdit);
        alert.setPositiveButton(R.string.send, onClickListener);
        alert.setNegativeButton(R.string.cancel, null);
        alert.setCancelable(false);
        alert.setView(editBoxLayout);
        return alert.create();
    }
}
