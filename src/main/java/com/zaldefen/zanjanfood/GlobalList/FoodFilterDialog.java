package com.zaldefen.zanjanfood.GlobalList;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.i_2;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.SelectRegion.CityListAdapter;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import java.util.ArrayList;

/**
 * Full-window tag picker. The chosen tag's id and name are handed back as the extras "tagId" and
 * "tagName".
 */
public class FoodFilterDialog extends i_2 {
    Dialog dialog;
    View contentView;
    AnimationSet inAnimation;
    private ListView listView;
    private ArrayList<String> tagIds;
    private ArrayList<String> tagNames;
    TextView selectCityLabel;

    /**
     * The delayed runnable reads contentView and inAnimation, so o() must have set both before the
     * 250 ms delay ends.
     */
    public void S() {
        super.S();
        if (dialog != null) {
            // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
            dialog.getWindow().setLayout(-1, -1);
        }

        // Content stays hidden for 250 ms and then appears with modal_in, so the animation starts
        // from hidden rather than after the content has already shown.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                contentView.setVisibility(View.VISIBLE);
                contentView.startAnimation(inAnimation);
            }
        }, 250L);
    }

    @Override
    public Dialog o(Bundle savedInstanceState) {
        inAnimation = (AnimationSet) i_2.a(i(), R.anim.modal_in);
        AnimationSet scaleOutAnimationSet = (AnimationSet) i_2.a(i(), R.anim.modal_out);

        dialog = new Dialog(b());
        // 1 is Window.FEATURE_NO_TITLE. Features must be requested before setContentView, or
        // Android throws.
        dialog.getWindow().requestFeature(1);
        dialog.getWindow().setFlags(1024, 256);
        dialog.setContentView(R.layout.dialog_frag_filter_food);
        // A transparent window background leaves only the layout's own views visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        contentView = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        // Kept invisible here; S() reveals it.
        contentView.setVisibility(View.INVISIBLE);

        RelativeLayout alertView = (RelativeLayout) dialog.findViewById(R.id.rl_alertView);

        selectCityLabel = (TextView) dialog.findViewById(R.id.lbl_selectCity);
        selectCityLabel.setTypeface(SplashActivity.iranSansTypeface);

        listView = (ListView) dialog.findViewById(R.id.lv_city);

        // Ids and names are parallel lists read at the same position, so they must have equal
        // length and matching order.
        this.tagIds = g().getStringArrayList("tagIds");
        this.tagNames = g().getStringArrayList("tagNames");

        CityListAdapter adapter = new CityListAdapter(b(), this.tagIds, this.tagNames);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Return the selected tag to the target fragment
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("tagId", tagIds.get(position));
                bundle.putString("tagName", tagNames.get(position));
                intent.putExtras(bundle);
                // -1 equals Activity.RESULT_OK.
                z().a(A(), -1, intent);

                g0();
            }
        });

        return dialog;
    }
}
