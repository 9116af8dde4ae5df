/*
 * Shows a full-screen dialog that blocks the app until the user either updates or exits.
 * onCreateDialog reads the update link from the fragment arguments, builds a transparent,
 * non-cancelable window with hidden content, and wires the buttons. onStart reveals the content
 * with the modal_in animation after 250 ms. The update button opens the link in another app, and
 * the exit button ends the process.
 */
package com.zaldefen.zanjanfood.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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

public class ForceUpdateDialog extends DialogFragment {

    Activity hostActivity;
    View contentView;
    AnimationSet entryAnimation;
    private TextView titleText;
    private TextView messageText;
    private Button updateButton;
    private Button exitButton;
    /**
     * Download address supplied by the caller under the updateLink argument.
     */
    String updateLink;

    @Override
    public void onStart() {
        super.onStart();
        // Unlike CheckInternetDialog, the window size is not changed here; only the hidden content
        // is shown and animated, on the main thread, 250 ms after start.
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
        // Arguments must be set before show, as SplashActivity does; without a Bundle,
        // getArguments returns null and this line throws.
        updateLink = getArguments().getString("updateLink");
        Dialog alert = new Dialog(hostActivity);
        alert.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        alert.setContentView(R.layout.dialog_custom_force_update);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.setCancelable(false);
        // The fragment passes its own cancelable flag on to the dialog when it starts, so the
        // fragment is made non-cancelable too; back then cannot close the mandatory update.
        setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        contentView = alert.getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.setVisibility(View.INVISIBLE);
        RelativeLayout popupLayout = (RelativeLayout) alert.findViewById(R.id.rl_alertView);
        updateButton = (Button) alert.findViewById(R.id.btn_update);
        updateButton.setTypeface(SplashActivity.iranSansTypeface);
        exitButton = (Button) alert.findViewById(R.id.btn_exit);
        exitButton.setTypeface(SplashActivity.iranSansTypeface);
        titleText = (TextView) alert.findViewById(R.id.title);
        titleText.setTypeface(SplashActivity.boldTypeface);
        messageText = (TextView) alert.findViewById(R.id.message);
        messageText.setTypeface(SplashActivity.iranSansTypeface);
        alert.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW lets the system pick an app for the link; if none can handle it,
                // startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateLink));
                startActivity(intent);
                // Only this dialog is dismissed; the splash activity stays behind it and does not
                // move on to another screen.
                dismiss();
            }
        });
        alert.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.finish();
                // finish closes the host and System.exit stops the process, so nothing runs past
                // the update check.
                System.exit(0);
            }
        });
        return alert;
    }

}
