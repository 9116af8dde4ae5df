/*
 * Shows a full-screen dialog with three checkboxes (discount, favorite, nearest) and reports the
 * first box checked as the sort order. The window is set up as in FoodFilterDialog: no title,
 * transparent background, and content hidden until modal_in plays 250 ms after onStart. The dialog
 * object itself listens to all three boxes. Checking one maps its view id to "discount",
 * "favorite" or "nearest" and sends it under "checkedParameter" to the target fragment's
 * onActivityResult with RESULT_OK, then dismisses. Unchecking is ignored.
 */
package com.zaldefen.zanjanfood.GlobalList;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.view.animation.AnimationUtils;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.splash.SplashActivity;

public class OrderByDialog extends DialogFragment implements CompoundButton.OnCheckedChangeListener {
    Dialog dialog;
    View contentView;
    TextView orderByLabel;
    /**
     * Set only in onCheckedChanged; it stays null until a box is checked.
     */
    String selectedOrder;

    /**
     * All three boxes share this class as their listener and are told apart by view id.
     */
    AppCompatCheckBox discountCheckBox;
    AppCompatCheckBox nearestCheckBox;
    AppCompatCheckBox favoriteCheckBox;

    TextView discountLabel;
    TextView nearestLabel;
    TextView favoriteLabel;

    AnimationSet inAnimation;

    public void onStart() {
        super.onStart();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        // The runnable reads contentView and inAnimation, so onCreateDialog() must have set them before the 250
        // ms delay ends.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                contentView.setVisibility(View.VISIBLE);
                contentView.startAnimation(inAnimation);
            }
        }, 250L);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        inAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_in);
        AnimationSet scaleOutAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_out);

        dialog = new Dialog(getActivity());
        // The feature must be requested before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialog.setContentView(R.layout.filter_list_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and an outside touch close the dialog without calling onActivityResult, so the
        // target receives no result.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        contentView = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        // Hidden until onStart() shows it with the modal_in animation.
        contentView.setVisibility(View.INVISIBLE);

        orderByLabel = (TextView) dialog.findViewById(R.id.lbl_orderBy);
        orderByLabel.setTypeface(SplashActivity.iranSansTypeface);

        LinearLayout discountLayout = (LinearLayout) dialog.findViewById(R.id.ll_orderByDiscount);
        LinearLayout favoriteLayout = (LinearLayout) dialog.findViewById(R.id.ll_orderByFavorite);
        LinearLayout nearestLayout = (LinearLayout) dialog.findViewById(R.id.ll_orderByNearest);

        discountCheckBox = (AppCompatCheckBox) dialog.findViewById(R.id.cb_orderByDiscount);
        favoriteCheckBox = (AppCompatCheckBox) dialog.findViewById(R.id.cb_orderByFavorite);
        nearestCheckBox = (AppCompatCheckBox) dialog.findViewById(R.id.cb_orderByNearest);

        discountLabel = (TextView) dialog.findViewById(R.id.tv_orderByDiscount);
        favoriteLabel = (TextView) dialog.findViewById(R.id.tv_orderByFavorite);
        nearestLabel = (TextView) dialog.findViewById(R.id.tv_orderByNearest);

        discountLabel.setTypeface(SplashActivity.iranSansTypeface);
        favoriteLabel.setTypeface(SplashActivity.iranSansTypeface);
        nearestLabel.setTypeface(SplashActivity.iranSansTypeface);

        // Attached after every view is found, so each callback reaches a fully set-up dialog.
        nearestCheckBox.setOnCheckedChangeListener(this);
        favoriteCheckBox.setOnCheckedChangeListener(this);
        discountCheckBox.setOnCheckedChangeListener(this);

        return dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a box becoming checked counts.
        if (isChecked) {
            // An id outside the three cases leaves selectedOrder unchanged, which is null on first
            // use.
            switch (buttonView.getId()) {
                case R.id.cb_orderByDiscount:
                    selectedOrder = "discount";
                    break;
                case R.id.cb_orderByFavorite:
                    selectedOrder = "favorite";
                    break;
                case R.id.cb_orderByNearest:
                    selectedOrder = "nearest";
                    break;
            }

            // The bundle is added to the host activity's own Intent, and that same Intent is
            // passed as the result data.
            Intent intent = getActivity().getIntent();
            Bundle bundle = new Bundle();
            bundle.putString("checkedParameter", selectedOrder);
            intent.putExtras(bundle);
            // setTargetFragment() must have been called before show(), since getTargetFragment()
            // is used directly here.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            // Closing right after sending means at most one order is reported each time the dialog
            // is shown.
            dialog.dismiss();
        }
    }
}
