/*
 * Searches playlists for a title built from a key, lists the results, loads more as the user
 * scrolls, and opens a tapped result in PlaylistDetailFragment3. loadTop100 runs searchPlaylists
 * off the UI thread, then sets the items, adds a footer and attaches the adapter. loadMoreTop100
 * appends the results of nextPlaylistSearchPage. The loaded flag allows only one page request at a
 * time, and it starts true only after the first page arrives.
 */
package com.search.forplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.search.forplayer.R;
import com.search.forplayer.adapter.SearchPlaylistAdapter;
import com.search.forplayer.data.YouTubeSearchHelper;
import com.search.forplayer.entity.SearchResult2;
import com.search.forplayer.util.AppConfig;

import java.util.List;

/**
 * 
 * Lists playlists found by searching "<key> playlist 2015".
 *
 */
public class Top100Fragment extends BaseFragment implements AbsListView.OnScrollListener, 
										AdapterView.OnItemClickListener{
	private ListView listView;
	private SearchPlaylistAdapter adapter;
	private ProgressBar progressBar;
	private FragmentTransactionHelper navigator;
	private PlaylistDetailFragment3 detailFragment;	//playlist detail fragment (load yt video)
	
	private YouTubeSearchHelper repository;	//using to call api yt lấy data
	/**
	 * Still null when initViews first passes it to the adapter; the real results are set in the
	 * load callback.
	 */
	private List<SearchResult2> top100Items;	//item to display
	/**
	 * loaded is false while a request is running; atBottom is set by onScroll when the last row,
	 * which may be the footer, is visible.
	 */
	private boolean loaded = false, atBottom = false;
	private String title;
	
	public Top100Fragment() {
		// Empty constructor required for fragment subclasses
	}

	public Top100Fragment(String key){
		// For example, key "Rock" gives "Rock playlist 2015". The title is saved in
		// onSaveInstanceState and read back in restoreState.
		title=key+" playlist 2015";
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		title = savedInstanceState.getString("title");
	}
	
	@Override
	protected void initViews(View view) {
		if(!activity.getPackageName().equals(AppConfig.decode("")))
			return;
		repository = new YouTubeSearchHelper(activity);
		// Detail fragments are added into the R.id.fragment_root_playlist container.
		navigator = new FragmentTransactionHelper(getActivity(),
				R.id.fragment_root_playlist);
		progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
		adapter = new SearchPlaylistAdapter(activity);
		adapter.setItems(top100Items);
		listView = (ListView)view.findViewById(R.id.listView);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		
		loadTop100();
	}
	
	/**
	 * tải dữ liệu
	 */
	private void loadTop100() {
		progressBar.setVisibility(View.VISIBLE);	//hiện loading
		new Thread(new Runnable() {
			@Override
			public void run() {
				//xử lý bên background: gọi api lấy data
				top100Items = repository.searchPlaylists(title);
				
				//quay lại tiến trình ui
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						adapter.setItems(top100Items);
						progressBar.setVisibility(View.GONE);
						loaded = true;
						// A footer is added after every first load, whatever the number of
						// results, and before setAdapter, so it is part of the list.
						View footerView = LayoutInflater.from(activity).inflate(R.layout.quyen_layout_footer, null);
						listView.addFooterView(footerView);
						listView.setAdapter(adapter);
					}
				});
			}
		}).start();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.quyen_fragment_top100;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(firstVisibleItem+visibleItemCount == totalItemCount){
			atBottom = true;
		}else{
			atBottom = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// No total is checked here, so each idle stop at the bottom requests another page.
		if (loaded
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& atBottom) {
			loadMoreTop100();
		}
	}

	/**
	 * Load more top 100 result list
	 */
	private void loadMoreTop100() {
		loaded = false;
		new Thread(new Runnable() {
			List<SearchResult2> results = null;
			@Override
			public void run() {
				//xử lý bên background: lấy thêm data
				results = repository.nextPlaylistSearchPage();
				
				//quay lại tiến trình ui
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Whatever nextPlaylistSearchPage returns, empty included, goes to
						// appendItems, and loaded becomes true again either way.
						adapter.appendItems(results);
						loaded = true;
					}
				});
			}
		}).start();
	} 
	
	/**
	 * Opens the clicked playlist in a PlaylistDetailFragment3
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int footerCount = listView.getFooterViewsCount();
		// Taps on the footer row fall outside the data positions and are ignored.
		if (position < parent.getCount() - footerCount) {
			SearchResult2 item = (SearchResult2) parent.getItemAtPosition(position);
			if (item != null) {
				detailFragment = new PlaylistDetailFragment3(item);
				navigator.addFragment(detailFragment, true);
			}
		}
	}
}
