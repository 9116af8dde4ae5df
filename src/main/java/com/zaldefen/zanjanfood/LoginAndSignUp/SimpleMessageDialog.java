/*
 * Shows a full-screen modal whose title, message and button text come from the fragment arguments
 * "header", "message" and "btnText". The "anim" argument decides whether it animates in.
 * onCreateDialog() builds the dialog from dialog_custom_simple_message and hides the content when
 * "anim" is true. onStart() then reveals that content 200 ms later with the modal_in animation.
 * Pressing the button reports RESULT_OK to the target fragment, if one was set, and then closes
 * the dialog.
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

public class SimpleMessageDialog extends DialogFragment {

    Activity activity;
    View rootView;
    String header , message ,buttonText ;
    /**
     * When false, the content is visible at once and onStart() posts nothing, so no animation
     * plays.
     */
    boolean animate ;
    private TextView titleView, messageView;
    private Button confirmButton;

    AnimationSet modalAnimation;

    @Override
    public void onStart() {
        super.onStart();
        if(animate) {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    rootView.setVisibility(View.VISIBLE);
                    rootView.startAnimation(modalAnimation);
                }
            }, 200);
        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // getArguments() must be non-null; missing keys give null texts and a false anim.
        header = getArguments().getString("header");
        message = getArguments().getString("message");
        buttonText = getArguments().getString("btnText");
        animate = getArguments().getBoolean("anim");

        activity = getActivity();

        modalAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_in);
        Dialog dialog = new Dialog(activity);

        // requestFeature has to come before setContentView, or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialog.setContentView(R.layout.dialog_custom_simple_message);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        rootView = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        // With the animation, stays hidden until onStart() reveals it.
        if (animate)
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
                // Any exception from this call is ignored, so dismiss() below always runs on click.
                try
                {
                    // The target fragment and request code are whatever was set with
                    // setTargetFragment() before showing. The hosting activity's own launch intent
                    // is passed as the result data.
                    if (getTargetFragment() != null) {
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
                    }
                }
                catch (Exception e)
                {

                }
                dismiss();
            }
        });


        return dialog ;
    }
}
