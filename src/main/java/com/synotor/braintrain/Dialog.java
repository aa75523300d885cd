/*
 * Builds and shows a non-cancelable AlertDialog from the custom dialog_layout. Each title, message
 * and button appears only when its argument is non-null, and the icon only when the flag is true.
 * The most recently created dialog is kept in one static field, so dismiss() always acts on the
 * latest dialog shown. A null listener falls back to dismiss(). Before closing, dismiss() shows or
 * hides the system bars through GameActivity, so GameActivity's content view must already be set.
 */
package com.synotor.braintrain;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class Dialog {

    /**
     * Overwritten by every showDialog call. An earlier dialog that is still open can no longer be
     * reached through dismiss().
     */
    private static AlertDialog alertDialog;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static void showDialog(Context context, String title, String message, String positiveBtnTxt,
                                  String negativeBtnTxt, boolean icon, View.OnClickListener positiveListener,
                                  View.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent is passed because the builder attaches the view as the dialog content.
        final View dialogLayout = inflater.inflate(R.layout.dialog_layout, null, false);
        builder.setView(dialogLayout);
        // Back presses and outside taps cannot close it; only the buttons can.
        builder.setCancelable(false);

        TextView titleTV = dialogLayout.findViewById(R.id.titleTextView);
        TextView messageTV = dialogLayout.findViewById(R.id.dialogMessage);
        ImageView dialogIV = dialogLayout.findViewById(R.id.dialogIcon);
        Button positiveBtn = dialogLayout.findViewById(R.id.positiveButton);
        Button negativeBtn = dialogLayout.findViewById(R.id.negativeButton);

        // set title
        if (title != null) {
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(title);
        } else {
            titleTV.setVisibility(View.GONE);
        }

        // set message
        if (message != null) {
            messageTV.setVisibility(View.VISIBLE);
            messageTV.setText(message);
        } else {
            messageTV.setVisibility(View.GONE);
        }

        // set icon
        if (icon) {
            dialogIV.setVisibility(View.VISIBLE);
            dialogIV.setImageResource(R.drawable.ic_clear_white_24dp);
        } else {
            dialogIV.setVisibility(View.GONE);
        }

        if (positiveBtnTxt != null) {
            positiveBtn.setVisibility(View.VISIBLE);
            positiveBtn.setText(positiveBtnTxt);
        } else {
            positiveBtn.setVisibility(View.GONE);
        }

        if (negativeBtnTxt != null) {
            negativeBtn.setVisibility(View.VISIBLE);
            negativeBtn.setText(negativeBtnTxt);
        } else {
            negativeBtn.setVisibility(View.GONE);
        }

        // Stored before show() so that any button that calls dismiss() finds this dialog.
        alertDialog = builder.create();

        // For example, GameActivity passes null as the negative listener, so its "No" button only
        // closes the dialog.
        if (positiveListener  == null) {
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            positiveBtn.setOnClickListener(positiveListener);
        }

        if (negativeListener == null) {
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            negativeBtn.setOnClickListener(negativeListener);
        }

        // show the dialog now
        alertDialog.show();
    }


    /**
     * Does nothing when no dialog exists or it is already closed. System bars come back while
     * either test fragment is paused and are hidden otherwise.
     */
    public static void dismiss() {
        if (alertDialog != null && alertDialog.isShowing()) {
            if (SingleOperationTestFragment.isPaused || AllOperationTestFragment.isPaused) {
                GameActivity.showSystemUI();
            } else {
                GameActivity.hideSystemUI();
            }
            alertDialog.dismiss();
        }
    }
}
