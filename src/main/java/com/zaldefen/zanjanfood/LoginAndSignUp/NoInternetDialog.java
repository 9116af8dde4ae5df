/*
 * Shows a full-screen modal with a transparent background that tells the user the internet
 * connection failed, with one button that closes it. onCreateDialog() builds the dialog from the
 * dialog_custom_simple_message layout. It fills the dialog with hard-coded title, message and
 * button text, then hides the content view. onStart() reveals that view after a short delay and
 * plays the modal_in animation. Fonts come from static typefaces on SplashActivity, so those must
 * be loaded before this dialog is created.
 */
package com.zaldefen.zanjanfood.LoginAndSignUp;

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
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.splash.SplashActivity;

public class NoInternetDialog extends DialogFragment {


    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;

    Activity activity;
    View rootView;
    String header , message ,buttonText ;
    /**
     * Always set to true in onCreateDialog(), so the delayed reveal in onStart() runs every time
     * this dialog starts.
     */
    boolean animate ;

    AnimationSet modalAnimation;

    @Override
    public void onStart() {
        super.onStart();
        if(animate) {
            // The Handler binds to the thread calling onStart(), the main thread, so the Runnable
            // touches views there 250 ms later. rootView and modalAnimation must already be set by
            // onCreateDialog().
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    rootView.setVisibility(View.VISIBLE);
                    rootView.startAnimation(modalAnimation);
                }
            }, 250);
        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        header = "خطا در دسترسی به اینترنت";
        message = "لطفاً از اتصال اینترنت خود مطمئن شوید";
        buttonText = "تأیید";
        animate = true ;

        activity = getActivity();

        // The cast holds only if the modal_in resource has a set as its root element; a single
        // animation at the root would throw ClassCastException here.
        modalAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_in);
        Dialog dialog = new Dialog(activity);

        // requestFeature must run before setContentView below, or the window throws an
        // AndroidRuntimeException.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialog.setContentView(R.layout.dialog_custom_simple_message);

        // A transparent window background lets the layout's own shape act as the modal instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only outside touches are blocked; setCancelable is left unchanged.
        dialog.setCanceledOnTouchOutside(false);

        rootView = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        // Hidden until the delayed reveal in onStart(), so the entry animation starts from an invisible
        // view.
        rootView.setVisibility(View.INVISIBLE);


        //main alert

        final RelativeLayout rl_alertView = (RelativeLayout)dialog.findViewById(R.id.rl_alertView);

        confirmButton = (Button)dialog.findViewById(R.id.btn_confirm);
        confirmButton.setTypeface(SplashActivity.iranSansTypeface);
        confirmButton.setText(buttonText);
        titleView = (TextView)dialog.findViewById(R.id.title);
        titleView.setTypeface(SplashActivity.boldTypeface);
        titleView.setText(header);
        messageView = (TextView)dialog.findViewById(R.id.message);
        messageView.setTypeface(SplashActivity.faNumTypeface);
        messageView.setText(message);


        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The confirm button only calls dismiss(). It returns no result to any caller.
                dismiss();
            }
        });


        return dialog ;
    }
}
