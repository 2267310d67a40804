/*
 * Lets the user shift one prayer time by a number of minutes, using a seek bar or plus/minus
 * buttons in a preference row. onCreateView inflates the row and reads the stored offset under the
 * preference key, then turns it into a seek position by adding 120. Each touch-driven change or
 * button press writes the offset back to the default shared preferences and rebuilds the summary
 * line through updateTitle. The preference order is used as the index into the prayer name and
 * time lists. The list view hosting the rows lets one row collapse the editors of the others.
 */
package com.elnetia.azkar.preferences;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnetia.azkar.R;
import com.elnetia.azkar.data.Constants;
import com.elnetia.azkar.prayer.IPrayTime;
import com.elnetia.azkar.prayer.PrayTimeFactory;

public class TimeOffsetPreference extends Preference implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	/**
	 * The view handed to onCreateView; onClick casts it to ListView, so this row must be shown
	 * inside a list.
	 */
	ViewGroup parent;
	private Button btnCancle;
	private Button btnMinus;

	private Button btnPlus;
	private Button btnSave;
	private Button buttonEditCurrVals;
	private int currenProgress;
	private FrameLayout current_values_frame;
	private FrameLayout editing_frame;
	/**
	 * Seek position from 0 to 240; the stored offset is mProgress minus 120, so 120 means no
	 * offset and 115 means -5.
	 */
	private int mProgress;
	private SeekBar mSeekBar;
	private String prayName;
	private IPrayTime prayers;
	private TextView prayCurrentValuesText;
	private TextView prayTimeDesc;
	private TextView prayTimeOffset;

	public TimeOffsetPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeOffsetPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public TimeOffsetPreference(Context context) {
		super(context);
	}

	/**
	 * Builds the summary from a string resource whose "ss" markers become %s slots, filled in turn
	 * with the prayer name, that prayer's time, a label and the minutes text.
	 */
	private void updateTitle(int progress) {
		String title = getContext().getString(
				R.string.curr_values_set_time_offset).replaceAll("ss", "%s");
		prayers = PrayTimeFactory.getPrayTime(getContext());
		// At 120 the offset is zero, so the label slot stays empty and the no-offset text takes
		// the place of a minute count.
		if (mProgress == 120) {// No offset
			String minutes = " "
					+ getContext().getString(R.string.no_time_offset);
			title = String.format(title, prayName,
					prayers.getPrayerTimes().get(super.getOrder()), "", minutes);
		} else {
			// Example: mProgress 130 gives "10" followed by the minute word.
			String minutes = mProgress - 120 + " "
					+ getContext().getString(R.string.minute);
			title = String.format(title, prayName,
					prayers.getPrayerTimes().get(super.getOrder()),
					getContext().getString(R.string.time_offset_label), minutes);
		}
		prayCurrentValuesText.setText(title);
		prayCurrentValuesText.refreshDrawableState();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.buttonEditCurrVals) {
			// collapse the editing frame of every item before opening this one
			for (int i = 0; i < ((ListView) parent).getAdapter().getCount(); i++) {
				if (((ListView) parent).getAdapter().getItem(i) instanceof PreferenceCategory)
					((TimeOffsetPreference) ((PreferenceCategory) ((ListView) parent)
							.getAdapter().getItem(i)).getPreference(i)).editing_frame
							.setVisibility(View.GONE);

				else
					((TimeOffsetPreference) ((ListView) parent).getAdapter()
							.getItem(i)).editing_frame.setVisibility(View.GONE);

			}
			currenProgress = mProgress;
			editing_frame.setVisibility(View.VISIBLE);

		}
		if (view.getId() == R.id.minus_button) {
			// The floor of 0 keeps the offset at -120 or more; each press moves one minute and is
			// committed at once.
			if (mProgress > 0) {
				mProgress--;
				mSeekBar.setProgress(mProgress);
				prayTimeOffset.setText(mProgress - 120 + "");
				PreferenceManager
						.getDefaultSharedPreferences(getContext())
						.edit()
						.putString(super.getKey(), mProgress - 120 + "")
						.commit();
				updateTitle(mProgress);
			}
		}

		if (view.getId() == R.id.plus_button) {
			// The ceiling of 240 keeps the offset at +120 or less.
			if (mProgress < 240) {
				mProgress++;
				mSeekBar.setProgress(mProgress);
				prayTimeOffset.setText(mProgress - 120 + "");
				PreferenceManager
						.getDefaultSharedPreferences(getContext())
						.edit()
						.putString(super.getKey(), mProgress - 120 + "")
						.commit();
				updateTitle(mProgress);
			}
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		this.parent = parent;
		PrayTimeFactory.getDailyPrayerTimes(getContext());
		prayers = PrayTimeFactory.getPrayTime(getContext());
		// getOrder() serves as the index into the prayer name list here and into the time list in
		// updateTitle, so the order set on the preference must match the prayer's position.
		prayName = prayers.getTimeNames().get(super.getOrder());
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Constants.getFont(getContext());
		// The offset is stored as a string; a missing key reads as "0", and a non-integer value
		// makes parseInt throw.
		int time_offset = Integer
				.parseInt(PreferenceManager.getDefaultSharedPreferences(
						getContext()).getString(super.getKey(), "0"));
		View view = inflater.inflate(
				R.layout.time_offset_preferences_layout, parent, false);
		mSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
		prayTimeOffset = (TextView) view.findViewById(R.id.prayTimeOffset);

		prayTimeDesc = (TextView) view.findViewById(R.id.description);

		prayCurrentValuesText = (TextView) view
				.findViewById(R.id.pray_current_values_text);

		buttonEditCurrVals = ((Button) view
				.findViewById(R.id.buttonEditCurrVals));
		btnPlus = (Button) view.findViewById(R.id.plus_button);
		btnMinus = (Button) view.findViewById(R.id.minus_button);

		current_values_frame = ((FrameLayout) view
				.findViewById(R.id.current_values_frame));
		editing_frame = ((FrameLayout) view.findViewById(R.id.editing_frame));
		// Every row starts collapsed until its edit button is pressed.
		editing_frame.setVisibility(View.GONE);

		// Example: a stored "-5" gives position 115.
		mProgress = (time_offset + 120);

		mSeekBar.setProgress(mProgress);
		prayTimeOffset.setText(mProgress - 120 + "");
		prayTimeDesc.setText(super.getTitle() + " ب");
		prayCurrentValuesText.setTextColor(Color.WHITE);
		updateTitle(mProgress);
		// Listeners are attached after the first setProgress, so that setup call reaches no
		// callback.
		mSeekBar.setOnSeekBarChangeListener(this);

		buttonEditCurrVals.setOnClickListener(this);
		btnPlus.setOnClickListener(this);
		btnMinus.setOnClickListener(this);

		return view;
	}

	@Override
	public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {
		// Programmatic setProgress calls, such as those from the plus and minus buttons, arrive
		// with fromTouch false and are ignored here, so those buttons' own writes are not
		// repeated.
		if (!fromTouch) {
			return;
		}
		setValue(newValue);
		prayTimeOffset.setText(mProgress - 120 + "");
		PreferenceManager
				.getDefaultSharedPreferences(getContext()).edit()
				.putString(super.getKey(), mProgress - 120 + "").commit();
		Log.d("TimeOfsset ", "prog=" + newValue + "   fontSize="
				+ (newValue - 120));
		updateTitle(mProgress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// On restore, the persisted string is parsed, with the current mProgress as the fallback
		// text; otherwise the default must be an Integer.
		setValue(restoreValue ? Integer
				.parseInt(getPersistedString(String.valueOf(mProgress)))
				: (Integer) defaultValue);
	}

	/**
	 * Persists the raw position only when this preference persists, and updates mProgress without
	 * moving the seek bar or changing the shown text.
	 */
	public void setValue(int value) {
		if (shouldPersist()) {
			persistString(String.valueOf(value));
		}

		if (value != mProgress) {
			mProgress = value;
		}
	}
}
