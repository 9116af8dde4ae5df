/*
 * Lets the user type an order number and opens PreparingOffersFragment in tracking mode for that
 * order. In onActivityCreated it stores "track" under "currentFrag" through AppHelper, then binds
 * the views. The views can only be looked up there, because getView() returns the inflated
 * track_order_fragment layout only after onCreateView has returned. The continue button's listener
 * builds the arguments bundle and adds the new fragment to R.id.container.
 */
package com.zaldefen.zanjanfood.PreparingOffers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.AppHelper;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.splash.SplashActivity;

public class TrackOrderFragment extends Fragment implements View.OnClickListener {

    Button continueButton;
    TextView orderNumberLabel;
    EditText orderNumberInput;

    private Activity activity;
    /**
     * Created in onActivityCreated from the host activity, and used only to record the current
     * fragment name.
     */
    AppHelper tracker;



    /**
     * Needs getView() to be non-null, so it must run after onCreateView, which is why
     * onActivityCreated calls it.
     */
    private void initViews() {
        orderNumberInput = (EditText) getView().findViewById(R.id.et_orderNumber);
        orderNumberLabel = (TextView) getView().findViewById(R.id.lbl_enterOrderNumber);
        continueButton = (Button) getView().findViewById(R.id.btn_continue);

        orderNumberInput.setTypeface(SplashActivity.faNumTypeface);
        orderNumberLabel.setTypeface(SplashActivity.iranSansTypeface);
        continueButton.setTypeface(SplashActivity.iranSansTypeface);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is what is passed on as order_id. An empty field returns
                // without opening anything.
                String orderNumber = orderNumberInput.getText().toString().trim();
                if (orderNumberInput.length() == 0) {

                    return;
                }

                // The fragment is added over R.id.container rather than replacing it, and no
                // back-stack entry is recorded.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                Fragment frag = new PreparingOffersFragment();
                Bundle bundle = new Bundle();
                // These are the same keys ActiveOrdersActivity passes for a tapped order:
                // order_id, plus tracking set to true.
                bundle.putString("order_id", orderNumber);
                bundle.putBoolean("tracking", true);
                frag.setArguments(bundle);
                transaction.add(R.id.container, frag);
                transaction.commit();
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.track_order_fragment, container, false);
    }



    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        tracker = new AppHelper(activity);
        // Records this screen as the current one before the views are bound.
        tracker.saveString("currentFrag","track");

        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
    }
}
