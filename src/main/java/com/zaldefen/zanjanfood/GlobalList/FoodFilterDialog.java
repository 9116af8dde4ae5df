/*
 * Shows a full-screen, title-less dialog that lists tags and returns the tapped one to the
 * fragment that opened it. Ids and names arrive as the "tagIds" and "tagNames" argument lists,
 * pair by index, and are shown through CityListAdapter. onCreateDialog builds the window and hides
 * its content. onStart then stretches the window and, 250 ms later, reveals the content with the
 * modal_in animation. A tap passes tagId and tagName in an Intent to the target fragment's
 * onActivityResult with RESULT_OK and the target request code, then dismisses.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.view.animation.AnimationUtils;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.SelectRegion.CityListAdapter;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import java.util.ArrayList;

public class FoodFilterDialog extends DialogFragment {
    /**
     * Kept so that onStart() can resize the window built in onCreateDialog().
     */
    Dialog dialog;
    View contentView;
    AnimationSet inAnimation;
    private ListView listView;
    /**
     * tagIds and tagNames are parallel: index i of one belongs with index i of the other.
     */
    private ArrayList<String> tagIds;
    private ArrayList<String> tagNames;
    TextView selectCityLabel;

    /**
     * The delayed runnable reads contentView and inAnimation, so onCreateDialog() must have set both before the
     * 250 ms delay ends.
     */
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            // The dialog window fills the screen in both directions.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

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
        // Features must be requested before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialog.setContentView(R.layout.dialog_frag_filter_food);
        // With a transparent window background, only the layout's own views are drawn over the
        // screen behind.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // android.R.id.content is the frame that holds the inflated layout; it, not the whole
        // window, is hidden and animated.
        contentView = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        // Kept invisible here; onStart() reveals it.
        contentView.setVisibility(View.INVISIBLE);

        RelativeLayout alertView = (RelativeLayout) dialog.findViewById(R.id.rl_alertView);

        selectCityLabel = (TextView) dialog.findViewById(R.id.lbl_selectCity);
        selectCityLabel.setTypeface(SplashActivity.iranSansTypeface);

        listView = (ListView) dialog.findViewById(R.id.lv_city);

        // Arguments must be present, or getArguments() returns null and this line throws; a
        // missing key yields a null list.
        this.tagIds = getArguments().getStringArrayList("tagIds");
        this.tagNames = getArguments().getStringArrayList("tagNames");

        // CityListAdapter is used here for tags, taking ids and names in the same order.
        CityListAdapter adapter = new CityListAdapter(getActivity(), this.tagIds, this.tagNames);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Return the selected tag to the target fragment
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The same position indexes both lists, so they must have equal lengths.
                bundle.putString("tagId", tagIds.get(position));
                bundle.putString("tagName", tagNames.get(position));
                intent.putExtras(bundle);
                // The result goes straight to the target fragment, so setTargetFragment() must
                // have been called before the dialog is shown.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

                // Dismissed only after the result is delivered.
                dismiss();
            }
        });

        return dialog;
    }
}
