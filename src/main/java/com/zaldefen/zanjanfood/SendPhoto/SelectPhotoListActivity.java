/*
 * The button sends an ACTION_GET_CONTENT request for any image type, allowing several, inside a
 * chooser, and the pick comes back to onActivityResult under PICK_PHOTOS. Each returned URI goes
 * through addPhoto, which keeps the URI in photos and its last path segment in photoNames. The
 * ArrayAdapter draws photoNames, so one notify after the additions refreshes the rows. Both lists
 * live only as long as this activity instance.
 */
package com.zaldefen.zanjanfood.SendPhoto;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import java.util.ArrayList;

/**
 * Lets the user choose photos from the device with the system picker and lists the chosen ones.
 * Opened by the add-photo buttons, which set the "RestUpload" preference first.
 */
public class SelectPhotoListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult; results for other codes are ignored.
     */
    private static final int PICK_PHOTOS = 1;

    public ActionBar actionBar;
    Activity activity;
    TextView titleView;
    private Toolbar toolbar;
    Button selectPhotoButton;
    ListView photoList;
    ArrayAdapter<String> adapter;
    /**
     * photos and photoNames grow together and stay index-aligned; the list rows show only the
     * names.
     */
    ArrayList<Uri> photos = new ArrayList<>();
    ArrayList<String> photoNames = new ArrayList<>();

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.main_menu_top_bar, null), lp);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setTypeface(SplashActivity.boldTypeface);
        titleView.setText("ارسال تصویر");

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        toolbar.setBackgroundColor(getResources().getColor(R.color.primary));
        actionBar.setTitle("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_photo_list_activity);
        activity = this;
        setupToolbar();

        selectPhotoButton = (Button) findViewById(R.id.btn_selectPhoto);
        selectPhotoButton.setTypeface(SplashActivity.iranSansTypeface);
        selectPhotoButton.setOnClickListener(this);

        photoList = (ListView) findViewById(R.id.lv_photos);
        // ArrayAdapter keeps this list itself, not a copy, so entries added by addPhoto appear
        // after notifyDataSetChanged.
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, photoNames);
        photoList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_selectPhoto) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Only a request: a picker that ignores it returns a single image in getData, which
            // onActivityResult also handles.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            // Limits results to content that can be opened as a stream.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, "انتخاب تصویر"), PICK_PHOTOS);
        }
    }

    /**
     * Several photos come back in the clip data, a single one in the data URI. Each is added to
     * the list after those chosen before.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent changes nothing, not even the adapter.
        if (requestCode == PICK_PHOTOS && resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    addPhoto(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                addPhoto(data.getData());
            }
            // One notify after all additions redraws the list once.
            adapter.notifyDataSetChanged();
        }
    }

    private void addPhoto(Uri uri) {
        photos.add(uri);
        // Example: a content URI ending in /media/42 is listed as "42".
        photoNames.add(uri.getLastPathSegment());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Handled on key up and consumed, so the default back handling does not also run.
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
