/*
 * Shows a full-screen dialog with a transparent background that tells the user the connection
 * failed and lets them retry or quit. onCreateDialog builds the window, hides its content and
 * wires the buttons. onStart then stretches the window and, 250 ms later, reveals the content with
 * the modal_in animation. onAttach must run first, so that the host activity is captured as the
 * RetryListener the OK button calls after dismissing.
 */
package com.zaldefen.zanjanfood.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.view.animation.AnimationUtils;
import com.zaldefen.zanjanfood.R;

public class CheckInternetDialog extends DialogFragment {
    Activity hostActivity;
    /**
     * The window's content root, kept hidden from creation until the delayed reveal in onStart.
     */
    View contentView;
    AnimationSet entryAnimation;
    private RetryListener retryListener;
    private TextView titleText;
    private TextView messageText;
    private Button okButton;
    private Button cancelButton;
    Dialog dialog;

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            // onStart runs after onCreateDialog, so dialog is set by now; stretching the window
            // here makes the transparent dialog cover the whole screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
        // The Handler is created on the main thread, so the reveal runs there 250 ms later;
        // without it the content would stay invisible, since onCreateDialog hid it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                contentView.setVisibility(View.VISIBLE);
                contentView.startAnimation(entryAnimation);
            }
        }, 250);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        hostActivity = getActivity();
        entryAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_in);
        dialog = new Dialog(hostActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialog.setContentView(R.layout.dialog_custom_check_internet);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only outside touches are blocked; the fragment keeps its default cancelable flag, so the
        // back key still closes it without calling retry.
        dialog.setCanceledOnTouchOutside(false);
        contentView = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.setVisibility(View.INVISIBLE);
        RelativeLayout popupLayout = (RelativeLayout) dialog.findViewById(R.id.rl_alertView);
        this.okButton = (Button) dialog.findViewById(R.id.btn_ok);
        // The fonts are statics loaded in SplashActivity.onCreate, which must have run before this
        // dialog is built.
        okButton.setTypeface(SplashActivity.iranSansTypeface);
        cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
        cancelButton.setTypeface(SplashActivity.iranSansTypeface);
        titleText = (TextView) dialog.findViewById(R.id.title);
        titleText.setTypeface(SplashActivity.boldTypeface);
        messageText = (TextView) dialog.findViewById(R.id.message);
        messageText.setTypeface(SplashActivity.faNumTypeface);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before retry, which makes the host send the settings
                // request again; a new failure shows a fresh dialog.
                dismiss();
                retryListener.retry();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                hostActivity.finish();
                // finish alone would only close the host; System.exit then ends the whole process.
                System.exit(0);

            }
        });
        return dialog;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // The context passed here is the host activity, which must implement RetryListener;
            // otherwise attaching fails with a ClassCastException.
            retryListener = (RetryListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement EditNameDialogListener");
        }
    }

    public interface RetryListener {
        void retry();
    }

}
