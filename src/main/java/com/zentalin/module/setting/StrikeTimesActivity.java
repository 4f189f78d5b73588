/*
 * Screen that lists strike-time items in a grid from StrikeTimesAdapter. When the confirm button
 * is pressed, it saves the items' times as a single space-separated cycle string in AlarmSettings
 * and closes.
 */
package com.zentalin.module.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;

import com.zentalin.common.AlarmSettings;
import com.zentalin.core.model.StrikeTimeItem;
import com.zentalin.module.adapter.StrikeTimesAdapter;

import java.util.List;

public class StrikeTimesActivity extends Activity implements View.OnClickListener {

	StrikeTimesAdapter adapter;
	GridView strikeGrid;
	Button confirmButton;
	List selectedItems;
	AlarmSettings prefs;

	private void setupViews() {
		adapter = new StrikeTimesAdapter(getApplicationContext());
		strikeGrid = (GridView) findViewById(2131099869);
		strikeGrid.setAdapter(adapter);
		confirmButton = (Button) findViewById(2131099866);
		confirmButton.setOnClickListener(this);
		prefs = new AlarmSettings(getApplicationContext());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case 2131099866:
			
				// The saved order is every even-index item, then every odd-index item. Times 1, 2,
				// 3, 4, 5 become "1 3 5 2 4 ", with a trailing space. An empty list saves "".
				selectedItems = adapter.getItems();
				String cycle = "";
				for (int i = 0; i < selectedItems.size(); i += 2) {
					StrikeTimeItem item = (StrikeTimeItem) selectedItems.get(i);
					cycle += item.getTime() + " ";
				}

				for (int i = 1; i < selectedItems.size(); i += 2) {
					StrikeTimeItem item = (StrikeTimeItem) selectedItems.get(i);
					cycle += item.getTime() + " ";
				}
				prefs.setStrikeCycle(cycle);
				finish();
			
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903077);
		setupViews();
	}
}
