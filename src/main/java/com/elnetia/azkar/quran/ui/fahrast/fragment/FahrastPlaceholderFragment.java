/*
 * Shows one tab of the Quran index: suras, juz, last-read entries or manual bookmarks, chosen by
 * the one-based section number that newInstance stores in the fragment arguments. onCreate records
 * the section in a PageViewModel and fills indexList from QuranParser or QuranBookmarksManager.
 * onCreateView binds indexList to a QuranIndexAdapter, and onResume reloads the list and notifies
 * that adapter. Tapping a row opens QuranActivityByPageWebView for that entry and finishes the
 * hosting activity. loadItemListData reads the arguments without a null check, so the fragment
 * expects to be created through newInstance.
 */
package com.elnetia.azkar.quran.ui.fahrast.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.elnetia.azkar.R;
import com.elnetia.azkar.data.Constants;
import com.elnetia.azkar.quran.QuranActivityByPageWebView;
import com.elnetia.azkar.quran.QuranParser;
import com.elnetia.azkar.quran.data.QuranIndex;
import com.elnetia.azkar.quran.ui.fahrast.QuranBookmarksManager;
import com.elnetia.azkar.quran.ui.fahrast.QuranIndexAdapter;
import com.elnetia.azkar.quran.ui.fahrast.QuranIndexType;

import java.util.List;

/**
 * A placeholder fragment containing a simple view.
 */
public class FahrastPlaceholderFragment extends Fragment {

    /**
     * Receives the section index in onCreate; nothing in this file reads it back.
     */
    private PageViewModel pageViewModel;
    /**
     * Rebuilt by loadItemListData, and left null when the section number matches none of the four
     * cases.
     */
    private List<QuranIndex> indexList;
    /**
     * Zero-based section ids. The switch compares against each one plus one because section
     * numbers arrive one-based; for example, the juz tab sits at pager position 1 and carries
     * section 2.
     */
    public static final int SEC_SUAR_INDEX_0=0;
    public static final int SEC_JUZAA_1=1;
    public static final int SEC_LASTREAD_2=2;
    public static final int SEC_BOOKMARTK_3=3;
    /**
     * Created in onCreateView and notified again in onResume, which the fragment lifecycle runs
     * after the view exists.
     */
    QuranIndexAdapter mia;

    /**
     * Chooses the list source from the section number. The parsed Quran index supplies suras and
     * juz, and the bookmarks manager supplies last-read and manual entries, each given the
     * activity.
     */
    private void loadItemListData(){
        QuranParser parser = QuranParser.getInstance(getActivity().getAssets());

        QuranBookmarksManager bookmarksManager= QuranBookmarksManager.getInstance(getActivity());
        // Cleared first so that an unmatched section number leaves the list null rather than
        // holding the previous tab's data.
        indexList=null;
        // section numbers are passed starting from 1
       switch (getArguments().getInt(ARG_SECTION_NUMBER)){
            case SEC_SUAR_INDEX_0 + 1:
                indexList=  parser.filterByType(QuranIndexType.SURA);
                break;
           case SEC_JUZAA_1 + 1:
                indexList=  parser.filterByType(QuranIndexType.JUZA);

                break;
           case SEC_LASTREAD_2 + 1:
                indexList= bookmarksManager.filterByType(getActivity(),QuranIndexType.LAST_READ);
               break;
           case SEC_BOOKMARTK_3 + 1:
                indexList=  bookmarksManager.filterByType(getActivity(), QuranIndexType.MANUALLY);
                break;
        }
    }

    public static final String ARG_SECTION_NUMBER = "section_number";
    ViewPager2 viewPager;
    FragmentStateAdapter sectionsPagerAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to this fragment, so each tab keeps its own instance.
        pageViewModel = new ViewModelProvider(this).get(PageViewModel.class);
        // Falls back to section 1 when neither arguments nor saved state exist. If arguments exist
        // but lack the key, getInt yields 0.
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
        }else if (savedInstanceState != null) {
            index = savedInstanceState.getInt(ARG_SECTION_NUMBER);
        }
        pageViewModel.setIndex(index);
        // Loads here so the list exists before onCreateView builds the adapter from it.
        loadItemListData();
    }
    /**
     * Puts the one-based section number in the arguments bundle, which the fragment keeps across
     * recreation.
     */
    public static FahrastPlaceholderFragment newInstance(int index) {
        FahrastPlaceholderFragment fragment = new FahrastPlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.quran_fragment_fahrast, container, false);
        final ListView lv =root.findViewById(R.id.listView1);
        FrameLayout rl  = root.findViewById(R.id.menuItemsFrame);
         ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rl.getLayoutParams();
        // Moves the list frame down by Constants.main_title_height scaled by the activity's height
        // factor.
        params.topMargin = (int) (Constants.getHeightFactor(getActivity()) * Constants.main_title_height);

        int itemLayoutRes = R.layout.quran_index_sub_item;

        // The section number is also handed to the adapter, along with the fixed false flag.
        mia = new QuranIndexAdapter(getActivity(), itemLayoutRes, indexList,false ,getArguments().getInt(ARG_SECTION_NUMBER));
        lv.setAdapter(mia);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView parent, View view, int position, long id) {
                onItemSelection(position);
            }
        });
        mia.notifyDataSetChanged();
        return root;
    }
    @Override
    public void onResume() {
        super.onResume();
        // newInstance receives position + 1 from the pager adapter, so every tab it builds passes
        // this check.
        if(getArguments().getInt(ARG_SECTION_NUMBER)>=0){
            loadItemListData();
            mia.notifyDataSetChanged();
        }
    }
    /**
     * Sends the entry's sura number and type as strings and its page number as an Integer. It then
     * finishes the host activity and returns true whenever it completes.
     */
    private boolean onItemSelection(int id) {

        boolean returnVal = false;

        final QuranIndex mi = indexList.get(id);

            Intent intent = new Intent(getActivity().getBaseContext(),
				QuranActivityByPageWebView.class);
            // CLEAR_TOP brings forward an instance of the reader already in the task, closing the
            // activities above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("sura", "" + mi.getSuraNum());
            intent.putExtra("page", Integer.valueOf(mi.getPageNumber()));
            intent.putExtra("type", "" + mi.getType());
            startActivity(intent);
            getActivity().finish();
            returnVal = true;



        return returnVal;
    }
    private void startAndFinish(Class classTocall) {
        // never called
        String oldClassName = this.getClass().getName();

        Intent i = new Intent(getActivity(), classTocall);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        if (oldClassName.equalsIgnoreCase(classTocall.getName())) {
            return;
        }

    }
}
