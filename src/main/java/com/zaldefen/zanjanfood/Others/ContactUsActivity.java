/*
 * Builds the contact screen and turns its buttons into outside actions: dialing, opening web
 * pages, opening a Telegram account and composing email. onCreate stores the context, then
 * initViews binds the views, applies the typefaces from SplashActivity and sends every click to
 * onClick, which dispatches on the view id. The phone numbers and mail address are read from the
 * buttons' own text at click time, so the layout text decides what is dialed or mailed. Telegram
 * opens only when isAppInstalled finds its package, and otherwise a toast is shown. Email goes
 * through a chooser, with a toast if no app can take it.
 */
package com.zaldefen.zanjanfood.Others;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.splash.SplashActivity;

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * This is assigned in onCreate, and openTelegram and sendEmail use it to check packages, start
     * activities and show toasts.
     */
    Context context;

    private Toolbar toolbar;

    /**
     * views
     */
    private TextView titleText;
    private TextView mailText;
    private TextView numbersText;
    private TextView socialText;
    private TextView websiteText;

    Button mailButton;
    Button number1Button;
    Button number2Button;
    Button number3Button;
    Button siteButton;

    private ImageButton instagramButton;
    private ImageButton telegramButton;


    public ActionBar actionBar;
    TextView toolbarTitle;

    private void openTelegram(String id) {
        // When the package lookup fails, no intent is sent and only a short toast appears.
        if (isAppInstalled(context, "org.telegram.messenger")) {
            Intent telegram = new Intent(Intent.ACTION_VIEW);
            // The account id is appended to the link path, and setPackage limits the intent to the
            // Telegram app so no other handler such as a browser takes it.
            telegram.setData(Uri.parse("https://telegram.me/"+id));
            telegram.setPackage("org.telegram.messenger");
            context.startActivity(telegram);
        } else {
            Toast.makeText(context,"Telegram not Installed",Toast.LENGTH_SHORT).show();
        }
    }

    private void sendEmail(String address) {
        Intent email = new Intent(android.content.Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle email messages.
        email.setType("message/rfc822");
        // EXTRA_EMAIL expects an array of recipients, here just one. Subject and body start empty
        // for the user to fill in.
        email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{address});
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        email.putExtra(android.content.Intent.EXTRA_TEXT, "");
        try {
            // A chooser is shown on each send, and if starting it throws ActivityNotFoundException
            // the user gets a toast instead of a crash.
            startActivity(Intent.createChooser(email, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {
        instagramButton = (ImageButton) findViewById(R.id.ib_instagram);
        telegramButton = (ImageButton) findViewById(R.id.ib_telegram);
        instagramButton.setOnClickListener(this);
        telegramButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_contactUs_title);
        titleText.setTypeface(SplashActivity.boldTypeface);
        mailText = (TextView) findViewById(R.id.tv_contactUs_mail);
        mailText.setTypeface(SplashActivity.iranSansTypeface);
        numbersText = (TextView) findViewById(R.id.tv_contactUs_numbers);
        numbersText.setTypeface(SplashActivity.iranSansTypeface);
        socialText = (TextView) findViewById(R.id.tv_contactUs_social);
        socialText.setTypeface(SplashActivity.iranSansTypeface);
        websiteText = (TextView) findViewById(R.id.tv_contactUs_web);
        websiteText.setTypeface(SplashActivity.iranSansTypeface);

        mailButton = (Button) findViewById(R.id.btn_mail);
        number1Button = (Button) findViewById(R.id.btn_number1);
        // The number buttons use faNumTypeface for display, but their text is also the string put
        // into the dial URI.
        number1Button.setTypeface(SplashActivity.faNumTypeface);
        number2Button = (Button) findViewById(R.id.btn_number2);
        number2Button.setTypeface(SplashActivity.faNumTypeface);
        number3Button = (Button) findViewById(R.id.btn_number3);
        number3Button.setTypeface(SplashActivity.faNumTypeface);
        siteButton = (Button) findViewById(R.id.btn_site);

        // All five buttons and both image buttons share this activity as listener, and onClick
        // tells them apart by view id.
        number1Button.setOnClickListener(this);
        number2Button.setOnClickListener(this);
        number3Button.setOnClickListener(this);
        siteButton.setOnClickListener(this);
        mailButton.setOnClickListener(this);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // custom top bar filling the action bar
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.main_menu_top_bar, null), layoutParams);

        toolbarTitle = (TextView) findViewById(R.id.tv_title);
        toolbarTitle.setTypeface(SplashActivity.boldTypeface);
        toolbarTitle.setText("پشتیبانی");

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        toolbar.setBackgroundColor(getResources().getColor(R.color.primary));
        actionBar.setTitle("");
    }

    /**
     * android methods
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_number1:
                Intent number1Intent = new Intent(Intent.ACTION_DIAL);
                // For example, a button text of 0241 gives the URI tel:0241. ACTION_DIAL only
                // opens the dialer with the number filled in and does not place the call, so no
                // call permission is needed.
                number1Intent.setData(Uri.parse("tel:" + number1Button.getText().toString()));
                startActivity(number1Intent);
                break;
            case R.id.btn_number2:
                Intent number2Intent = new Intent(Intent.ACTION_DIAL);
                number2Intent.setData(Uri.parse("tel:" + number2Button.getText().toString()));
                startActivity(number2Intent);
                break;
            case R.id.btn_number3:
                Intent number3Intent = new Intent(Intent.ACTION_DIAL);
                number3Intent.setData(Uri.parse("tel:" + number3Button.getText().toString()));
                startActivity(number3Intent);
                break;
            case R.id.btn_site:
                // This opens in whichever app handles web VIEW intents, normally a browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.shop.example")));
                break;
            case R.id.ib_instagram:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.instagram.com/example_account")));
                break;
            case R.id.ib_telegram:
                // openTelegram builds the full link from this account id and checks that Telegram
                // is installed first.
                openTelegram("example_account");
                break;
            case R.id.btn_mail:
                // The recipient is taken from the mail button's visible text when it is clicked.
                sendEmail(mailButton.getText().toString());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must hold every id that initViews and setupToolbar look up.
        setContentView(R.layout.contact_us_activity_new);

        context = this;

        initViews();
        setupToolbar();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * The method is static so it needs only a Context. getPackageInfo throws NameNotFoundException
     * for an unknown package, and that is turned into false. The GET_ACTIVITIES flag only asks for
     * extra detail, which is not used here.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
