/*
 * Produces rows for a prayer-times list. At construction the adapter gets one IPrayTime instance
 * from PrayTimeFactory and keeps it. Each getView call reads the prayer times, the prayer names
 * and the current-prayer index from that instance into fields. It then inflates a fresh row and
 * looks up its views, and returns the row as inflated from the layout. The selected position is
 * only stored, and setting it triggers a redraw.
 */
package com.elnetia.azkar.data;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.elnetia.azkar.R;
import com.elnetia.azkar.prayer.IPrayTime;
import com.elnetia.azkar.prayer.PrayTimeFactory;

import java.util.List;

public class PrayTimeItemsAdapter extends ArrayAdapter<String> {
	Context context;
	int layoutResourceId;
	IPrayTime prayers = null;
	private static final int RESULT_OK = 0;
	
	int currectPrayIndx;
	List<String> prayerTimes;
	List<String> prayerNames;
	
	private int selectedPos = -1;

	public PrayTimeItemsAdapter(Context context, int layoutResourceId,
			String[] data) {
		super(context, layoutResourceId, data);
		
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		// The calculator is fetched once here and reused by every later getView call.
		this.prayers = PrayTimeFactory.getPrayTime(context);
	}
	
	public int getSelectedPosition() {
		return selectedPos;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and the context must be an Activity for the cast to succeed.
		View itemView = ((Activity) context).getLayoutInflater().inflate(layoutResourceId,parent, false);
		
		// These three fields are overwritten on every call, so they hold whatever the most
		// recently built row read. The constructor's data array only sets the row count through
		// ArrayAdapter.
		prayerTimes = prayers.getPrayerTimes();
	    prayerNames = prayers.getTimeNames();
	    currectPrayIndx = prayers.getCurrectPrayIndex();
		
		TextView prayName = (TextView) itemView.findViewById(R.id.prayName);
		TextView prayTime = (TextView) itemView.findViewById(R.id.prayTime);
		
		TableLayout prayTimesTable = (TableLayout) itemView.findViewById(R.id.prayTimesTable);
		ImageView silentImg = (ImageView) itemView.findViewById(R.id.silentImg);
        ImageView azanImg = (ImageView) itemView.findViewById(R.id.azanImg);

        LinearLayout aniamteLayout = (LinearLayout) itemView.findViewById(R.id.aznaAndSilentLinear);
        FrameLayout frameLayout = (FrameLayout) itemView.findViewById(R.id.timesFrameWithBackground);
        
        return itemView;
	}
	
	/**
	 * notifyDataSetChanged makes the list rebuild its visible rows through getView.
	 */
	public void setSelectedPosition(int pos) {
		selectedPos = pos;
	    // inform the view of this change
	    notifyDataSetChanged();
	  }
	  
}
