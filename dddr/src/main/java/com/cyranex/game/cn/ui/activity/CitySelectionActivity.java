/*
 * Lets the user browse and search a sectioned city list while a label shows the address from
 * periodic location updates. The fixed names in cityNames are the source list. CityFilter narrows
 * them by prefix and hands the matches to Poplulate, which sorts them off the main thread and
 * rebuilds listItems and sectionPositions. initList then wires a fresh CityListAdapter, pinned
 * header, index bar and preview view to those two lists. Both lists and the search text survive
 * recreation through the saved instance state.
 */
package com.cyranex.game.cn.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyranex.game.cn.R;
import com.cyranex.game.cn.ui.view.CityListAdapter;
import com.cyranex.game.cn.ui.view.IndexBarView;
import com.cyranex.game.cn.ui.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class CitySelectionActivity extends Activity {
	
	static final String cityNames[] = {"\ufffd\u0536\ufffd\ufffd\ufffd\u03bb", "\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\u0273",
			"\ufffd\u4eba", "\ufffd\ufffd\ufffd\ufffd", "\ufffd\u03fa\ufffd"};
	EditText searchView;
	ArrayList<String> cities;
	/**
	 * Flat display list: each section's header letter followed by its cities, in sorted order.
	 */
	ArrayList<String> listItems;
	/**
	 * Indices in listItems at which each section header sits.
	 */
	ArrayList<Integer> sectionPositions;
	PinnedHeaderListView listView;
	TextView emptyView;
	ProgressBar loadingView;
	TextView gpsSelectedView;//当前GPS定位城市
	
	CityListAdapter adapter;
	public LocationClient locationClient = null;
	public BDLocationListener locationListener = new CityLocationListener();
	class CityLocationListener implements BDLocationListener{
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.i("zx", location.getAddrStr()+"");
			gpsSelectedView.setText(location.getAddrStr());
		}
		
	}
	/**
	 * Requests high-accuracy fixes in gcj02 coordinates with address text, repeating every 5000 ms
	 * until onDestroy stops the client.
	 */
	private void startLocation(){
		LocationClientOption option = new LocationClientOption();
		//高精度定位模式
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		//获取gcj02坐标
		option.setCoorType("gcj02");
		option.setScanSpan(5000);//定位间隔5S
		option.setIsNeedAddress(true);//需要地址
		locationClient.setLocOption(option);
		//启动
		locationClient.start();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Start Location
		locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        startLocation();
		
		// Views must be bound before the restore branch below, which sets the search text and may
		// build the list.
		initViews();

		// Set city
		cities = new ArrayList<String>(Arrays.asList(cityNames));
		sectionPositions = new ArrayList<Integer>();
		listItems = new ArrayList<String>();

		// Restore the saved list state
		if (savedInstanceState != null) {
			// The saved lists are shown when both are non-empty. Empty lists are never saved; then
			// the list is rebuilt by filtering with the saved text.
			listItems = savedInstanceState.getStringArrayList("mListItems");
			sectionPositions = savedInstanceState.getIntegerArrayList("mListSectionPos");
			
			// Init the city list
			if ((listItems != null) && (listItems.size() > 0) && (sectionPositions != null) &&
					(sectionPositions.size() > 0)) {
				initList();
			} else {
				listItems = new ArrayList<String>();
				sectionPositions = new ArrayList<Integer>();
				// Rebuilds through the filter: its results start Poplulate, which fills the fresh
				// lists just created; an absent constraint filters with an empty string and so
				// lists every city.
				new CityFilter().filter(savedInstanceState.getString("constraint", ""));
			}

			// Update the selected text
			String constraint = savedInstanceState.getString("constraint");
			if ((constraint != null) && (constraint.length() > 0)) {
				searchView.setText(constraint);
				updateIndexBar(constraint);
			}
		} else {
			// Start a new task to poplulate the list
			new Poplulate().execute(cities);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the repeating location requests before the activity is torn down.
		locationClient.stop();
		super.onDestroy();
	}
	
	private void initViews() {
		setContentView(R.layout.main_act);
		
		searchView = (EditText) findViewById(R.id.search_view);
		loadingView = (ProgressBar) findViewById(R.id.loading_view);
		listView = (PinnedHeaderListView) findViewById(R.id.list_view);
		emptyView = (TextView) findViewById(R.id.empty_view);
		gpsSelectedView = (TextView) findViewById(R.id.gps_selected);
	}

	/**
	 * 初始化listView
	 */
	private void initList() {
		
		// A new adapter is built on every call, pointing at the same listItems and
		// sectionPositions objects that Poplulate refills.
		adapter = new CityListAdapter(this, listItems, sectionPositions);
		listView.setAdapter(adapter);
		
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Setup the pinned header
		View sectionRowView = layoutInflater.inflate(R.layout.section_row_view,
				listView, false);
		listView.setPinnedHeaderView(sectionRowView);

		// Setup the index bar
		IndexBarView indexBarView = (IndexBarView) layoutInflater.inflate(
				R.layout.index_bar_view, listView, false);
		// The index bar gets the same lists, so its letters map to the section header positions.
		indexBarView.setData(listView, listItems, sectionPositions);
		listView.setIndexBarView(indexBarView);

		// Setup the preview text
		View previewTextView = layoutInflater.inflate(R.layout.preview_view,
				listView, false);
		listView.setPreviewView(previewTextView);

		// The adapter also receives the list's scroll events.
		listView.setOnScrollListener(adapter);
		
		//监听ListView点击
		listView.setOnItemClickListener(new CityItemClickListener(this));
	}

	/**
	 * The watcher is attached here, after onCreate has restored any saved text, so setting that
	 * text does not reach the watcher.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		
		// Hook up the filtering to the edit text changes
		searchView.addTextChangedListener(textWatcher);
		
		super.onPostCreate(savedInstanceState);
	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Save the list
		if ((listItems != null) && (listItems.size() > 0)) {
			outState.putStringArrayList("mListItems", listItems);
		}
		// Save the list sections
		if ((sectionPositions != null) && (sectionPositions.size() > 0)) {
			outState.putIntegerArrayList("mListSectionPos", sectionPositions);
		}
		// Save the filter text
		String s =  searchView.getText().toString();
		// An empty search text is not saved, so on restore the text is not set and the index bar
		// is left as it is.
		if ((s != null) && (s.length() > 0)) {
			outState.putString("constraint", s);
		}
		
		super.onSaveInstanceState(outState);
	}

	private TextWatcher textWatcher = new CitySearchTextWatcher(this);
	
	/**
	 * Orders names with String.compareToIgnoreCase, comparing character codes after case folding;
	 * both raw arguments are cast to String.
	 */
	public class PinyinComparator implements Comparator{

		public int compareNames(String o1, String o2) {
			return o1.compareToIgnoreCase(o2);
		}
		
		@Override
		public int compare(Object o1, Object o2) {
			return compareNames((String)o1, (String)o2);
		}
	}
	
	/**
	 * The index bar shows only for the full list; any non-empty search text hides it.
	 */
	private void updateIndexBar(String constraint) {
		if ((constraint != null) && (constraint.length() > 0)) {
			listView.setIndexBarVisibility(false);
		} else {
			listView.setIndexBarVisibility(true);
		}
	}
	
	/**
	 * 过滤城市
	 */
	public class CityFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Matching is a case-insensitive prefix test in the default locale: for the constraint
			// "Be", "berlin" and "Bern" match and "Albert" does not.
			String filterString = constraint.toString().toLowerCase(Locale.getDefault());
			FilterResults results = new FilterResults();

			// We implement here the filter logic
			if ((constraint == null) || (constraint.toString().length() == 0)) {
				// No filter implemented we return all the list
				synchronized (this) {
					// An empty constraint passes the cities list itself on to Poplulate.
					results.count = cities.size();
					results.values = cities;
				}
			} else {
				// We perform filtering operation
				ArrayList<String> filt = new ArrayList<String>();
				synchronized (this) {
					for (String city: cities) {
						if (city.toLowerCase(Locale.getDefault()).startsWith(filterString)) {
							filt.add(city);
						}
					}
					results.count = filt.size();
					results.values = filt;
				}
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// publishResults runs on the main thread after performFiltering has finished on a
			// worker thread; the matches then go to a new Poplulate run.
			ArrayList<String> filt = (ArrayList<String>) results.values;
			updateIndexBar(constraint.toString());
			new Poplulate().execute(filt);
		}

	}

	private class Poplulate extends AsyncTask<ArrayList<String>, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			// The list and the empty view are hidden while the progress bar shows, until
			// onPostExecute chooses between them.
			showLoading(listView, loadingView, emptyView);
			super.onPreExecute();
		}
		
		private void showLoading(View contentView, View loadingView, View emptyView) {
			contentView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(ArrayList<String>... params) {
			// Cleared in place rather than replaced, since the adapter and index bar built by
			// initList hold these same list objects.
			listItems.clear();
			sectionPositions.clear();
			
			// A copy, so the unfiltered cities list is never sorted while a filter reads it.
			ArrayList<String> cityNames = new ArrayList<String>(params[0]);
			// Only the unfiltered cities list is checked here; an empty filtered input still
			// reaches the loop and leaves both lists empty.
			if (!(cities.size() > 0)) {
				return null;
			}
			
			// Sorts the copy of the passed list.
			Collections.sort(cityNames, new PinyinComparator());

			// Each new upper-cased first letter adds a header before its first city: sorted
			// ["Apple", "avon", "Berlin"] gives listItems ["A", "Apple", "avon", "B", "Berlin"]
			// and sectionPositions [0, 3].
			String lastFirstChar = "";

			for(String city : cityNames) {
				String firstChar = city.substring(0, 1).toUpperCase(Locale.getDefault());
				if (!lastFirstChar.equals(firstChar)) {
					listItems.add(firstChar);
					listItems.add(city);
					lastFirstChar = firstChar;
					sectionPositions.add(listItems.indexOf(firstChar));
				} else {
					listItems.add(city);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			// Update the adapter and the fast scroller sections
			if (!isCancelled()) {
				// No entries shows the empty text; otherwise the list is rewired to the refilled
				// lists and made visible.
				if (listItems.size() <= 0) {
					showEmptyText(listView, loadingView, emptyView);
				} else {
					initList();
					showContent(listView, loadingView, emptyView);
				}
			}
			super.onPostExecute(result);
		}
		private void showContent(View contentView, View loadingView, View emptyView) {
			contentView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		}
		private void showEmptyText(View contentView, View loadingView, View emptyView) {
			contentView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

	}

}
