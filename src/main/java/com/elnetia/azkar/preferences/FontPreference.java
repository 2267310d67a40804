/*
 * Preference row that lets the user pick the app font from a list and the text size with a seek
 * bar, showing a sample text in the current choice. The font is saved as an asset path under
 * "applicationFontName", and the size as seek-bar progress under "fontSize". onCreateView restores
 * both choices and wires the list and seek bar to handlers that save at once and restyle the
 * sample. The context is cast to Activity, so the preference must be shown inside an Activity.
 */
package com.elnetia.azkar.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnetia.azkar.R;
import com.elnetia.azkar.data.Constants;
import com.elnetia.azkar.data.FontItemsListAdapter;

/**
 * Custom preference for choosing the application font and its size,
 * showing a sample text with the current selection.
 */
@SuppressWarnings("deprecation")

public class FontPreference extends Preference  implements SeekBar.OnSeekBarChangeListener
{


	/**
	 * Asset paths in the same order as titles, so a list position indexes both arrays. Positions 2
	 * and 4 share one path, so a stored value of that path maps back to position 4.
	 */
	public static String[] fontType =new String[] {
			"fonts/JannaLT_Regular.ttf",
			"fonts/HACEN BEIRUT HD.ttf",
			"fonts/HACEN SUDAN BD.ttf",
			"fonts/KacstOne.ttf",
			"fonts/HACEN SUDAN BD.ttf",
			"fonts/Arab.ttf"
	};

	/**
	 * Display names for the list, same length and order as fontType.
	 */
	public static String[] titles = new String[]
			{	"خط الجنى",
					"حاسن بيروت",
					"حاسن سودان",
					"خط القاسط",
					"خط الثابت",
					"الخط العربي",
			};

	public static int[] menuIcons=null;


	private SeekBar mSeekBar;
	/**
	 * Last size value; setValue compares against it so notifyChanged fires only on a real change.
	 */
	private int mProgress;
	private TextView summaryText;
	private FontItemsListAdapter fontListAdapter;
	private ListView fontListView;


	public FontPreference(Context context)
	{
		super(context);
	}

	public FontPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public FontPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	/**
	 * Case-insensitive linear search in which the last match wins; an unknown path returns
	 * defaultVal, which onCreateView passes as 0.
	 */
	private int getSelectedFontPosition(String selectionFont, int defaultVal)
	{
		int res = defaultVal;
		for (int i = 0; i < fontType.length; i++)
		{
			if ( selectionFont.equalsIgnoreCase(fontType[i]) )
				res = i;

		}
		return res;
	}
	/**
	 * Saves the chosen path, moves the list highlight and reloads that typeface from assets for
	 * the sample text; it always returns true.
	 */
	private boolean onFontSelection(int position)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
		pref.edit().putString("applicationFontName",fontType[position]).commit();
		fontListAdapter.setSelectedPosition(position);
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
				fontType[position]);
		summaryText.setTypeface(tf);
		return true;
	}
	@Override
	protected View onCreateView(ViewGroup viewGroup)
	{

		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());

		String defPath = pref.getString("applicationFontName", Constants.DEFAULT_APPLICATION_FONT);

		View view = inflater.inflate(R.layout.font_prefernces2, viewGroup, false);

		Typeface tf = Typeface.createFromAsset(view.getContext().getAssets(), defPath);
		Constants.getFontFactor((Activity)getContext());



		mSeekBar = (SeekBar) view.findViewById(R.id.seekbar);

		summaryText = (TextView) view.findViewById(R.id.summary);

		// The stored size defaults to 3 and is restored before the seek bar's maximum is set from
		// a string resource.
		mProgress = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("fontSize", 3);

		mSeekBar.setProgress(mProgress);
		String tmp = getContext().getString(R.string.fontSizeMaxValueForSeekBar);

		// If the restored progress is above the new maximum, ProgressBar clamps it.
		mSeekBar.setMax(Integer.parseInt(tmp));
		summaryText.setText(String.format("مثال لخط بحجم %s في التطبيق ", "" + Constants.getFontScaleNameByProgress(mProgress)));
		
		// The sample size is 22sp scaled by the current font factor.
		summaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.getFontFactor((Activity)getContext()) * 22F);
		summaryText.setTypeface(tf);


		fontListView = (ListView)view.findViewById(R.id.fontNameListView);
		fontListAdapter = new FontItemsListAdapter(view.getContext(), R.layout.font_selection_item, FontPreference.titles);
		fontListAdapter.setFontTypes(FontPreference.fontType);
		// Highlights and scrolls to the saved font; a path not in fontType falls back to position
		// 0.
		int si = getSelectedFontPosition(defPath, 0);
		fontListAdapter.setSelectedPosition(si);

		fontListView.setAdapter(fontListAdapter);
		fontListView.setSelection(si);

		mSeekBar.setOnSeekBarChangeListener(this);
		fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				onFontSelection(position);
			}
		});



		return view;
	}


	/**
	 * Only changes made by the user are handled. The value is persisted through setValue and also
	 * written to "fontSize". Constants.currentTextSize is updated before getFontFactor is called,
	 * and the sample text is then resized.
	 */
	@Override
	public void onProgressChanged(SeekBar p1, int progress, boolean p3)
	{

		if ( !p3 ) // nothing to do
            return;

		setValue(progress);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
		pref.edit().putInt("fontSize", progress).commit();
		// Note: this is called every time the value is changed.
		Constants.currentTextSize = progress;
		float fontSizeFactor = Constants.getFontFactor((Activity) getContext());

		summaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP , 22F * fontSizeFactor );
		// Set the summary every time it's changed
		summaryText.setText(String.format("مثال لخط بحجم %s في التطبيق ", "" + Constants.getFontScaleNameByProgress(progress)));
		// The 10+progress figure appears only in this log line.
		Log.d("Font Size", "prog="+progress+"   fontSize="+(10+progress) );

	}

	@Override
	public void onStartTrackingTouch(SeekBar p1)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar p1)
	{
	}


	/**
	 * A restored value falls back to mProgress; otherwise defaultValue is unboxed as an Integer,
	 * which throws if it is null.
	 */
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
	{
		setValue(restoreValue ? getPersistedInt(mProgress) : (Integer) defaultValue);
	}

	/**
	 * Persists only when shouldPersist allows, and notifies listeners only when the value differs
	 * from mProgress.
	 */
	public void setValue(int value)
	{
		if (shouldPersist())
		{
			persistInt(value);
		}

		if (value != mProgress)
		{
			mProgress = value;
			notifyChanged();
		}
	}

}
