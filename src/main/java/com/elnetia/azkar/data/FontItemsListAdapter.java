/*
 * Shows a list of font names, each drawn in its own typeface from a parallel array of asset paths,
 * sized from the shared font factor and reference layout, and highlights one chosen row.
 * setFontTypes must be called before rows are drawn, and setSelectedPosition redraws the list so
 * the highlight moves.
 */
package com.elnetia.azkar.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnetia.azkar.R;

public class FontItemsListAdapter extends ArrayAdapter<String> {

	Context context;
	int layoutResourceId;
	String data[] = null;
	/**
	 * Indexed by the same position as data, so it needs at least as many entries.
	 */
	private String fontTypes[];
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectedPos = -1;

	public String[] getFontTypes() {
		return fontTypes;
	}

	public void setFontTypes(String[] fontTypes) {
		this.fontTypes = fontTypes;
	}

	public FontItemsListAdapter(Context context, int layoutResourceId,
			String[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is ignored; context must be an
		// Activity for this cast.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View row = inflater.inflate(layoutResourceId, parent, false);

		TextView text = (TextView) row.findViewById(R.id.font_text);

		String item = data[position];
		text.setText(item);
		if (selectedPos == position) {
			text.setTextColor(Color.GREEN);
		}
	    text.setTypeface(Typeface.createFromAsset(context.getAssets(),
	    		fontTypes[position]));
	    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.getFontFactor((Activity) context) * 14f);
	    ViewGroup.MarginLayoutParams textParams = (ViewGroup.MarginLayoutParams) text.getLayoutParams();
        // Reference height 188 scaled, e.g. 188 × 0.75 = 141 pixels.
        textParams.height = (int) (Constants.search_item_button_height * Constants.getHeightFactor((Activity) context));
        text.setGravity(Gravity.RIGHT);
        textParams.rightMargin = (int) ((Constants.azkar_icon_width_height * 2) * Constants.getWidthFactor((Activity) context));
	    
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scaleup);
        // Rows appear in turn: the row at position 3 starts 600 ms after the first.
        animation.setStartOffset(position * 200);
        row.startAnimation(animation);
		
		return row;
	}

	public int getSelectedPosition() {
		return selectedPos;
	}

	public void setSelectedPosition(int position) {
		selectedPos = position;
		notifyDataSetChanged();
	}
}
