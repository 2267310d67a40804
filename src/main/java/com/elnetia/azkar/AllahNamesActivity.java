/*
 * Shows a scrollable screen of names, scales its views to the device, and reports a view action to
 * Google App Indexing while the screen is visible. onCreate inflates the layout, resizes the views
 * and builds the indexing client. onStart connects the client and starts the view action. onStop
 * ends that action before disconnecting. Tapping the main menu button returns to the main menu and
 * closes this screen.
 */
package com.elnetia.azkar;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;

import com.google.android.gms.common.api.GoogleApiClient;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.elnetia.azkar.data.Constants;

public class AllahNamesActivity extends BaseActivityClass implements
        OnClickListener {

    private FrameLayout frameLayout = null;
    private ImageView imageView;

    // Client used to report the view action of this screen.
    private GoogleApiClient mClient;

    /**
     * Resize the views on the screen (margins and sizes).
     */
    private void resizeScreenItems() {
        MarginLayoutParams params;

        ImageButton button = (ImageButton) findViewById(R.id.mainMenuButtonImg);
        params = (MarginLayoutParams) button.getLayoutParams();
        // The button sits centred inside the bottom actions bar: half the gap between bar height
        // and button height, scaled by the height factor. For a bar of 60 and a button of 40
        // units, this gives 10 units times the factor.
        params.bottomMargin = (int) (Constants
                .getHeightFactor(AllahNamesActivity.this) * ((Constants.bottom_actions_bar_height - Constants.main_menu_X_height) / 2));
        // Height and width use separate factors, so the button's proportions follow the screen's
        // own ratio; the int cast drops any fraction.
        params.height = (int) (Constants
                .getHeightFactor(AllahNamesActivity.this) * Constants.main_menu_X_height);
        params.width = (int) (Constants
                .getWidthFactor(AllahNamesActivity.this) * Constants.main_menu_X_width);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollNames);
        params = (MarginLayoutParams) scrollView.getLayoutParams();
        // The list is kept 1.9 bar heights above the bottom and 1.3 title heights below the top,
        // so it clears both the actions bar and the title, with side margins matching the border
        // widths.
        params.bottomMargin = (int) (Constants
                .getHeightFactor(AllahNamesActivity.this) * (Constants.bottom_actions_bar_height * 1.9f));
        params.topMargin = (int) (Constants
                .getHeightFactor(AllahNamesActivity.this) * (Constants.main_title_height * 1.3f));
        params.rightMargin = (int) (Constants
                .getWidthFactor(AllahNamesActivity.this)
                * Constants.border_right_width * 1.0f);
        params.leftMargin = (int) (Constants
                .getWidthFactor(AllahNamesActivity.this)
                * Constants.left_border_width * 1.0f);

        ImageView imageView = (ImageView) findViewById(R.id.imageNames);
        params = (MarginLayoutParams) imageView.getLayoutParams();
        // Vertical margins are a small fixed fraction of the height factor; the horizontal margins
        // come out to zero.
        params.bottomMargin = (int) (Constants
                .getHeightFactor(AllahNamesActivity.this) * 0.15f);
        params.topMargin = (int) (Constants
                .getHeightFactor(AllahNamesActivity.this) * 0.15f);
        params.leftMargin = (int) (Constants
                .getWidthFactor(AllahNamesActivity.this) * 0.0f);
        params.rightMargin = (int) (Constants
                .getWidthFactor(AllahNamesActivity.this) * 0.0f);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only the main menu button is handled here; clicks from any other view do nothing.
        if (v.getId() == R.id.mainMenuButtonImg) {
            intent = new Intent(AllahNamesActivity.this, MainMenu.class);
            // CLEAR_TOP reuses an existing MainMenu and removes the activities above it, and
            // finish() drops this screen as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            AllahNamesActivity.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_allah_names);
        super.onCreate(savedInstanceState);

        // This call must follow setContentView, since findViewById finds nothing until the layout
        // is inflated.
        resizeScreenItems();

        // The client is only built here; it is connected in onStart.
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API)
                .build();
    }

    static final Uri WEB_URL = Uri.parse("http://www.app-site.example/asmaa_allah");
    /**
     * This is the deep-link form of WEB_URL under this package, and both actions pair it with
     * WEB_URL.
     */
    static final Uri APP_URI = Uri.parse("android-app://com.elnetia.azkar/http/www.app-site.example/asmaa_allah");

    @Override
    public void onStart() {
        super.onStart();
        mClient.connect();
        // The name and both URIs match the action ended in onStop, so the end call closes this
        // same view.
        Action viewAction = Action
                .newAction("http://schema.org/ViewAction",
                        getString(R.string.qibla), WEB_URL, APP_URI);
        AppIndex.AppIndexApi.start(mClient, viewAction);
    }

    @Override
    public void onStop() {
        // The end action is reported before mClient.disconnect() and super.onStop(), mirroring onStart,
        // where mClient.connect() runs before the start action.
        Action viewAction2 = Action
                .newAction("http://schema.org/ViewAction",
                        getString(R.string.qibla), WEB_URL, APP_URI);
        AppIndex.AppIndexApi.end(mClient, viewAction2);
        mClient.disconnect();
        super.onStop();
    }

}
