/*
 * Builds list rows for a menu from a string array. Each row is inflated fresh from the given
 * layout, and its text button is sized and its text scaled using screen factors from Constants.
 * The button then slides in with a delay that grows with its position. A row whose title equals
 * the highlight title, ignoring case, gets orange text. The selected position is only stored and
 * read back, and setting it triggers a redraw.
 */
package com.elnetia.azkar.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnetia.azkar.R;

public class MenuItemsAdapter extends ArrayAdapter<String> {
	Context context;
	int layoutResourceId;
	private static final int RESULT_OK = 0;
	private Typeface font;
	
	private int selectedPos = -1;
	private String highlightTitle;
	
	String[] data;

	public MenuItemsAdapter(Context context, int layoutResourceId,
			String[] data, String higlightTitle) {
		super(context, layoutResourceId, data);
		
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.font = Constants.getFont(context);
		this.highlightTitle = higlightTitle;
	}
	
	public int getSelectedPosition() {
		return selectedPos;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new row. The context must be an
		// Activity, or this cast and the ones below fail.
		View itemView = ((Activity) context).getLayoutInflater().inflate(layoutResourceId,parent, false);
		
		TextView textBtn = (TextView) itemView.findViewById(R.id.subMenuButton);
		
		// The cast holds when the button is the layout's root view, since inflating with the list
		// as parent gives the root list-style params. The params are changed in place before the
		// row is laid out.
		AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) textBtn.getLayoutParams();
		layoutParams.height = (int) (Constants.search_item_button_height * Constants.getHeightFactor((Activity) context));
		layoutParams.width = (int) (Constants.search_item_button_width * Constants.getWidthFactor((Activity) context));
		
		String title = data[position];
		textBtn.setText(title);
		textBtn.setTypeface(font);
		
		title.length();
		textBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.getFontFactor((Activity) context) * 15.0F);
		
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.pull_in_from_bottom);
		// The offset is in milliseconds: row 0 starts at once and row 3 starts 300 ms later.
		anim.setStartOffset(position * 100);
		textBtn.startAnimation(anim);
		

		// When highlightTitle is null, equalsIgnoreCase returns false, so no row is highlighted
		// and each keeps the layout's text color.
		if (title.equalsIgnoreCase(highlightTitle))
			textBtn.setTextColor(Color.parseColor("#FF8C00"));
		
		return itemView;
	}
	
	/**
	 * notifyDataSetChanged makes the list call getView again, which re-inflates the rows and
	 * replays their animations.
	 */
	public void setSelectedPosition(int pos) {
		selectedPos = pos;
	    // inform the view of this change
	    notifyDataSetChanged();
	  }
	  
}
