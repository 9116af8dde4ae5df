/*
 * Shows a one-button message dialog. Its title, message, button text and animation flag come from
 * the "header", "message", "btnText" and "anim" arguments. onCreateDialog reads these and builds
 * the views, hiding the content when "anim" is true so onStart can reveal it with modal_in. The
 * button reports to the target fragment chosen by the caller and then dismisses; touching outside
 * the dialog does not close it.
 */
package com.zaldefen.zanjanfood.BillingAndPaying;

import android.app.Activity;
import android.app.Dialog;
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
import com.zaldefen.zanjanfood.splash.SplashActivity;

public class SimpleMessageDialogFragment extends DialogFragment {
    View contentView;
    Activity activity;
    String header, message, buttonText;
    boolean animate;
    AnimationSet inAnimation;
    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;

    @Override
    public void onStart() {
        super.onStart();
        // The content starts INVISIBLE only when "anim" is true; this reveals it.
        if (animate) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentView.setVisibility(View.VISIBLE);
                    contentView.startAnimation(inAnimation);
                }
            }, 250);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is shown; null arguments throw
        // NullPointerException here, and missing keys give null text and animate false.
        Bundle bundle = getArguments();
        header = bundle.getString("header");
        message = bundle.getString("message");
        buttonText = bundle.getString("btnText");
        animate = bundle.getBoolean("anim");
        activity = getActivity();
        inAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_in);
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialog.setContentView(R.layout.dialog_custom_simple_message);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only outside touches are ignored; the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // hidden until the delayed entry animation starts
        contentView = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        if (animate)
            contentView.setVisibility(View.INVISIBLE);
        RelativeLayout alertView = (RelativeLayout) dialog.findViewById(R.id.rl_alertView);
        confirmButton = (Button) dialog.findViewById(R.id.btn_confirm);
        confirmButton.setTypeface(SplashActivity.iranSansTypeface);
        confirmButton.setText(buttonText);
        titleView = (TextView) dialog.findViewById(R.id.title);
        titleView.setTypeface(SplashActivity.boldTypeface);
        titleView.setText(header);
        messageView = (TextView) dialog.findViewById(R.id.message);
        messageView.setTypeface(SplashActivity.faNumTypeface);
        messageView.setText(message);

        // The caller must call setTargetFragment before showing; otherwise getTargetFragment()
        // returns null and the click throws NullPointerException.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends Activity.RESULT_OK with the host activity's intent before dismiss() runs.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
                dismiss();
            }
        });

        return dialog;
    }

}
