/*
 * Keeps a tab's section number in a MutableLiveData set through setIndex. getQuranIndex exposes a
 * Transformations.map of that value, which is recomputed each time the index changes while it is
 * observed.
 */
package com.elnetia.azkar.quran.ui.fahrast.fragment;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.elnetia.azkar.quran.data.QuranIndex;

import java.util.List;

public class PageViewModel extends ViewModel {

    private MutableLiveData<Integer> mIndex = new MutableLiveData<>();
    private LiveData<List<QuranIndex>> quranIndex = Transformations.map(mIndex, input -> {
            return   null;
    });

    public LiveData<List<QuranIndex>> getQuranIndex() {
        return quranIndex;
    }

    public void setIndex(int index) {
        // setValue must run on the main thread; the fragment calls it from onCreate, which meets
        // that.
        mIndex.setValue(index);
    }
}
