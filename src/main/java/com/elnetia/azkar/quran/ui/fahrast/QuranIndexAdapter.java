/*
 * Turns each QuranIndex into a list row and picks the layout by the entry's type string. SURA rows
 * use the layout passed in, JUZA rows a juz layout, and every other type a bookmark layout with a
 * date. Each text size, height and margin is a base value scaled by the Constants font, height or
 * width factor for the activity. A fresh row is inflated and styled on every call, and rows can
 * scale in one after another.
 */
package com.elnetia.azkar.quran.ui.fahrast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetia.azkar.R;
import com.elnetia.azkar.data.Constants;
import com.elnetia.azkar.quran.QuranParser;
import com.elnetia.azkar.quran.data.QuranIndex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QuranIndexAdapter extends ArrayAdapter<QuranIndex> {
	Context context;
	/**
	 * Layout inflated only for SURA rows.
	 */
	int layoutResourceId;
	List<QuranIndex> data;

	private Typeface simpleArabicFont;
	private Typeface surNameFont;
	/**
	 * When true, each row plays the scaleup animation as it is built.
	 */
	boolean animateMenu = true;
	private int tabIndex;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPos = -1;

	public QuranIndexAdapter(Context context, int layoutResourceId, List<QuranIndex> data) {
		// Animates rows and uses tab index 0.
		this(context, layoutResourceId, data, true, 0);
	}

	public int getSelectedPosition() {
		return selectedPos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Reads from data, the same list the superclass holds, so position matches the row count.
		QuranIndex index = data.get(position);
		// The context must be an Activity, or this cast and the ones below fail.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View row = null;

		if (QuranIndexType.SURA.toString().equalsIgnoreCase(index.getType())) {

			row = inflater.inflate(layoutResourceId, parent, false);

			/**
			 * name
			 */

			TextView nameView = ((TextView) row.findViewById(R.id.sura_name));
			nameView.setText(data.get(position).getSuraName());
			nameView.setTypeface(surNameFont);
			// 30 sp times the font factor, so a factor of 1.5 gives 45 sp.
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30 * Constants.getFontFactor((Activity) context));

			MarginLayoutParams mp = (MarginLayoutParams) nameView.getLayoutParams();
			// Height is the menu button height plus 40, scaled by the height factor.
			mp.height = (int) (Constants.getHeightFactor((Activity) context)
					* (Constants.main_menu_button_height + 40));
			nameView.setGravity(Gravity.TOP | Gravity.RIGHT);
			mp.rightMargin = (int) (Constants.getWidthFactor((Activity) context) * (Constants.azkar_icon_width_height * 2.0F));
			// The top margin is scaled by the width factor, not the height factor.
			mp.topMargin = (int) (Constants.getWidthFactor((Activity) context) * (Constants.azkar_icon_width_height * 0.1F));

			/**
			 * index
			 */

			TextView indexTV = ((TextView) row.findViewById(R.id.sura_index));
			indexTV.setText(QuranParser.encodeToHindy(index.getSuraNum()));
			indexTV.setTypeface(simpleArabicFont);
			indexTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24 * Constants.getFontFactor((Activity) context));

			MarginLayoutParams mp1 = (MarginLayoutParams) indexTV.getLayoutParams();
			mp1.height = (int) (Constants.getHeightFactor((Activity) context) * Constants.main_menu_X_height);
			indexTV.setGravity(Gravity.TOP | Gravity.RIGHT);
			mp1.rightMargin = (int) (Constants.getWidthFactor((Activity) context) * (Constants.azkar_icon_width_height * 0.9F));

			/**
			 * page number
			 */

			TextView pageTV = ((TextView) row.findViewById(R.id.sura_page_num));
			pageTV.setText(QuranParser.encodeToHindy(index.getPageNumber()));
			pageTV.setTypeface(simpleArabicFont);
			pageTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24 * Constants.getFontFactor((Activity) context));

			MarginLayoutParams mp2 = (MarginLayoutParams) pageTV.getLayoutParams();
			mp2.height = (int) (Constants.getHeightFactor((Activity) context) * Constants.main_menu_X_height);
			pageTV.setGravity(Gravity.CENTER | Gravity.LEFT);
			mp2.leftMargin = (int) (Constants.getWidthFactor((Activity) context) * (Constants.azkar_icon_width_height * 1.5F));

			/**
			 * count ayat
			 */

			TextView countTV = ((TextView) row.findViewById(R.id.sura_count_ayat));
			String countText = " آية ";
			// Counts up to 9 take the second word and larger counts the first, so 7 and 286 get
			// different words.
			if (index.getCountAyat() <= 9)
				countText = " آيات ";

			// Place text, eight spaces, the formatted count and the word, all on one line.
			countTV.setText(index.getSuraPlace() + "        " + QuranParser.encodeToHindy(index.getCountAyat()) + countText);
			countTV.setTextColor(Color.GRAY);
			countTV.setTypeface(simpleArabicFont);
			countTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * Constants.getFontFactor((Activity) context));

			MarginLayoutParams mp3 = (MarginLayoutParams) countTV.getLayoutParams();
			mp3.height = (int) (Constants.getHeightFactor((Activity) context) * Constants.main_menu_X_height);
			countTV.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
			mp3.rightMargin = (int) (Constants.getWidthFactor((Activity) context) * (Constants.azkar_icon_width_height * 2.0F));
			mp3.bottomMargin = (int) (Constants.getWidthFactor((Activity) context) * (Constants.azkar_icon_width_height * 0.3F));
		}

		else if (QuranIndexType.JUZA.toString().equalsIgnoreCase(index.getType())) {
			// Juz rows always use their own layout, whatever layoutResourceId is.
			row = inflater.inflate(R.layout.quran_index_juzaa_sub_item, parent, false);

			/**
			 * name
			 */

			TextView nameView = ((TextView) row.findViewById(R.id.juzaa_name));
			nameView.setText(data.get(position).getSuraName());
			nameView.setTextColor(Color.GRAY);
			nameView.setTypeface(surNameFont);
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26 * Constants.getFontFactor((Activity) context));

			MarginLayoutParams mp = (MarginLayoutParams) nameView.getLayoutParams();
			mp.height = (int) (Constants.getHeightFactor((Activity) context) * Constants.main_menu_X_height);
			nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			mp.rightMargin = (int) (Constants.getWidthFactor((Activity) context) * (Constants.azkar_icon_width_height * 1.0F));

			/**
			 * page number
			 */

			TextView pageTV = ((TextView) row.findViewById(R.id.juzaa_page_num));
			pageTV.setText(QuranParser.encodeToHindy(index.getPageNumber()));
			pageTV.setTypeface(simpleArabicFont);
			pageTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24 * Constants.getFontFactor((Activity) context));

			MarginLayoutParams mp2 = (MarginLayoutParams) pageTV.getLayoutParams();
			mp2.height = (int) (Constants.getHeightFactor((Activity) context) * Constants.main_menu_X_height);
			pageTV.setGravity(Gravity.CENTER | Gravity.LEFT);
			mp2.leftMargin = (int) (Constants.getWidthFactor((Activity) context) * (Constants.azkar_icon_width_height * 1.5F));
		} else {
			// Every type other than SURA or JUZA lands here, such as BOOKMARK, MANUALLY or
			// LAST_READ; k prints hours from 1 to 24.
			DateFormat format = new SimpleDateFormat("dd/MM  k:mm");
			Date dateObj;
			DateFormat formatShort = new SimpleDateFormat("dd/MM");
			row = inflater.inflate(R.layout.quran_index_bookmark_sub_item, parent, false);

			/**
			 * date
			 */

			TextView dateView = ((TextView) row.findViewById(R.id.datetime));
			// A zero timestamp leaves the date blank.
			if (0 != data.get(position).getDateTimestamp()) {
				dateObj = new Date(data.get(position).getDateTimestamp());
				// Strips today's "dd/MM " so that today's entries show only a time. On 05/03, an
				// entry stamped 05/03 14:30 formats as "05/03  14:30" and shows " 14:30", while
				// older dates stay whole. The text is used as a regex pattern, but digits and
				// slashes match literally.
				dateView.setText(("" + format.format(dateObj)).replaceAll((formatShort.format(new Date(System
						.currentTimeMillis()))) + " ", ""));
			} else {
				dateView.setText("");
			}

			dateView.setTextColor(Color.GRAY);
			dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 * Constants.getFontFactor((Activity) context));

			MarginLayoutParams mp = (MarginLayoutParams) dateView.getLayoutParams();
			mp.height = (int) (Constants.getHeightFactor((Activity) context) * Constants.main_menu_X_height);
			dateView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			mp.rightMargin = (int) (Constants.getWidthFactor((Activity) context) * (Constants.azkar_icon_width_height * 1.0F));

			/**
			 * name
			 */

			TextView nameView = ((TextView) row.findViewById(R.id.sura_name));
			nameView.setText(data.get(position).getSuraName());
			nameView.setTextColor(Color.GRAY);
			nameView.setTypeface(surNameFont);
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26 * Constants.getFontFactor((Activity) context));

			MarginLayoutParams mp1 = (MarginLayoutParams) nameView.getLayoutParams();
			mp1.height = (int) (Constants.getHeightFactor((Activity) context) * Constants.main_menu_X_height);
			nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			mp1.rightMargin = (int) (Constants.getWidthFactor((Activity) context) * (Constants.azkar_icon_width_height * 2.4F));

			/**
			 * page number
			 */

			TextView pageTV = ((TextView) row.findViewById(R.id.page_num));
			pageTV.setText(QuranParser.encodeToHindy(index.getPageNumber()));
			pageTV.setTypeface(simpleArabicFont);
			pageTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24 * Constants.getFontFactor((Activity) context));

			MarginLayoutParams mp2 = (MarginLayoutParams) pageTV.getLayoutParams();
			mp2.height = (int) (Constants.getHeightFactor((Activity) context) * Constants.main_menu_X_height);
			pageTV.setGravity(Gravity.CENTER | Gravity.LEFT);
			mp2.leftMargin = (int) (Constants.getWidthFactor((Activity) context) * (Constants.azkar_icon_width_height * 1.5F));
		}

		/**
		 * spliter
		 */

		ImageView splitter = (ImageView) row.findViewById(R.id.m_splitter);
		MarginLayoutParams mps = (MarginLayoutParams) splitter.getLayoutParams();
		mps.height = (int) (Constants.getHeightFactor((Activity) context) * Constants.menu_splitter_height);

		if (animateMenu == true) {
			Animation myFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.scaleup);
			// Rows start 200 ms apart by position, so row 5 begins after 1000 ms.
			myFadeInAnimation.setStartOffset(position * 200);
			row.startAnimation(myFadeInAnimation);
		}

		return row;
	}

	/**
	 * Stores the position and asks the list to redraw.
	 */
	public void setSelectedPosition(int position) {
		selectedPos = position;
		notifyDataSetChanged();
	}

	public QuranIndexAdapter(Context context, int layoutResourceId, List<QuranIndex> data, boolean animateMenu,
			int tabIndex) {

		// The superclass keeps this same list, so its row count follows data.
		super(context, layoutResourceId, data);

		this.layoutResourceId = layoutResourceId;

		this.context = context;

		this.data = data;

		simpleArabicFont = Constants.getQuranSuraNameFont(context);

		surNameFont = Constants.getQuranFont(context);

		this.animateMenu = animateMenu;

		this.tabIndex = tabIndex;

	}
}
