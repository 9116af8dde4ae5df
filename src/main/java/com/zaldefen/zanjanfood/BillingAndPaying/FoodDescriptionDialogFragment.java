/*
 * Shows a full-screen dialog on a transparent background where the user edits a free-text food
 * description, prefilled from the "foodTozihat" preference. onCreateDialog builds the views,
 * stores contentView and inAnimation and hides the content. onStart later reveals that content, so
 * onCreateDialog must have run first. Save stores the trimmed text under the same key and closes
 * the dialog; cancel closes it without writing.
 */
package com.zaldefen.zanjanfood.BillingAndPaying;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.view.animation.AnimationUtils;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.splash.SplashActivity;

public class FoodDescriptionDialogFragment extends DialogFragment {
    /**
     * Set in onCreateDialog and read later by the delayed runnable posted in onStart.
     */
    AnimationSet inAnimation;
    Activity activity;
    EditText descriptionEdit;
    View contentView;
    private TextView titleView;
    private TextView messageView;
    private Button saveButton, cancelButton;

    @Override
    public void onStart() {
        super.onStart();
        // Unlike SimpleMessageDialogFragment, this runs unconditionally. The content always
        // appears, animated, 250 ms after onStart() runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                contentView.setVisibility(View.VISIBLE);
                contentView.startAnimation(inAnimation);
            }
        }, 250);
    }

    /**
     * Writes one string under key; commit() saves synchronously before returning.
     */
    public void savePreference(String key, String data) {

        SharedPreferences.Editor editor = SplashActivity.prefs.edit();
        editor.putString(key, data);
        editor.commit();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        // The cast holds only if modal_in's root is an animation set; otherwise loadAnimation
        // returns another Animation type and this throws ClassCastException.
        inAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_in);

        final Dialog dialog = new Dialog(activity);

        // requestFeature has to come before setContentView below, or the window throws an
        // AndroidRuntimeException.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialog.setContentView(R.layout.dialog_custom_food_tozihat);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // hidden until the delayed entry animation starts
        contentView = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.setVisibility(View.INVISIBLE);
        RelativeLayout alertView = (RelativeLayout) dialog.findViewById(R.id.rl_alertView);
        saveButton = (Button) dialog.findViewById(R.id.btn_save);
        saveButton.setTypeface(SplashActivity.iranSansTypeface);
        cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
        cancelButton.setTypeface(SplashActivity.iranSansTypeface);
        titleView = (TextView) dialog.findViewById(R.id.title);
        titleView.setTypeface(SplashActivity.boldTypeface);
        messageView = (TextView) dialog.findViewById(R.id.message);
        messageView.setTypeface(SplashActivity.iranSansTypeface);
        descriptionEdit = (EditText) dialog.findViewById(R.id.et_tozihat);
        descriptionEdit.setTypeface(SplashActivity.boldTypeface);
        // Prefills the last saved description, or an empty field when none was stored.
        descriptionEdit.setText(SplashActivity.prefs.getString("foodTozihat", ""));
        dialog.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only text, e.g. "  " which trims to length 0, is neither
                // saved nor confirmed, and the dialog stays open.
                if (descriptionEdit.getText().toString().trim().length() != 0) {
                    Toast.makeText(activity, "توضیحات شما ثبت شد", Toast.LENGTH_SHORT).show();
                    savePreference("foodTozihat", descriptionEdit.getText().toString().trim());
                    dismiss();
                }
            }
        });

        // Closing here leaves any previously saved description unchanged.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

            }
        });


        return dialog;
    }
}
