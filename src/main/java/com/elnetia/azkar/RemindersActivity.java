/*
 * Shows one reminder, chosen by the "azkarIndex" extra from Database, as a popup. Tapping the
 * text, the close icon, the scroll area or the app area closes it. A shaking message button and
 * the custom menu's sendMsg item both share the reminder as plain text through sendMessage.
 * onCreate also sends a view analytics event labelled with the index and loads the ad view.
 */
package com.elnetia.azkar;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.elnetia.azkar.ads.AdsUtil;
import com.elnetia.azkar.data.Constants;
import com.elnetia.azkar.data.Database;
import com.elnetia.azkar.data.Reminder;
import com.elnetia.azkar.utils.AnalyticsManager;

public class RemindersActivity extends BaseActivityClass implements View.OnClickListener {

    /**
     * Null when the index has no reminder; the text then stays empty and sendMessage returns
     * early.
     */
    private Reminder reminder;
    private int showIndex;
    private ScrollView scrollContents;
    private TextView content;
    private ImageView closeScreenImg;
    private ImageView buttonMessage;
    private FrameLayout appArea;
    private AdView mAdView;
    private AnalyticsManager am;
    private Typeface font;

    /**
     * Set main layout items across the screen
     */
    private void resizeScreenItems() {

        ViewGroup.MarginLayoutParams mainFrameParams = (ViewGroup.MarginLayoutParams) ((FrameLayout) this.findViewById(R.id.topFrame)).getLayoutParams();

        ViewGroup.MarginLayoutParams closeBtnParams = (ViewGroup.MarginLayoutParams) ((ImageView) this.findViewById(R.id.closeScreenImg)).getLayoutParams();
        // All four sizes scale by the height factor, including the left margin and the width, so
        // the close button stays square.
        closeBtnParams.topMargin = (int) (Constants.popup_close_screen_margin_top * Constants.getHeightFactor(this));
        closeBtnParams.leftMargin = (int) (Constants.popup_close_screen_margin_left * Constants.getHeightFactor(this));
        closeBtnParams.height = (int) (Constants.reminder_close_button_height_width * Constants.getHeightFactor(this));
        closeBtnParams.width = (int) (Constants.reminder_close_button_height_width * Constants.getHeightFactor(this));

        ViewGroup.MarginLayoutParams msgBtnParams = (ViewGroup.MarginLayoutParams) ((ImageView) this.findViewById(R.id.buttonMessage)).getLayoutParams();
        // The bottom margin reuses the close button's top-margin constant.
        msgBtnParams.bottomMargin = (int) (Constants.popup_close_screen_margin_top * Constants.getHeightFactor(this));
        msgBtnParams.leftMargin = (int) (Constants.popup_close_screen_margin_left * Constants.getHeightFactor(this));

        ViewGroup.MarginLayoutParams scrollParams = (ViewGroup.MarginLayoutParams) ((ScrollView) this.findViewById(R.id.scrollContents)).getLayoutParams();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mainMenuButtonImg) {
            Intent intent = new Intent(this, MainMenu.class);
            startActivity(intent);
            finish();
        }
        // Tapping the text, the close icon or the scroll area simply closes the popup.
        if (v.getId() == R.id.textContent
                || v.getId() == R.id.closeScreenImg
                || v.getId() == R.id.scrollContents) {
            finish();
        }

        if (v.getId() == R.id.buttonMessage) {
            sendMessage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.reminders);
        super.onCreate(savedInstanceState);
        resizeScreenItems();
        font = Constants.getFont(this);

        if (savedInstanceState != null){
            showIndex = savedInstanceState.getInt("azkarIndex");
        }else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                showIndex = extras.getInt("azkarIndex");
            }
        }
        // The index used always comes from the launching intent's extras, which must be present. A
        // missing "azkarIndex" reads as 0.
        showIndex = getIntent().getExtras().getInt("azkarIndex");
        reminder = Database.getRemindersByIndex(showIndex);

        content = (TextView) this.findViewById(R.id.textContent);
        closeScreenImg = (ImageView) this.findViewById(R.id.closeScreenImg);
        scrollContents = (ScrollView) this.findViewById(R.id.scrollContents);
        appArea = (FrameLayout) this.findViewById(R.id.appArea);

        content.setOnClickListener(this);
        closeScreenImg.setOnClickListener(this);
        buttonMessage = (ImageView) this.findViewById(R.id.buttonMessage);
        buttonMessage.setOnClickListener(this);
        buttonMessage.setVisibility(View.INVISIBLE);

        scrollContents.setOnClickListener(this);

        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22 * Constants.getFontFactor(this));

        if (reminder != null) {
            content.setText(reminder.getTitle());
            content.setTypeface(font);
        }

        buttonMessage.setVisibility(View.VISIBLE);

        // The share button is shown and shaken once to draw attention to it.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_left_right);
        buttonMessage.startAnimation(shake);

        // Any touch on the app area closes the screen. Returning true consumes the event.
        appArea.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });
        am = new AnalyticsManager(this);
        // The reminder index is sent as the analytics label.
        am.sendViewAnalytics("" + showIndex, "Reminder");

        AdsUtil.showAds(R.id.adView, this);

    }


    @Override
    protected void onCustomeMenuSelectedItem(int itemId) {
        if (itemId == R.id.sendMsg) {
            sendMessage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Builds the share text as title, then a blank line and the source when there is one, a
     * hashtag of the app label, a blank line, the signature and the store link. Title T and source
     * S give "T\n\nS\n#Label\n\nSig\nLink", and without a source "T\n\n#Label\n\nSig\nLink".
     */
    public void sendMessage() {
        if (reminder == null)
            return;
        reminder.setTextToSMS(null);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        StringBuilder msg = new StringBuilder();
        msg.append(reminder.getTitle())
                .append("\n").append(reminder.getSource() != null ? "\n" + reminder.getSource() : "")
                .append("\n").append("#").append(getResources().getString(R.string.app_label))
                .append("\n").append("\n").append(getResources().getString(R.string.share_azkar_signiture))
                .append("\n").append(getResources().getString(R.string.app_store_link));

        share.putExtra(Intent.EXTRA_SUBJECT, "");
        share.putExtra(Intent.EXTRA_TEXT, msg.toString());
        // The send intent is started directly, without a chooser. Share analytics go out after it
        // starts.
        startActivity(share);
        am.sendShareAnalytics(reminder.getTitle(), "Reminder");
    }

}
