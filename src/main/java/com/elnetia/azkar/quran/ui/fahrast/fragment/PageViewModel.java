package com.elnetia.azkar.quran.ui.fahrast.fragment;

import androidx.lifecycle.H_2;
import androidx.lifecycle.I_2;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.s_2;

import com.elnetia.azkar.quran.data.QuranIndex;

import java.util.List;

public class PageViewModel extends I_2 {

    private s_2<Integer> mIndex = new s_2<>();
    /**
     * The mapping function returns null for every index. The fragment builds its own list in
     * loadItemListData.
     */
    private LiveData<List<QuranIndex>> quranIndex = H_2.a(mIndex, input -> {
            return   null;
    });

    public LiveData<List<QuranIndex>> getQuranIndex() {
        return quranIndex;
    }

    public void setIndex(int index) {
        mIndex.l(index);
    }
}
