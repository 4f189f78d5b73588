package com.zentalin.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zentalin.common.AlarmSettings;
import com.zentalin.core.model.StrikeTimeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The 24 hours for a two-column grid: position 2k is hour k, 2k+1 is hour 12+k. Each starts from
 * the saved strike cycle; a tap toggles it.
 */
public class StrikeTimesAdapter extends BaseAdapter {
	private final Context context;
	private final List<StrikeTimeItem> items = new ArrayList<StrikeTimeItem>();

	public StrikeTimesAdapter(final Context context) {
		this.context = context;
		// Trim stops a leading space from producing an empty first entry. Entry k is hour k: "true
		// false true" turns on hours 0 and 2.
		final String[] cycle = new AlarmSettings(context).getStrikeCycle().trim().split(" +");
		for (int k = 0; k < 12; k++) {
			// Interleaved for two columns: hours 0 and 12 share a row, then 1 and 13.
			items.add(new StrikeTimeItem(k, isOn(cycle, k)));
			items.add(new StrikeTimeItem(12 + k, isOn(cycle, 12 + k)));
		}
	}

	private static boolean isOn(final String[] cycle, final int hour) {
		// A short cycle leaves the later hours off; any entry other than "true" is off.
		return hour < cycle.length && "true".equals(cycle[hour]);
	}

	public List getItems() {
		return items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(final int position) {
		return items.get(position);
	}

	public long getItemId(final int position) {
		return position;
	}

	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final StrikeTimeItem item = items.get(position);
		final CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
		// Cleared before setChecked, so a recycled box does not write its new state into the item
		// it showed before.
		box.setOnCheckedChangeListener(null);
		box.setText(String.format("%02d:00", item.getHour()));
		box.setChecked(item.getTime());
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(final CompoundButton button, final boolean checked) {
				item.setTime(checked);
			}
		});
		return box;
	}
}
