/*
 * Drives a search screen: typing fetches keyword suggestions in the background, an empty box shows
 * the saved keyword history, and submitting a keyword runs a search whose kind (videos by sort
 * order, playlists or channels) comes from the checked sort button. Results fill one ListView
 * whose adapter is swapped to match that kind, and scrolling to its idle bottom fetches the next
 * page from the same YouTubeSearchHelper. Three BackgroundTask slots are each cancelled before
 * being replaced. Item clicks open playlist or channel detail fragments, or hand the video list to
 * the player service. A broadcast receiver registered in initViews and unregistered in onDestroy
 * opens or closes the add-to-playlist fragment and refreshes video rows.
 */
package com.search.forplayer.fragment;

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

import com.search.forplayer.QuyenMainActivity;
import com.search.forplayer.QuyenPlayerService;
import com.search.forplayer.R;
import com.search.forplayer.adapter.SearchPlaylistAdapter;
import com.search.forplayer.adapter.SearchChannelAdapter;
import com.search.forplayer.adapter.SearchVideoAdapter2;
import com.search.forplayer.adapter.SuggestionAdapter;
import com.search.forplayer.data.VideoSources;
import com.search.forplayer.data.VideoSources.SortOrder;
import com.search.forplayer.data.YouTubeSearchHelper;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.entity.SearchResult2;
import com.search.forplayer.entity.SongInfo;
import com.search.forplayer.util.AppConfig;
import com.search.forplayer.util.BackgroundTask;
import com.search.forplayer.util.Prefs;
import com.search.forplayer.widget.QuyenSegmentedRadioGroup;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Kept so handleBackPress can tell whether a detail fragment opened from this screen is still
     * on top before popping the back stack.
     */
    private PlaylistDetailFragment3 playlistFragment;
    private PlaylistDetailFragment channelFragment;
    private AddToPlaylistFragment addToPlaylistFragment;
    /**
     * Adds child fragments into the fragment_root_search container and pops them; it is created in
     * initViews, so receiver actions and clicks depend on initViews having run.
     */
    private FragmentTransactionHelper navigator;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    // helpers
    private YouTubeSearchHelper searcher;
    private InputMethodManager inputMethodManager;

    // views
    private QuyenSegmentedRadioGroup sortGroup;
    private EditText searchEditText;
    private ImageView clearButton;
    /**
     * The first list shows suggestions or history; the second shows results through whichever of
     * the three result adapters is attached.
     */
    private ListView videoList, suggestionList;
    private ProgressBar progressBar;
    private View noResultLayout, noSuggestionLayout;

    // adapters
    private SuggestionAdapter suggestionAdapter;
    private SearchChannelAdapter channelAdapter;
    private SearchVideoAdapter2 videoAdapter;
    private SearchPlaylistAdapter playlistAdapter;

    // search results
    /**
     * all video in search result
     */
    private List<QuyenVideoYoutube> videos;
    /**
     * playlist in search result
     */
    private List<SearchResult2> playlists;
    /**
     * channel in search result
     */
    private List<SongInfo> channels;
    /**
     * suggestion from query keyword
     */
    private List<String> suggestions;
    /**
     * saved keywords in history
     */
    private List<String> searchHistory;

    // background tasks
    private BackgroundTask suggestTask = null, searchTask = null, moreTask = null;

    // search parameters
    /**
     * keyword in search box
     */
    private String query = "";
    /**
     * Derived from the checked radio button by syncSortType; Playlists and Channels pick the kind
     * of search, and any other value is passed to searchVideos as the video ordering.
     */
    private SortOrder searchType = SortOrder.Relevance;

    // state vars
    private boolean showSuggestions = true;
    /**
     * Radio id last read by syncSortType; onCheckedChanged compares a new id against it so only a
     * real change re-runs the search.
     */
    private int checkedSortId = R.id.button_relevance;
    /**
     * Set when the first search completes and never cleared here; until then, reaching the bottom
     * of the result list loads no further pages.
     */
    private boolean searchDone = false;
    private boolean atBottom = false;
    /**
     * True from the start of performSearch until its results are posted; result clicks are ignored
     * meanwhile because the lists may be about to be replaced.
     */
    private boolean searching = false;

    /**
     * The add action needs a parcelable "video" extra and pushes a new AddToPlaylistFragment for
     * it; the hide action pops the back stack only while that fragment is visible; the notify
     * action redraws the video rows.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.search.forplayer.action.ADD_TO_PLAYLIST_SEARCH")) {
                QuyenVideoYoutube video = intent.getParcelableExtra("video");
                if (video != null) {
                    addToPlaylistFragment = new AddToPlaylistFragment(video);
                    navigator.addFragment(addToPlaylistFragment, true);
                }
            } else if (action.equals("com.search.forplayer.action.HIDE_FRAGMENT_ADD_TO_FAVORITE")) {
                if (addToPlaylistFragment != null && addToPlaylistFragment.isVisible() && navigator != null) {
                    navigator.popBackStack();
                }
            } else if (action.equalsIgnoreCase("com.search.forplayer.action.NOTIFY_ALL_VIDEO")) {
                videoAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Wires views, listeners and adapters, then restores state: the adapter attached to the result
     * list follows the checked sort button, suggestion visibility follows showSuggestions, and
     * history is loaded in the background. The adapters receive the current result lists, which
     * are null until a search has run.
     */
    @Override
    protected void initViews(View rootview) {
        // views are only set up when running under the expected package
        if (activity.getPackageName().equals(AppConfig.decode(""))) {
            searcher = new YouTubeSearchHelper(activity);

            inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            navigator = new FragmentTransactionHelper(getActivity(), R.id.fragment_root_search);

            progressBar = (ProgressBar) rootview.findViewById(R.id.progressBar);

            clearButton = (ImageView) rootview.findViewById(R.id.btnClear);
            clearButton.setOnClickListener(this);

            noResultLayout = rootview.findViewById(R.id.layoutNoResult);
            noSuggestionLayout = rootview.findViewById(R.id.layoutNoSuggestionLocal);

            // sort buttons
            sortGroup = (QuyenSegmentedRadioGroup) rootview.findViewById(R.id.radioGroup);
            sortGroup.setOnCheckedChangeListener(this);

            // list Suggestion
            suggestionList = (ListView) rootview.findViewById(R.id.listViewSuggestion);
            suggestionAdapter = new SuggestionAdapter(activity);
            suggestionAdapter.setSuggestions(suggestions);

            suggestionList.setAdapter(suggestionAdapter);
            suggestionList.setOnItemClickListener(this);
            suggestionList.setOnItemLongClickListener(this);

            videoList = (ListView) rootview.findViewById(R.id.listViewVideo);
            videoAdapter = new SearchVideoAdapter2(activity);
            videoAdapter.setVideos(videos);
            videoList.setOnItemClickListener(this);

            // The footer sits after the last result, so item clicks subtract getFooterViewsCount
            // to skip it, and the totalItemCount seen by onScroll includes it.
            View footer = LayoutInflater.from(activity).inflate(R.layout.quyen_layout_footer, null);
            videoList.addFooterView(footer);
            videoList.setOnScrollListener(this);

            playlistAdapter = new SearchPlaylistAdapter(activity);
            playlistAdapter.setItems(playlists);

            channelAdapter = new SearchChannelAdapter(activity);
            channelAdapter.setItems(channels);

            // Reads the radio group before choosing the adapter so a restored checked button picks
            // the matching result list.
            syncSortType();

            if (searchType == SortOrder.Playlists) {
                videoList.setAdapter(playlistAdapter);
            } else if (searchType == SortOrder.Channels) {
                videoList.setAdapter(channelAdapter);
            } else {
                videoList.setAdapter(videoAdapter);
            }

            setSuggestionsVisible(showSuggestions);

            setupSearchField(rootview);

            loadHistory();

            registerReceiver();
        }

    }

    /**
     * On API 33 and later the receiver is registered as not exported, so only broadcasts from this
     * app reach it; older versions use the two-argument form.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.search.forplayer.action.ADD_TO_PLAYLIST_SEARCH");
        filter.addAction("com.search.forplayer.action.HIDE_FRAGMENT_ADD_TO_FAVORITE");
        filter.addAction("com.search.forplayer.action.NOTIFY_ALL_VIDEO");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    /**
     * Notifies and scrolls back to the top before toggling visibility, and records the state
     * because onItemClick and handleBackPress use it to decide what a click or back press means.
     */
    private void setSuggestionsVisible(boolean visible) {
        suggestionAdapter.notifyDataSetChanged();
        suggestionList.setSelection(0);
        suggestionList.setVisibility(visible ? View.VISIBLE : View.GONE);
        showSuggestions = visible;
    }

    private void setupSearchField(View rootview) {
        searchEditText = (EditText) rootview.findViewById(R.id.editText);
        searchEditText.addTextChangedListener(new TextWatcher() {

            // query mirrors the box text; a suggestion fetch starts only when the text differs
            // from query, so code that sets query before calling setText, as onItemClick does,
            // triggers no fetch. Blank text shows history, and the clear button is shown only for
            // non-empty text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String textSearch = s.toString();
                if (!query.equals(textSearch)) {
                    query = s.toString();
                    if (!TextUtils.isEmpty(query)) {
                        loadSuggestions(query);
                    } else {
                        showHistory();
                    }
                }

                // The trimmed check also sends whitespace-only text to the history view and hides
                // the no-suggestion view for anything else.
                if (TextUtils.isEmpty(textSearch.trim())) {
                    showHistory();
                } else {
                    noSuggestionLayout.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(textSearch)) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Only the IME search action triggers a search; returning false lets the default editor
        // handling run as well.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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

    /**
     * Cancels all three tasks first so late suggestion or page results cannot land over the new
     * search. The background step replaces only the list matching the current kind, and
     * onPostExecute attaches that list's adapter, saves the keyword to history, hides suggestions
     * and enables paging. A whitespace-only query starts no task.
     */
    private void performSearch() {
        if (suggestTask != null) {
            suggestTask.cancel();
        }
        searching = true;
        hideKeyboard();

        noResultLayout.setVisibility(View.GONE);

        if (searchTask != null) {
            searchTask.cancel();
        }
        if (moreTask != null) {
            moreTask.cancel();
        }

        if (!TextUtils.isEmpty(query.trim())) {
            progressBar.setVisibility(View.VISIBLE);
            // Re-reads the sort button so the background and post-execute steps below branch on
            // the kind the user currently has selected.
            syncSortType();

            searchTask = new BackgroundTask(activity) {

                @Override
                protected void doInBackground() {
                    if (searchType == SortOrder.Playlists) {
                        playlists = searcher.searchPlaylists(query);
                    } else if (searchType == SortOrder.Channels) {
                        channels = searcher.searchChannels(query);
                    } else {
                        videos = searcher.searchVideos(query, searchType);
                    }
                }

                @Override
                protected void onPostExecute() {
                    if (searchType == SortOrder.Playlists) {
                        videoList.setAdapter(playlistAdapter);
                        playlistAdapter.setItems(playlists);
                    } else if (searchType == SortOrder.Channels) {
                        videoList.setAdapter(channelAdapter);
                        channelAdapter.setItems(channels);
                    } else {
                        videoList.setAdapter(videoAdapter);
                        videoAdapter.setVideos(videos);
                    }

                    saveHistory();

                    setSuggestionsVisible(false);
                    searchDone = true;
                    searching = false;
                    progressBar.setVisibility(View.GONE);
                }
            };
            searchTask.start();

        }
    }

    /**
     * Maps the checked button id to a sort order; an unknown id, including -1 when nothing is
     * checked, leaves searchType unchanged while checkedSortId still takes the new id.
     */
    private void syncSortType() {
        checkedSortId = sortGroup.getCheckedRadioButtonId();

        switch (checkedSortId) {

            case R.id.button_relevance:
                searchType = SortOrder.Relevance;
                break;
            case R.id.button_published:
                searchType = SortOrder.Published;
                break;
            case R.id.button_viewcount:
                searchType = SortOrder.ViewCount;
                break;
            case R.id.button_playlists:
                searchType = SortOrder.Playlists;
                break;
            case R.id.button_channels:
                searchType = SortOrder.Channels;
                break;
            default:
                break;
        }
    }

    /**
     * Any exception, such as the one raised when getCurrentFocus returns null, is caught and
     * ignored, so callers never fail on hiding the keyboard.
     */
    private void hideKeyboard() {
        try {
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Cancels a running search, since new typing supersedes it, and any earlier suggestion or
     * history load sharing suggestTask; the fetched list is written to the suggestions field and
     * displayed in onPostExecute.
     */
    private void loadSuggestions(final String query) {
        if (searchTask != null) {
            searchTask.cancel();
        }

        if (suggestTask != null) {
            suggestTask.cancel();
        }
        suggestTask = new BackgroundTask(activity) {

            @Override
            protected void doInBackground() {
                suggestions = VideoSources.getSuggestions(query);
            }

            @Override
            protected void onPostExecute() {
                showSuggestionResults();
            }
        };
        suggestTask.start();
    }

    /**
     * Checks the box again because the text may have been cleared while the fetch ran, in which
     * case history is reloaded instead of showing those suggestions. An empty or null result shows
     * the no-result view.
     */
    private void showSuggestionResults() {

        if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
            suggestionAdapter.setSuggestions(suggestions);
            setSuggestionsVisible(true);
            if (suggestions != null && suggestions.size() > 0) {
                noResultLayout.setVisibility(View.GONE);
            } else {
                noResultLayout.setVisibility(View.VISIBLE);
            }
        } else {
            loadHistory();
        }

    }

    /**
     * Puts the history list into the suggestion adapter, so the suggestion ListView doubles as the
     * history list; an empty or null history shows the no-suggestion view.
     */
    private void showHistory() {
        progressBar.setVisibility(View.GONE);
        suggestionAdapter.setSuggestions(searchHistory);
        setSuggestionsVisible(true);
        if (searchHistory != null && searchHistory.size() > 0) {
            noSuggestionLayout.setVisibility(View.GONE);
        } else {
            noSuggestionLayout.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shares suggestTask with loadSuggestions, so starting either cancels the other; the progress
     * bar shown here is hidden again by showHistory.
     */
    private void loadHistory() {
        if (suggestTask != null) {
            suggestTask.cancel();
        }
        progressBar.setVisibility(View.VISIBLE);
        suggestTask = new BackgroundTask(activity) {

            @Override
            protected void doInBackground() {
                searchHistory = Prefs.getSearchHistory(activity);
            }

            @Override
            protected void onPostExecute() {
                showHistory();
            }
        };
        suggestTask.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.quyen_fragment_search;
    }

    /**
     * Re-runs the current keyword when the user picks a different button; the syncSortType call
     * inside performSearch then records the new id in checkedSortId.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedSortId != checkedId && !TextUtils.isEmpty(query)) {
            saveHistory();
            performSearch();
        }
    }

    /**
     * While suggestions or history are shown, a click searches for that keyword, setting query
     * first so the text watcher starts no fetch. Otherwise clicks are ignored during a search and
     * on the footer: with 20 results and one footer, getCount is 21 and position 20 is skipped.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (showSuggestions) {
            query = (String) parent.getItemAtPosition(position);
            searchEditText.setText(query);
            performSearch();
        } else if (!searching) {
            int footerCount = videoList.getFooterViewsCount();
            if (position < parent.getCount() - footerCount) {
                syncSortType();
                if (searchType == SortOrder.Playlists) {
                    SearchResult2 result = (SearchResult2) parent.getItemAtPosition(position);
                    if (result != null) {
                        playlistFragment = new PlaylistDetailFragment3(result);
                        navigator.addFragment(playlistFragment, true);
                    }
                } else if (searchType == SortOrder.Channels) {
                    SongInfo result = (SongInfo) parent.getItemAtPosition(position);
                    if (result != null) {
                        channelFragment = new PlaylistDetailFragment(result);
                        navigator.addFragment(channelFragment, true);
                    }
                } else {
                    // Copies every non-footer row, not just the clicked one, so the player service
                    // receives the whole result list together with the clicked position; the
                    // activity is then asked to switch tabs.
                    if (getPlayerService() != null) {
                        ArrayList<QuyenVideoYoutube> quVidIds = new ArrayList<QuyenVideoYoutube>();
                        for (int i = 0; i < parent.getCount() - footerCount; i++) {
                            quVidIds.add((QuyenVideoYoutube) parent.getItemAtPosition(i));
                        }
                        getPlayerService().setPlaylist(quVidIds, position);
                        ((QuyenMainActivity) activity).selectTab(4);
                    } else {
                        Log.e("onItemClick()", "PlayTube------------> getService() == null");
                    }
                }
            }
        }
    }

    /**
     * Prepends query unless it is empty or equals the newest entry, then always persists the list;
     * only the first entry is compared, so history ["a","b"] with query "b" becomes ["b","a","b"].
     */
    private void saveHistory() {
        if (searchHistory == null) {
            searchHistory = new ArrayList<String>();
        }
        if (searchHistory.size() > 0) {
            if (!query.equals(searchHistory.get(0)) && !query.isEmpty()) {
                searchHistory.add(0, query);
                suggestionAdapter.notifyDataSetChanged();
            }
        } else {
            if (!query.isEmpty()) {
                searchHistory.add(0, query);
                suggestionAdapter.notifyDataSetChanged();
            }
        }

        Prefs.saveSearchHistory(activity, searchHistory);
    }

    /**
     * Pops the back stack while a playlist, channel or add-to-playlist fragment is visible and
     * returns false. Otherwise it returns true while suggestions or history are showing; while
     * results show it clears the box, which through the text watcher brings history back, and
     * returns false.
     */
    public boolean handleBackPress() {
        if (playlistFragment != null && playlistFragment.isVisible() || channelFragment != null
                && channelFragment.isVisible() || addToPlaylistFragment != null
                && addToPlaylistFragment.isVisible()) {
            navigator.popBackStack();
            return false;
        }
        if (showSuggestions) {
            return true;
        } else {
            searchEditText.setText("");
        }
        return false;
    }

    /**
     * Marks the list as at its bottom when the last visible row is the last row, for example 10 as
     * the first visible plus 5 visible equals a total of 15; the footer counts in the total.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

    /**
     * Loads the next page only after a search has finished and scrolling has stopped at the
     * bottom, so each scroll to the end requests at most one page.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (searchDone && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atBottom) {
            loadMoreResults();
        }
    }

    /**
     * Asks the helper for the next page of the current kind and appends it to the matching
     * adapter; only moreTask is cancelled here, and an empty query loads nothing.
     */
    private void loadMoreResults() {
        hideKeyboard();

        if (moreTask != null) {
            moreTask.cancel();
        }

        if (!TextUtils.isEmpty(query)) {
            syncSortType();

            moreTask = new BackgroundTask(activity) {

                // Page results are held in task-local fields so the background step leaves the
                // result lists already handed to the adapters untouched.
                List<SearchResult2> playlistPage = null;
                List<QuyenVideoYoutube> videoPage = null;
                List<SongInfo> channelPage = null;

                @Override
                protected void doInBackground() {
                    if (searchType == SortOrder.Playlists) {
                        playlistPage = searcher.nextPlaylistSearchPage();
                    } else if (searchType == SortOrder.Channels) {
                        channelPage = searcher.nextChannelSearchPage();
                    } else {
                        videoPage = searcher.nextVideoSearchPage();
                    }
                }

                @Override
                protected void onPostExecute() {
                    if (searchType == SortOrder.Playlists) {
                        playlistAdapter.appendItems(playlistPage);
                    } else if (searchType == SortOrder.Channels) {
                        channelAdapter.appendItems(channelPage);
                    } else {
                        videoAdapter.addVideos(videoPage);
                    }
                }
            };
            moreTask.start();
        }
    }

    /**
     * Unregisters the receiver registered by initViews, after the superclass teardown has run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(receiver);
    }

    /**
     * Reads the service from the hosting activity, which must be a QuyenMainActivity; onItemClick
     * checks the result for null before using it.
     */
    private QuyenPlayerService getPlayerService() {
        return ((QuyenMainActivity) activity).playerService;
    }

    /**
     * A long press opens the keyword menu only while the box is blank, meaning the list shows
     * history, and consumes the event then; otherwise the press is left to the list.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean vReturn = false;
        String currentSearch = searchEditText.getText().toString();
        if (TextUtils.isEmpty(currentSearch.trim())) {
            showHistoryItemMenu(position);
            vReturn = true;
        }
        return vReturn;
    }

    /**
     * position indexes searchHistory directly because history is what the suggestion list shows
     * when the box is blank; a dialog still showing is dismissed before the new one is created,
     * shown and kept in dialog.
     */
    private void showHistoryItemMenu(final int position) {
        final String[] manageOptions = {"Delete keyword", "Delete all keywords"};

        dialogBuilder = new AlertDialog.Builder(activity);

        dialogBuilder.setTitle(searchHistory.get(position));
        dialogBuilder.setCancelable(true);
        dialogBuilder.setIcon(R.drawable.ic_launcher);

        dialogBuilder.setItems(manageOptions, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        removeHistoryItem(position);
                        break;
                    case 1:
                        clearHistory();
                        break;
                    default:
                        break;
                }
            }
        });

        if (dialog != null && dialog.isShowing()) dialog.dismiss();

        dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Removes one keyword, persists the list and redisplays history; an empty history does
     * nothing.
     */
    private void removeHistoryItem(int index) {
        if (searchHistory.size() > 0) {
            searchHistory.remove(index);
            Prefs.saveSearchHistory(activity, searchHistory);
            showHistory();
        }
    }

    /**
     * Empties the list in place, then persists it and redisplays history, which now shows the
     * no-suggestion view; an empty history does nothing.
     */
    private void clearHistory() {
        if (searchHistory.size() > 0) {
            searchHistory.clear();
            Prefs.saveSearchHistory(activity, searchHistory);
            showHistory();
        }
    }

    /**
     * Clearing the box goes through the text watcher, which shows history and hides this button.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnClear) {
            searchEditText.setText("");
        }
    }

}
