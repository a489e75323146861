/*
 * Shows a numeric payment-password dialog and sends its events to one listener. A caller sets the
 * fragment manager and the listener, then calls showDialog with DIALOG_PAYMENT_PASSWORD. The
 * listener is copied into the new dialog at that moment, so it must be set first. The confirm
 * button hands the typed digits to getPassword but does not close the dialog, which stays open
 * until dismiss() is called or the user cancels. onDialogDismiss then receives the field itself.
 * The creator keeps the last dialog it showed so that dismiss() can close it.
 */
package com.welnovik.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the app's dialog fragments for a screen; id 1000 is the payment-password dialog.
 */
public class DialogFragmentCreater {
    public static final int DIALOG_PAYMENT_PASSWORD = 1000;

    public interface OnPasswordDialogClickListener {
        void getPassword(String password);

        void onDialogDismiss(EditText view);
    }

    /**
     * Used by showDialog when set; while null, the activity's own support fragment manager is used
     * instead.
     */
    private FragmentManager fragmentManager;
    private OnPasswordDialogClickListener onPasswordDialogClickListener;
    private DialogFragment shown;

    public void setDialogContext(FragmentActivity activity, FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setOnPasswordDialogClickListener(OnPasswordDialogClickListener listener) {
        this.onPasswordDialogClickListener = listener;
    }

    public void showDialog(FragmentActivity activity, int dialogId) {
        // Any other id falls through and nothing is shown.
        if (dialogId == DIALOG_PAYMENT_PASSWORD) {
            PasswordDialogFragment dialog = new PasswordDialogFragment();
            dialog.listener = onPasswordDialogClickListener;
            shown = dialog;
            dialog.show(fragmentManager != null ? fragmentManager : activity.getSupportFragmentManager(), "password");
        }
    }

    public void dismiss() {
        if (shown != null) {
            // dismissAllowingStateLoss does not throw when the activity has already saved its
            // state, and clearing shown turns a second dismiss() into a no-op.
            shown.dismissAllowingStateLoss();
            shown = null;
        }
    }

    /** A password field and a confirm button; the dialog stays until dismissed. */
    public static class PasswordDialogFragment extends DialogFragment {
        OnPasswordDialogClickListener listener;
        private EditText password;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(32, 32, 32, 32);
            TextView title = new TextView(getActivity());
            title.setText("请输入支付密码");
            password = new EditText(getActivity());
            // The number class with the password variation gives a digit keypad and masks the
            // text.
            password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            Button confirm = new Button(getActivity());
            confirm.setText("确定");
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the text as typed, possibly empty; no check is made here, and the
                    // dialog stays open.
                    if (listener != null) listener.getPassword(password.getText().toString());
                }
            });
            layout.addView(title);
            layout.addView(password);
            layout.addView(confirm);
            return layout;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Runs after the base dismissal, whether it came from dismiss() or from the user
            // cancelling; the listener gets the EditText, not its text.
            if (listener != null) listener.onDialogDismiss(password);
        }
    }
}
