/*
 * Drives a search screen that switches one area between a suggestion or history list and a results
 * list, doing every fetch off the main thread through BackgroundTask instances. Typing updates the
 * shared query field and loads suggestions. Pressing search, tapping a suggestion or changing the
 * segmented order runs performSearch. performSearch uses updateSearchOrder to map the checked
 * radio button to videos, playlists or channels, and swaps the matching adapter onto the single
 * results ListView. Scrolling to the end pages in more results through the repository's next-page
 * calls. A broadcast receiver is registered in initViews and unregistered in onDestroy; it opens
 * or pops the add-to-playlist screen and refreshes the video list.
 */
package com.search.forplayer.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.search.forplayer.QuyenMainActivityNoStream;
import com.search.forplayer.R;
import com.search.forplayer.adapter.SearchChannelAdapter;
import com.search.forplayer.adapter.SearchPlaylistAdapter;
import com.search.forplayer.adapter.SuggestionAdapter;
import com.search.forplayer.adapter2.SearchVideoAdapter;
import com.search.forplayer.data.VideoSources;
import com.search.forplayer.data.YouTubeSearchHelper;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.entity.SearchResult2;
import com.search.forplayer.entity.SongInfo;
import com.search.forplayer.fragment.AddToPlaylistFragment;
import com.search.forplayer.fragment.BaseFragment;
import com.search.forplayer.fragment.FragmentTransactionHelper;
import com.search.forplayer.util.AppConfig;
import com.search.forplayer.util.BackgroundTask;
import com.search.forplayer.util.Prefs;
import com.search.forplayer.widget.QuyenSegmentedRadioGroup;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Pushes detail and add-to-playlist fragments into the R.id.fragment_root_search container;
     * onBackPressed and the receiver pop them from the same back stack.
     */
    private FragmentTransactionHelper fragmentNavigator;
    private AddToPlaylistFragment addToPlaylistFragment;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;

    private InputMethodManager inputMethodManager;

    private QuyenSegmentedRadioGroup radioGroup;

    private SuggestionAdapter suggestionAdapter;
    private SearchVideoAdapter videoAdapter;

    private SearchPlaylistAdapter playlistAdapter;
    private SearchChannelAdapter channelAdapter;
    /**
     * Kept, like channelDetailFragment and addToPlaylistFragment, so onBackPressed can tell
     * whether a pushed screen is visible and should be popped.
     */
    private PlaylistDetailFragment2 playlistDetailFragment;
    private PlaylistDetailFragment channelDetailFragment;

    private ListView suggestionListView;
    private ListView videoListView;

    private View noResultView;
    private View noSuggestionView;
    private ProgressBar progressBar;
    private ImageView clearButton;

    /**
     * Created once in initViews; loadMoreResults calls its next-page methods without a query,
     * after performSearch has called the matching search method.
     */
    private YouTubeSearchHelper repository;
    /**
     * Written by background tasks and handed to adapters in onPostExecute; initViews also passes
     * these lists to the adapters, so they may still be null there.
     */
    private List<QuyenVideoYoutube> videos;
    private List<String> suggestions;
    private List<String> history;

    private List<SearchResult2> playlists;
    private List<SongInfo> channels;

    /**
     * Shared by loadHistory and loadSuggestions, so starting either cancels a pending run of the
     * other.
     */
    private BackgroundTask suggestionTask = null;
    private BackgroundTask searchTask = null;
    private BackgroundTask loadMoreTask = null;

    private EditText searchEditText;
    /**
     * Mirrors the search box text; onTextChanged compares against it to skip reloading suggestions
     * when the text is unchanged, and several callers assign it before setText for that reason.
     */
    private String query = "";
    private VideoSources.SortOrder searchOrder = VideoSources.SortOrder.Relevance;
    /**
     * Decides whether an item click is a suggestion pick or a result pick, and what onBackPressed
     * does.
     */
    private boolean showingSuggestions = true;
    /**
     * Last id read by updateSearchOrder; onCheckedChanged compares the new id with it so that
     * re-checking the already-used button does not search again.
     */
    private int checkedOrderId = R.id.button_relevance;

    /**
     * Set only when a search finishes, so scrolling before the first search never pages; atListEnd
     * is refreshed by onScroll and searching blocks result clicks while a search runs.
     */
    private boolean canLoadMore = false;
    private boolean atListEnd = false;
    private boolean searching = false;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Opens the add-to-playlist screen for the video sent as a parcelable extra; a
            // broadcast without the extra does nothing.
            if (action.equals("com.search.forplayer.action.ADD_TO_PLAYLIST_SEARCH")) {
                QuyenVideoYoutube video = intent.getParcelableExtra("video");
                if (video != null) {
                    addToPlaylistFragment = new AddToPlaylistFragment(video);
                    fragmentNavigator.addFragment(addToPlaylistFragment, true);
                }
            } else if (action.equals("com.search.forplayer.action.HIDE_FRAGMENT_ADD_TO_FAVORITE")) {
                // Pops only while the add-to-playlist screen is actually showing, so an unrelated
                // fragment on the back stack is left alone.
                if (addToPlaylistFragment != null && addToPlaylistFragment.isVisible()) {
                    if (fragmentNavigator != null)
                        fragmentNavigator.popBackStack();
                }
            } else if (action.equalsIgnoreCase("com.search.forplayer.action.NOTIFY_ALL_VIDEO")) {
                // Refreshes video rows only; the playlist and channel adapters are not notified.
                videoAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.quyen_fragment_search;
    }

    @Override
    protected void initViews(View v) {
        // views are only set up when running under the expected package
        if (activity.getPackageName().equals(AppConfig.decode(""))) {
            repository = new YouTubeSearchHelper(activity);
            inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Assumes R.id.fragment_root_search exists in the activity's layout, since detail
            // screens are added there.
            fragmentNavigator = new FragmentTransactionHelper(getActivity(), R.id.fragment_root_search);

            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            clearButton = (ImageView) v.findViewById(R.id.btnClear);
            clearButton.setOnClickListener(this);

            noResultView = v.findViewById(R.id.layoutNoResult);
            noSuggestionView = v.findViewById(R.id.layoutNoSuggestionLocal);

            radioGroup = (QuyenSegmentedRadioGroup) v.findViewById(R.id.radioGroup);
            radioGroup.setOnCheckedChangeListener(this);

            suggestionListView = (ListView) v.findViewById(R.id.listViewSuggestion);
            suggestionAdapter = new SuggestionAdapter(activity);
            suggestionAdapter.setSuggestions(suggestions);
            suggestionListView.setAdapter(suggestionAdapter);
            suggestionListView.setOnItemClickListener(this);
            suggestionListView.setOnItemLongClickListener(this);

            videoListView = (ListView) v.findViewById(R.id.listViewVideo);
            videoAdapter = new SearchVideoAdapter(activity);
            videoAdapter.setVideos(videos);
            videoListView.setOnItemClickListener(this);
            // The footer counts toward the list's item total, so onItemClick subtracts it and
            // onScroll's end test includes it.
            View footer = LayoutInflater.from(activity).inflate(R.layout.quyen_layout_footer, null);
            videoListView.addFooterView(footer);
            videoListView.setOnScrollListener(this);

            playlistAdapter = new SearchPlaylistAdapter(activity);
            playlistAdapter.setItems(playlists);

            channelAdapter = new SearchChannelAdapter(activity);
            channelAdapter.setItems(channels);

            // Reads the checked button first so the restored adapter matches it; for example, with
            // Channels checked, channelAdapter is attached.
            updateSearchOrder();
            if (searchOrder == VideoSources.SortOrder.Playlists) {
                videoListView.setAdapter(playlistAdapter);
            } else if (searchOrder == VideoSources.SortOrder.Channels) {
                videoListView.setAdapter(channelAdapter);
            } else {
                videoListView.setAdapter(videoAdapter);
            }
            // Restores whichever list was showing before the view was recreated, since
            // showingSuggestions survives on the fragment instance.
            showSuggestions(showingSuggestions);
            initSearchBox(v);
            loadHistory();
            registerReceiver();

        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.search.forplayer.action.ADD_TO_PLAYLIST_SEARCH");
        intentFilter.addAction("com.search.forplayer.action.HIDE_FRAGMENT_ADD_TO_FAVORITE");
        intentFilter.addAction("com.search.forplayer.action.NOTIFY_ALL_VIDEO");
        // On API 33 and later RECEIVER_NOT_EXPORTED is passed so the receiver takes no broadcasts
        // from other apps; older releases lack that constant and use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, intentFilter);
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An empty query only records the new button indirectly: nothing is searched, and
        // checkedOrderId is updated on the next updateSearchOrder call.
        if ((checkedOrderId != checkedId) && !TextUtils.isEmpty(query)) {
            // Saves before searching; the search's own onPostExecute saves again, which adds
            // nothing when the query already heads the history.
            saveHistoryQuery();
            performSearch();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both lists; the flag tells whether the tapped row is a suggestion
        // string or a result.
        if (showingSuggestions) {
            // Query is assigned before setText so onTextChanged sees equal text and does not start
            // a suggestion load that would cancel this search.
            query = (String) parent.getItemAtPosition(position);
            searchEditText.setText(query);
            performSearch();
        } else if (!searching) {
            int footer = videoListView.getFooterViewsCount();
            // Excludes the footer row; with 20 results plus one footer, getCount is 21, so
            // positions 0 to 19 act and position 20 is ignored.
            if (position < parent.getCount() - footer) {
                // The order chosen here decides the cast of the tapped item, so it must agree with
                // the adapter attached by the last search.
                updateSearchOrder();
                if (searchOrder == VideoSources.SortOrder.Playlists) {
                    SearchResult2 playlist = (SearchResult2) parent.getItemAtPosition(position);
                    if (playlist != null) {
                        playlistDetailFragment = new PlaylistDetailFragment2(playlist);
                        fragmentNavigator.addFragment(playlistDetailFragment, true);
                    }
                } else if (searchOrder == VideoSources.SortOrder.Channels) {
                    SongInfo channel = (SongInfo) parent.getItemAtPosition(position);
                    if (channel != null) {
                        channelDetailFragment = new PlaylistDetailFragment(channel);
                        fragmentNavigator.addFragment(channelDetailFragment, true);
                    }
                } else {
                    // Builds the whole visible video list, footer excluded, and broadcasts it with
                    // the tapped index to the receiver of SET_LIST, then switches the host
                    // activity to tab 4; the cast requires the host to be
                    // QuyenMainActivityNoStream.
                    List<QuyenVideoYoutube> newlist = new ArrayList<>();
                    for (int i = 0; i < parent.getCount() - footer; i++) {
                        QuyenVideoYoutube video = (QuyenVideoYoutube) parent.getItemAtPosition(i);
                        newlist.add(video);
                    }
                    Intent intent = new Intent("com.search.forplayer.action.SET_LIST");
                    intent.putParcelableArrayListExtra("list", (ArrayList) newlist);
                    intent.putExtra("pos", position);
                    activity.sendBroadcast(intent);
                    ((QuyenMainActivityNoStream) activity).selectTab(4);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // An empty box means the list is showing history, so position indexes into history;
        // returning true consumes the press so no click follows.
        if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
            showHistoryOptions(position);
            return true;
        }
        return false;
    }

    private void updateSearchOrder() {
        checkedOrderId = radioGroup.getCheckedRadioButtonId();
        // An id that matches no case, such as -1 when nothing is checked, leaves searchOrder
        // unchanged while checkedOrderId still takes the new value.
        switch (checkedOrderId) {
            case R.id.button_relevance:
                searchOrder = VideoSources.SortOrder.Relevance;
                break;
            case R.id.button_published:
                searchOrder = VideoSources.SortOrder.Published;
                break;
            case R.id.button_viewcount:
                searchOrder = VideoSources.SortOrder.ViewCount;
                break;
            case R.id.button_playlists:
                searchOrder = VideoSources.SortOrder.Playlists;
                break;
            case R.id.button_channels:
                searchOrder = VideoSources.SortOrder.Channels;
                break;
        }
    }

    private void initSearchBox(View v) {
        searchEditText = (EditText) v.findViewById(R.id.editText);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString();
                // Example: the text changes from "ca" to "cat", so query becomes "cat" and
                // suggestions load; clearing the box makes query empty and shows history instead.
                if (!query.equals(keyword)) {
                    query = s.toString();
                    if (!TextUtils.isEmpty(query)) {
                        loadSuggestions(query);
                    } else {
                        showHistory();
                    }
                }
                // Whitespace-only text such as "  " still shows history here, even though the
                // branch above started a suggestion load for it.
                if (TextUtils.isEmpty(keyword.trim())) {
                    showHistory();
                } else {
                    noSuggestionView.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(keyword)) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search; returning false lets the editor's
                // default action handling still run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    query = searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(query)) {
                        performSearch();
                    }
                }
                return false;
            }
        });
    }

    private void loadHistory() {
        // Cancelling here stops a pending suggestion fetch from replacing the history after it is
        // shown.
        if (suggestionTask != null) {
            suggestionTask.cancel();
        }
        // The spinner is shown now and hidden by showHistory when the history has been read.
        progressBar.setVisibility(View.VISIBLE);
        suggestionTask = new BackgroundTask(activity) {
            @Override
            protected void doInBackground() {
                history = Prefs.getSearchHistory(activity);
            }

            @Override
            protected void onPostExecute() {
                // Runs after the history has been read from Prefs in the background, so
                // showHistory sees the loaded list.
                showHistory();
            }
        };
        suggestionTask.start();
    }

    private void showHistory() {
        progressBar.setVisibility(View.GONE);
        suggestionAdapter.setSuggestions(history);
        showSuggestions(true);
        // An empty history shows the no-suggestion view and hides the no-result view, so at most
        // one placeholder is visible.
        if (history != null && history.size() > 0) {
            noSuggestionView.setVisibility(View.GONE);
        } else {
            noSuggestionView.setVisibility(View.VISIBLE);
            noResultView.setVisibility(View.GONE);
        }
    }

    private void showHistoryOptions(final int position) {
        String[] items = new String[]{"Delete keyword", "Delete all keywords"};
        dialogBuilder = new AlertDialog.Builder(activity);
        // The position comes from a long click on the history list, so the title is the
        // long-pressed keyword.
        dialogBuilder.setTitle(history.get(position));
        dialogBuilder.setCancelable(true);
        dialogBuilder.setIcon(R.drawable.ic_launcher);
        dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 deletes just this keyword and item 1 deletes all; a cancelled dialog
                // changes nothing.
                switch (which) {
                    case 0:
                        removeHistoryItem(position);
                        break;
                    case 1:
                        clearHistory();
                        break;
                }
            }
        });
        // A dialog from an earlier long press is dismissed first so only one is on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = dialogBuilder.create();
        dialog.show();
    }

    private void removeHistoryItem(int position) {
        // Each change is written back to Prefs at once and the list is redrawn from the same
        // history object.
        if (history.size() > 0) {
            history.remove(position);
            Prefs.saveSearchHistory(activity, history);
            showHistory();
        }
    }

    private void clearHistory() {
        if (history.size() > 0) {
            history.clear();
            Prefs.saveSearchHistory(activity, history);
            showHistory();
        }
    }

    private void loadSuggestions(String keyword) {
        // Typing cancels a search still in flight as well as an earlier suggestion fetch.
        if (searchTask != null) {
            searchTask.cancel();
        }
        if (suggestionTask != null) {
            suggestionTask.cancel();
        }
        suggestionTask = new BackgroundTask(activity) {
            @Override
            protected void doInBackground() {
                suggestions = VideoSources.getSuggestions(keyword);
            }

            @Override
            protected void onPostExecute() {
                onSuggestionsLoaded();
            }
        };
        suggestionTask.start();
    }

    private void onSuggestionsLoaded() {
        // If the box was cleared while suggestions were loading, the history is loaded instead of
        // showing stale suggestions.
        if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
            suggestionAdapter.setSuggestions(suggestions);
            showSuggestions(true);
            if (suggestions != null && suggestions.size() > 0) {
                noResultView.setVisibility(View.GONE);
            } else {
                noResultView.setVisibility(View.VISIBLE);
            }
        } else {
            loadHistory();
        }
    }

    private void performSearch() {
        // Cancels every pending task before starting so results from an older request are not
        // appended to the new ones.
        if (suggestionTask != null) {
            suggestionTask.cancel();
        }
        searching = true;
        hideKeyboard();
        noResultView.setVisibility(View.GONE);
        if (searchTask != null) {
            searchTask.cancel();
        }
        if (loadMoreTask != null) {
            loadMoreTask.cancel();
        }
        if (!TextUtils.isEmpty(query.trim())) {
            progressBar.setVisibility(View.VISIBLE);
            // The order is read on the main thread before the task starts; both doInBackground and
            // onPostExecute then branch on that same value.
            updateSearchOrder();
            searchTask = new BackgroundTask(activity) {
                @Override
                protected void doInBackground() {
                    if (searchOrder == VideoSources.SortOrder.Playlists) {
                        playlists = repository.searchPlaylists(query);
                    } else if (searchOrder == VideoSources.SortOrder.Channels) {
                        channels = repository.searchChannels(query);
                    } else {
                        videos = repository.searchVideos(query, searchOrder);
                    }
                }

                @Override
                protected void onPostExecute() {
                    if (searchOrder == VideoSources.SortOrder.Playlists) {
                        // The adapter is swapped before its items are set, so the list shows the
                        // type that was searched.
                        videoListView.setAdapter(playlistAdapter);
                        playlistAdapter.setItems(playlists);
                    } else if (searchOrder == VideoSources.SortOrder.Channels) {
                        videoListView.setAdapter(channelAdapter);
                        channelAdapter.setItems(channels);
                    } else {
                        videoListView.setAdapter(videoAdapter);
                        videoAdapter.setVideos(videos);
                    }


                    // Records the query in history, hides suggestions, enables paging and clears
                    // searching, in that order, once results are on screen.
                    saveHistoryQuery();
                    showSuggestions(false);
                    canLoadMore = true;
                    searching = false;
                    progressBar.setVisibility(View.GONE);
                }
            };
            searchTask.start();
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer; for example, first item 15 with 6 visible and a
        // total of 21 gives 21, which marks the end.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            atListEnd = true;
        } else {
            atListEnd = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Pages only when scrolling has stopped at the end and a search has finished, so a fling
        // past the end loads once.
        if (canLoadMore && (scrollState == SCROLL_STATE_IDLE) && atListEnd) {
            loadMoreResults();
        }
    }

    private void loadMoreResults() {
        Log.e("loadMoreResults()", "PlayTube------------>loadMoreResults");
        hideKeyboard();
        if (loadMoreTask != null) {
            loadMoreTask.cancel();
        }
        if (!TextUtils.isEmpty(query)) {
            updateSearchOrder();
            // Keeps its results in its own fields so a page is appended to the adapters without
            // replacing the lists held from the first search.
            loadMoreTask = new BackgroundTask(activity) {
                // These stay null for the two kinds not being paged, so only the branch that
                // fetched is appended.
                List<SearchResult2> playlistResults = null;
                List<QuyenVideoYoutube> videoResults = null;
                List<SongInfo> channelResults = null;
                @Override
                protected void doInBackground() {
                    if (searchOrder == VideoSources.SortOrder.Playlists) {
                        playlistResults = repository.nextPlaylistSearchPage();
                    } else if (searchOrder == VideoSources.SortOrder.Channels) {
                        channelResults = repository.nextChannelSearchPage();
                    } else {
                        videoResults = repository.nextVideoSearchPage();
                    }
                }

                @Override
                protected void onPostExecute() {
                    if (searchOrder == VideoSources.SortOrder.Playlists) {
                        playlistAdapter.appendItems(playlistResults);
                    } else if (searchOrder == VideoSources.SortOrder.Channels) {
                        channelAdapter.appendItems(channelResults);
                    } else {
                        videoAdapter.appendVideos(videoResults);
                    }

                }
            };
            loadMoreTask.start();
        }
    }


    private void saveHistoryQuery() {
        // Adds the query at the front unless it equals the newest entry; duplicates further down
        // are kept. Example: with ["dogs","cats"] and query "cats", the history becomes
        // ["cats","dogs","cats"].
        if (history == null) {
            history = new ArrayList<>();
        }
        if (history.size() > 0) {
            String oldQuery = history.get(0);
            if (!query.equals(oldQuery) && !query.isEmpty()) {
                history.add(0, query);
                suggestionAdapter.notifyDataSetChanged();
            }
        } else {
            if (!query.isEmpty()) {
                history.add(0, query);
                suggestionAdapter.notifyDataSetChanged();
            }
        }
        // The history is written to Prefs even when nothing was added.
        Prefs.saveSearchHistory(activity, history);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnClear) {
            // Clearing the text fires the watcher, which shows the history and hides the clear
            // button.
            searchEditText.setText("");
        }
    }

    private void showSuggestions(boolean show) {
        // Scrolls the suggestion list back to the top each time it is shown or hidden.
        suggestionAdapter.notifyDataSetChanged();
        suggestionListView.setSelection(0);
        suggestionListView.setVisibility(show ? View.VISIBLE : View.GONE);
        showingSuggestions = show;
    }

    public boolean onBackPressed() {
        // Pops a visible detail or add-to-playlist screen first; otherwise it returns true only
        // while suggestions show, and from results it clears the box, which brings back the
        // history, and returns false.
        if (playlistDetailFragment != null && playlistDetailFragment.isVisible() || channelDetailFragment != null && channelDetailFragment.isVisible() ||
                (addToPlaylistFragment != null && addToPlaylistFragment.isVisible())) {
            fragmentNavigator.popBackStack();
        } else if (showingSuggestions) {
            return true;
        } else {
            searchEditText.setText("");
        }
        return false;
    }

    private void hideKeyboard() {
        try {
            // Called before searches and paging; the keyboard is hidden through the focused view's
            // window token.
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(
                        activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            // ignored, e.g. when no view has focus
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initViews; super.onDestroy runs first.
        activity.unregisterReceiver(receiver);
    }
}
