/*
 * Renders main menu rows, each with a text label and an icon taken from two parallel arrays at the
 * same position, plus a splitter line. Sizes and margins are the reference values in Constants
 * scaled by the cached screen factors, and the typeface is loaded once from the font preference
 * when the adapter is built.
 */
package com.elnetia.azkar.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetia.azkar.R;

public class MainMenuItemsAdapter extends ArrayAdapter<String> {
	
	Context context;
	int layoutResourceId;
	String data[] = null;
	/**
	 * Drawable ids indexed like data; it needs at least as many entries or getView fails for the
	 * later rows.
	 */
	int menuIcons[] = null;
	private int selectedPos = -1;
	private Typeface font = null;
	boolean animateMenu = true;

	public int getSelectedPosition() {
		return selectedPos;
	}

	public void setSelectedPosition(int position) {
		selectedPos = position;
		notifyDataSetChanged();
	}

	/**
	 * Defaults animateMenu to true.
	 */
	public MainMenuItemsAdapter(Context context, int layoutResourceId,
			String[] data, int[] icons) {
		this(context, layoutResourceId, data, icons, true);
	}

	public MainMenuItemsAdapter(Context context, int layoutResourceId,
			String[] data, int[] icons, boolean animateMenu) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.menuIcons = icons;
		this.font = Constants.getFont(context);
		this.animateMenu = animateMenu;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated per call and context must be an Activity; the same cast feeds the
		// font and screen factors.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View row = inflater.inflate(layoutResourceId, parent, false);
		
		TextView textView = (TextView) row.findViewById(R.id.m_text);
		String item = data[position];
		Log.d("Main d", "position = " + position + " text = " + item);
		textView.setText(item);
		textView.setTypeface(font);
		// 22 sp times the font factor, e.g. 22 × 0.9 = 19.8 sp at slider position 3 on a tall
		// screen.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.getFontFactor((Activity) context) * 22f);
		ViewGroup.MarginLayoutParams textParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
		textParams.height = (int) (Constants.main_menu_button_height * Constants.getHeightFactor((Activity) context));
		textView.setGravity(Gravity.RIGHT);
		textParams.rightMargin = (int) ((Constants.azkar_icon_width_height * 1.0f) * Constants.getWidthFactor((Activity) context));
		
		ImageView imageView = (ImageView) row.findViewById(R.id.m_icon);
		imageView.setImageResource(R.drawable.m_1);
		ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
		imageView.setImageResource(menuIcons[position]);
		iconParams.height = (int) (Constants.main_menu_button_height * Constants.getHeightFactor((Activity) context));
		// Width uses the button height constant too, so the icon is square in reference units: 169
		// scaled by 0.75 on both axes gives about 126 pixels.
		iconParams.width = (int) (Constants.main_menu_button_height * Constants.getWidthFactor((Activity) context));
		// Right margin is half the button height, 84.5 reference pixels before scaling.
		iconParams.rightMargin =(int) ((Constants.main_menu_button_height * 0.5f) * Constants.getWidthFactor((Activity) context));
		
		ImageView splitterView = (ImageView) row.findViewById(R.id.m_splitter);
		ViewGroup.MarginLayoutParams splitterParams = (ViewGroup.MarginLayoutParams) splitterView.getLayoutParams();
		// 6 × 0.75 = 4.5 truncates to 4 pixels.
		splitterParams.height = (int) (Constants.menu_splitter_height * Constants.getHeightFactor((Activity) context));
		
		return row;
	}

}
