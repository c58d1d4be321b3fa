/*
 * Shows the history list shared with MainActivity and lets the user reopen or delete entries.
 * Tapping an entry sends its id, value, input and output back to MainActivity, marked with
 * from_history. A multi-choice action mode records selection on each History object, and delete
 * removes the selected entries from that shared list. When the screen stops, the list is saved to
 * MainActivity's preferences unless "saving_history" is false.
 */
package com.daldedor.user.converter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class HistoryActivity extends Activity
{
	private ListView history;
	private ArrayList<History> list;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// The list is the same object as MainActivity.HistoryList, so deletions here also change
		// the main screen's history.
		list=MainActivity.HistoryList;
		history=(ListView)findViewById(R.id.history_list);
		HistoryAdapter adapter=new HistoryAdapter(this, R.layout.history_item, list);
		history.setAdapter(adapter);
		history.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				History h=list.get(position);
				Intent intent=new Intent(HistoryActivity.this, MainActivity.class);
				// CLEAR_TOP removes any activities above MainActivity in the task, so Back from
				// there does not return to this screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle=new Bundle();
				bundle.putInt("from_history", 1);
				bundle.putInt("id", h.getID());
				bundle.putDouble("value", h.getValue());
				bundle.putInt("input", h.getInputID());
				bundle.putInt("output", h.getOutputID());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		history.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		history.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener()
		{
			public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
			{
				// Selection is kept on the History object because delete later reads it by
				// scanning the list.
				list.get(position).setSelected(checked);
			}

			public boolean onCreateActionMode(ActionMode mode, Menu menu)
			{
				MenuInflater inflater=mode.getMenuInflater();
				inflater.inflate(R.menu.menu_history, menu);
				return true;
			}

			public boolean onPrepareActionMode(ActionMode mode, Menu menu)
			{
				return false;
			}

			public boolean onActionItemClicked(ActionMode mode, MenuItem item)
			{
				int l=list.size();
				boolean result=true;
				switch(item.getItemId())
				{
					case R.id.action_select:
						for(int i=0; i<l; i++)
							history.setItemChecked(i, true);
						break;
					case R.id.action_delete:
						// Walks backwards so each removal shifts only entries already checked.
						// With four entries and 1 and 3 selected, index 3 goes first and index 1
						// is still valid.
						for(int i=l-1; i>=0; i--)
							if(list.get(i).isSelected())
								list.remove(i);
						adapter.notifyDataSetChanged();
						mode.finish();
						break;
					default:
						result=false;
				}
				return result;
			}

			// Clears every flag so a cancelled selection cannot leak into a later delete.
			public void onDestroyActionMode(ActionMode mode)
			{
				int l=list.size();
				for(int i=0; i<l; i++)
					list.get(i).setSelected(false);
			}
		});
	}

	@Override
	protected void onStop()
	{
		SharedPreferences.Editor editor=MainActivity.mPreferences.edit();
		// A missing key counts as true, so history is saved by default; commit writes
		// synchronously.
		if(MainActivity.mPreferences.getBoolean("saving_history", true))
			MainActivity.saveHistory(editor);
		editor.commit();
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result=true;
		switch(item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
			default:
				result=super.onOptionsItemSelected(item);
		}
		return result;
	}
}
