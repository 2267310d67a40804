/*
 * Hosts the Quran index as four tabs over a ViewPager2 filled by FahrastPagerAdapter.
 * TabLayoutMediator titles each tab from TAB_TITLES by position, and the pager starts at the
 * "section_number" extra. The activity then calls QuranParser with the asset manager and loads the
 * ad view.
 */
package com.elnetia.azkar;

import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.elnetia.azkar.ads.AdsUtil;
import com.elnetia.azkar.quran.QuranParser;
import com.elnetia.azkar.quran.ui.fahrast.fragment.FahrastPagerAdapter;

/**
 * Fahrast - Index: Suar, Ajzaa, Bookmarks, Last Page Read
 */
public class QuranFahrastActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Tab titles by pager position; the mediator indexes this array with each position.
     */
    @StringRes
    private static final int[] TAB_TITLES = new int[]{
            R.string.tab_text_suar,
            R.string.tab_text_ajzaa,
            R.string.last_pageread,
            R.string.tab_text_bookmarks,
    };

    private TabLayout tabsLayout;
    private ViewPager2 viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_fahrast);
        tabsLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.view_pager);
        final FahrastPagerAdapter adapter = new FahrastPagerAdapter(this);
        viewPager.setAdapter(adapter);

        // Defaults to position 1, the tab titled R.string.tab_text_ajzaa.
        int sView = getIntent().getIntExtra("section_number", 1);
        viewPager.setCurrentItem(sView, true);
        new com.google.android.material.tabs.TabLayoutMediator(tabsLayout, viewPager, (tab, position) -> tab.setText(TAB_TITLES[position])).attach();
        // The returned instance is discarded, so only the call's side effects matter here.
        QuranParser.getInstance(getAssets());
        AdsUtil.showAds(R.id.adView, this);
    }


}
