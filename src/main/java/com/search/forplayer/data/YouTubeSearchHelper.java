/*
 * Wraps the YouTube Data API client to search for videos, playlists and channels and to list a
 * playlist's videos, turning results into the app's entity lists. Each first-page method builds a
 * request and stores it in a field, along with the next page token and the total result count. The
 * matching next-page method reuses that stored request with the token, so a first-page call must
 * come before its next-page call. Each page is then passed to a fill method that sends a second
 * batch request, keyed by comma-joined ids, to add statistics, durations or counts. Most errors
 * are printed and the list is still returned rather than thrown.
 */
package com.search.forplayer.data;

import android.content.Context;
import android.util.Log;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.entity.SearchResult2;
import com.search.forplayer.entity.SongInfo;
import com.search.forplayer.util.DurationFormatter;
import com.search.forplayer.util.Prefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YouTubeSearchHelper {

	/**
	 * Static, so every helper instance shares one client; it is built lazily by initYouTubeClient,
	 * which the constructors and each fill method call.
	 */
	private static YouTube youTubeClient;
	/**
	 * Holds the token from whichever search or playlist page ran last on this instance, so
	 * interleaving kinds of search makes a next-page call continue the latest one.
	 */
	private String nextPageToken = "";
	/**
	 * Set only by the first-page methods, from the response's pageInfo; next-page calls leave it
	 * unchanged, and it stays 0 until one succeeds.
	 */
	private int totalResults = 0;
	/**
	 * Written only by loadPlaylistVideos, as the number of video items kept from the first
	 * playlist page; searches and next-page calls never change it.
	 */
	private int resultCount = 0;

	private static final HttpTransport httpTransport = new NetHttpTransport();
	private static final JsonFactory jsonFactory = new JacksonFactory();
	/**
	 * Last request built by searchVideos, searchPlaylists or searchChannels; the three
	 * next-search-page methods reuse it, so its query, type filter and order come from whichever
	 * of those ran last.
	 */
	private YouTube.Search.List searchRequest;
	/**
	 * Built by loadPlaylistVideos and reused by nextPlaylistItemsPage, which only changes its page
	 * token.
	 */
	private YouTube.PlaylistItems.List playlistItemsRequest;
	/**
	 * Sent as the key parameter on every request; the no-argument constructor keeps this initial
	 * value, while the context constructor replaces it with the key from Prefs.
	 */
	private String apiKey = "YOUR_API_KEY";

	public YouTubeSearchHelper() {
		initYouTubeClient();
	}

	/**
	 * Reads the key before building the client, although the client itself does not hold the key;
	 * each request sets it separately.
	 */
	public YouTubeSearchHelper(Context context) {
		apiKey = Prefs.getApiKey(context);
		initYouTubeClient();
	}


	/**
	 * Compares with 20, the page size loadPlaylistVideos requests. For example, 20 items that are
	 * all videos give true, while 20 items with 2 non-video kinds give 18 kept and false.
	 */
	public boolean hasReachedLimit() {
		return resultCount >= 20;
	}

	/**
	 * Builds the shared YouTube client once, with the application name set and the root URL taken
	 * from the youtube.root.url system property (default: the library's own).
	 */
	private static void initYouTubeClient() {
		if (youTubeClient == null) {
			// The request initializer adds nothing, so requests carry no credentials other than
			// the key each method sets on its own request.
			youTubeClient = new YouTube.Builder(httpTransport, jsonFactory,
					new HttpRequestInitializer() {
						@Override
						public void initialize(HttpRequest request)
								throws IOException {
						}
					}).setApplicationName("MusicTube")
					.setRootUrl(System.getProperty("youtube.root.url", YouTube.DEFAULT_ROOT_URL)).build();
		}
	}

	/**
	 * Fetches the first page of up to 20 items of the given playlist, keeps only video resources,
	 * and returns them after fillVideoDetails has added their statistics and duration.
	 */
	public ArrayList<QuyenVideoYoutube> loadPlaylistVideos(String playlistId) {
		ArrayList<QuyenVideoYoutube> videos = new ArrayList<QuyenVideoYoutube>();

		try {

			// Define the API request for retrieving the playlist items.
			playlistItemsRequest = youTubeClient.playlistItems().list("snippet");
			playlistItemsRequest.setKey(apiKey);
			playlistItemsRequest.setPlaylistId(playlistId);
			// The field mask keeps only what is read back: pageInfo for the total, nextPageToken
			// for paging, and each item's title and resource id.
			playlistItemsRequest
			.setFields("pageInfo,nextPageToken,items(snippet/title,snippet/resourceId)");
			playlistItemsRequest.setMaxResults(20L);

			// Send the request and collect responses for videos
			PlaylistItemListResponse playlistItemListResponse = playlistItemsRequest
					.execute();

			// Save the next page token if there are more results
			nextPageToken = playlistItemListResponse.getNextPageToken();

			// Save the total number of results
			totalResults = (int) playlistItemListResponse.getPageInfo()
					.getTotalResults();			

			List<PlaylistItem> playlistItemList = playlistItemListResponse
					.getItems();

			if (playlistItemList != null) {

				for (PlaylistItem playlistItem : playlistItemList) {
					ResourceId rId = playlistItem.getSnippet().getResourceId();
					// An item whose kind is not youtube#video is skipped. If any lookup in this
					// chain throws, the catch ends the loop and keeps the videos added so far.
					if (rId.getKind().equals("youtube#video")) {
						QuyenVideoYoutube videoYoutube = new QuyenVideoYoutube();
						videoYoutube.setVideoId(rId.getVideoId());
						videoYoutube.setTitle(playlistItem.getSnippet().getTitle());
						videos.add(videoYoutube);
					}
				}

			}

		} catch (Exception e) {
			// On any failure, the videos collected so far still go through fillVideoDetails below.
			e.printStackTrace();
		}

		// Set even after a failure, for example 0 after a network error, so hasReachedLimit then
		// returns false.
		this.resultCount = videos.size();
		return fillVideoDetails(videos);
	}

	/**
	 * Needs loadPlaylistVideos to have run first on this instance, since it reuses
	 * playlistItemsRequest. It updates only the page token; totalResults and resultCount keep
	 * their first-page values.
	 */
	public ArrayList<QuyenVideoYoutube> nextPlaylistItemsPage() {

		Log.i("MovieWorldSearchingHelper", "Next page");

		ArrayList<QuyenVideoYoutube> videos = new ArrayList<QuyenVideoYoutube>();

		try {
			// The playlist id, field mask and page size carry over from loadPlaylistVideos; only
			// the token changes between pages.
			playlistItemsRequest.setPageToken(nextPageToken);
			// Send the request and record the next page token
			PlaylistItemListResponse plaListResponse = playlistItemsRequest
					.execute();
			nextPageToken = plaListResponse.getNextPageToken();

			// Search through the video entries and place them in the videos list

			List<PlaylistItem> playlistItemList = plaListResponse
					.getItems();

			if (playlistItemList != null) {

				for (PlaylistItem playlistItem : playlistItemList) {
					ResourceId rId = playlistItem.getSnippet().getResourceId();
					if (rId.getKind().equals("youtube#video")) {
						QuyenVideoYoutube videoYoutube = new QuyenVideoYoutube();
						videoYoutube.setVideoId(rId.getVideoId());
						videoYoutube.setTitle(playlistItem.getSnippet().getTitle());
						videos.add(videoYoutube);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return fillVideoDetails(videos);
	}

	/**
	 * Searches YouTube for videos. Relevance is the default order.
	 * 
	 * @param queryTerm
	 *            The query terms
	 * @param order
	 *            Relevance, Published (by date) or ViewCount.
	 * @return A list of videos
	 */
	public ArrayList<QuyenVideoYoutube> searchVideos(String queryTerm,
			VideoSources.SortOrder order) {

		ArrayList<QuyenVideoYoutube> videos = new ArrayList<QuyenVideoYoutube>();

		try {

			// Define the API request for retrieving search results.
			this.searchRequest = youTubeClient.search().list("id,snippet");
			searchRequest.setQ(queryTerm);
			searchRequest.setKey(apiKey);
			// Restricting the type to video means the kind check below matches each returned item.
			searchRequest.setType("video");

			// Sort search results
			if (order == VideoSources.SortOrder.Relevance) {
				// default order, do nothing
			} else if (order == VideoSources.SortOrder.Published) {
				// Relevance sends no order parameter, so the API's default order applies; a null
				// order or any other value also sends none.
				searchRequest.setOrder("date");
			} else if (order == VideoSources.SortOrder.ViewCount) {
				searchRequest.setOrder("viewCount");
			}

			// pageInfo and nextPageToken feed the two stored fields; items are limited to the id
			// parts and snippet fields listed here.
			searchRequest
			.setFields("pageInfo,nextPageToken,items(id/kind,id/videoId,snippet/title,snippet/publishedAt)");
			// Twenty per page matches the maxResults the fill methods use, so one details request
			// covers a whole page.
			searchRequest.setMaxResults(20L);

			// Send search request and collect responses
			SearchListResponse searchResponse = searchRequest.execute();

			// Save the next page token if there are more results
			nextPageToken = searchResponse.getNextPageToken();

			// Save the total number of results, and log to debug
			totalResults = (int) searchResponse.getPageInfo()
					.getTotalResults();
			Log.d("MovieWorldSearchingHelper", "Token: " + nextPageToken);
			Log.i("MovieWorldSearchingHelper", "total results: " + totalResults);

			List<SearchResult> searchResultList = searchResponse.getItems();

			if (searchResultList != null) {

				for (SearchResult searchResult : searchResultList) {
					ResourceId rId = searchResult.getId();
					if(rId.getKind().equals("youtube#video")){
						QuyenVideoYoutube videoYoutube = new QuyenVideoYoutube();
						videoYoutube.setVideoId(rId.getVideoId());
						videoYoutube.setTitle(searchResult.getSnippet().getTitle());
						videos.add(videoYoutube);
					}
				}
			}

		}catch (GoogleJsonResponseException e) {
			// Service errors print the HTTP code and message to stderr. The method then returns
			// whatever was collected, possibly empty, after the detail step.
			System.err.println("There was a service error: "
					+ e.getDetails().getCode() + " : "
					+ e.getDetails().getMessage());
		} catch (IOException e) {
			System.err.println("There was an IO error: " + e.getCause() + " : "
					+ e.getMessage());
		} catch (Throwable t) {
			t.printStackTrace();
		}

		// Runs even when the list is empty, which still sends a videos request with an empty id
		// string.
		return fillVideoDetails(videos);
	}

	/**
	 * Returns the first page of playlist search results as SearchResult2 entries, with item counts
	 * and channel titles added by fillPlaylistDetails.
	 */
	public List<SearchResult2> searchPlaylists(String queryTerm) {

		List<SearchResult2> playlists = new ArrayList<SearchResult2>();

		try {

			// Define the API request for retrieving search results.
			this.searchRequest = youTubeClient.search().list("id,snippet");
			searchRequest.setQ(queryTerm);
			searchRequest.setKey(apiKey);
			searchRequest.setType("playlist");

			// No field mask is set here, so the full snippet comes back; the thumbnails and
			// channel title read below depend on it.
			searchRequest.setMaxResults(20L);

			// Send search request and collect responses
			SearchListResponse searchResponse = searchRequest.execute();

			// Save the next page token if there are more results
			nextPageToken = searchResponse.getNextPageToken();

			// Save the total number of results, and log to debug
			totalResults = (int) searchResponse.getPageInfo()
					.getTotalResults();
			Log.d("MovieWorldSearchingHelper", "Token: " + nextPageToken);
			Log.i("MovieWorldSearchingHelper", "total results: " + totalResults);

			List<SearchResult> searchResultList = searchResponse.getItems();

			if (searchResultList != null) {

				for (SearchResult searchResult : searchResultList) {
					ResourceId rId = searchResult.getId();
					// fillPlaylistDetails later overwrites the author with the playlist's channel
					// title.
					if(rId.getKind().equals("youtube#playlist")){
						SearchResult2 result = new SearchResult2();
						result.setId(rId.getPlaylistId());
						// DateTime.toString yields the RFC 3339 text form. A missing snippet part
						// or thumbnail size throws here, and the Throwable catch ends the loop
						// with earlier results kept.
						result.setPublishedAt(searchResult.getSnippet().getPublishedAt().toString());
						result.setName(searchResult.getSnippet().getTitle());
						result.setMediumThumbnail(searchResult.getSnippet().getThumbnails().getMedium().getUrl());
						result.setThumbnail(searchResult.getSnippet().getThumbnails().getHigh().getUrl());
						result.setAuthor(searchResult.getSnippet().getChannelTitle());
						playlists.add(result);
					}
				}
			}

		}catch (GoogleJsonResponseException e) {
			System.err.println("There was a service error: "
					+ e.getDetails().getCode() + " : "
					+ e.getDetails().getMessage());
		} catch (IOException e) {
			System.err.println("There was an IO error: " + e.getCause() + " : "
					+ e.getMessage());
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return fillPlaylistDetails(playlists);
	}

	/**
	 * Returns the first page of channel search results as SongInfo entries: channel title into
	 * title and artist, medium and high thumbnails, and publish time.
	 */
	public List<SongInfo> searchChannels(String queryTerm) {

		List<SongInfo> playlists = new ArrayList<SongInfo>();

		try {

			// Define the API request for retrieving search results.
			this.searchRequest = youTubeClient.search().list("id,snippet");
			searchRequest.setQ(queryTerm);
			searchRequest.setKey(apiKey);
			searchRequest.setType("channel");

			searchRequest.setMaxResults(20L);

			// Send search request and collect responses
			SearchListResponse searchResponse = searchRequest.execute();

			// Save the next page token if there are more results
			nextPageToken = searchResponse.getNextPageToken();

			// Save the total number of results, and log to debug
			totalResults = (int) searchResponse.getPageInfo()
					.getTotalResults();
			Log.d("MovieWorldSearchingHelper", "Token: " + nextPageToken);
			Log.i("MovieWorldSearchingHelper", "total results: " + totalResults);

			List<SearchResult> searchResultList = searchResponse.getItems();

			if (searchResultList != null) {

				for (SearchResult searchResult : searchResultList) {
					ResourceId rId = searchResult.getId();
					// fillChannelDetails later adds the counts and the uploads playlist id.
					if(rId.getKind().equals("youtube#channel")){
						SongInfo result = new SongInfo();
						result.setId(rId.getChannelId());
						result.setPublishedAt(searchResult.getSnippet().getPublishedAt().toString());
						result.setTitle(searchResult.getSnippet().getTitle());
						// The medium thumbnail fills the plain thumbnail and the high one fills
						// highThumbnail, mirroring the playlist mapping into mediumThumbnail and
						// thumbnail.
						result.setThumbnail(searchResult.getSnippet().getThumbnails().getMedium().getUrl());
						result.setHighThumbnail(searchResult.getSnippet().getThumbnails().getHigh().getUrl());
						result.setArtist(searchResult.getSnippet().getChannelTitle());
						playlists.add(result);
					}
				}
			}

		}catch (GoogleJsonResponseException e) {
			System.err.println("There was a service error: "
					+ e.getDetails().getCode() + " : "
					+ e.getDetails().getMessage());
		} catch (IOException e) {
			System.err.println("There was an IO error: " + e.getCause() + " : "
					+ e.getMessage());
		} catch (Throwable t) {
			t.printStackTrace();
		}

		// fillChannelDetails adds video and view counts and the uploads playlist id to these
		// entries.
		return fillChannelDetails(playlists);
	}


	/**
	 * Requires a prior search call on this instance so that searchRequest is set. If the last
	 * search was for playlists or channels, the video kind filter keeps nothing and an empty list
	 * is returned.
	 */
	public ArrayList<QuyenVideoYoutube> nextVideoSearchPage() {

		Log.i("MovieWorldSearchingHelper", "Next page");

		ArrayList<QuyenVideoYoutube> videos = new ArrayList<QuyenVideoYoutube>();

		// Outside the try, so a null searchRequest throws to the caller instead of being caught.
		searchRequest.setPageToken(nextPageToken);
		// Search through the video entries and place them in the videos list
		try {
			// Send the request and record the next page token
			SearchListResponse searchResponse = searchRequest.execute();
			nextPageToken = searchResponse.getNextPageToken();

			Log.d("MovieWorldSearchingHelper", "Token: " + nextPageToken);

			// resultsPerPage is only logged; nothing else reads it.
			Integer resultsPerPage = searchResponse.getPageInfo()
					.getResultsPerPage();
			Log.i("MovieWorldSearchingHelper", "results/ page: "
					+ resultsPerPage);

			List<SearchResult> resultList = searchResponse.getItems();

			if (resultList != null) {

				for (SearchResult searchResult : resultList) {
					ResourceId rId = searchResult.getId();
					if (rId.getKind().equals("youtube#video")) {
						QuyenVideoYoutube videoYoutube = new QuyenVideoYoutube();
						videoYoutube.setVideoId(rId.getVideoId());
						videoYoutube.setTitle(searchResult.getSnippet().getTitle());
						videoYoutube.setTitle(searchResult.getSnippet().getTitle());
						videos.add(videoYoutube);
						Log.d("MovieWorldSearchingHelper", " VideoYoutube Id"
								+ videoYoutube.getVideoId());
						Log.d("MovieWorldSearchingHelper",
								" Title: " + videoYoutube.getTitle());
						Log.d("MovieWorldSearchingHelper",
								"\n--------------------------------\n");
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return fillVideoDetails(videos);
	}

	/**
	 * Next page of the playlist search, using the same mapping as searchPlaylists; a prior search
	 * call is required for the same reason as in nextVideoSearchPage.
	 */
	public List<SearchResult2> nextPlaylistSearchPage() {

		Log.i("MovieWorldSearchingHelper", "Next page");

		List<SearchResult2> playlists = new ArrayList<SearchResult2>();

		searchRequest.setPageToken(nextPageToken);
		// Search through the playlist entries and place them in the playlists list
		try {
			// Send the request and record the next page token
			SearchListResponse searchResponse = searchRequest.execute();
			nextPageToken = searchResponse.getNextPageToken();

			Log.d("MovieWorldSearchingHelper", "Token: " + nextPageToken);

			Integer resultsPerPage = searchResponse.getPageInfo()
					.getResultsPerPage();
			Log.i("MovieWorldSearchingHelper", "results/ page: "
					+ resultsPerPage);

			List<SearchResult> searchResultList = searchResponse.getItems();

			if (searchResultList != null) {

				for (SearchResult searchResult : searchResultList) {
					ResourceId rId = searchResult.getId();
					if(rId.getKind().equals("youtube#playlist")){
						SearchResult2 result = new SearchResult2();
						result.setId(rId.getPlaylistId());
						result.setPublishedAt(searchResult.getSnippet().getPublishedAt().toString());
						result.setName(searchResult.getSnippet().getTitle());
						result.setMediumThumbnail(searchResult.getSnippet().getThumbnails().getMedium().getUrl());
						result.setThumbnail(searchResult.getSnippet().getThumbnails().getHigh().getUrl());
						result.setAuthor(searchResult.getSnippet().getChannelTitle());
						playlists.add(result);
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return fillPlaylistDetails(playlists);
	}

	/**
	 * Next page of the channel search, mapped as in searchChannels and then passed through
	 * fillChannelDetails.
	 */
	public List<SongInfo> nextChannelSearchPage() {

		Log.i("MovieWorldSearchingHelper", "Next page");

		List<SongInfo> playlists = new ArrayList<SongInfo>();

		searchRequest.setPageToken(nextPageToken);
		// Search through the channel entries and place them in the list
		try {
			// Send the request and record the next page token
			SearchListResponse searchResponse = searchRequest.execute();
			nextPageToken = searchResponse.getNextPageToken();

			Log.d("MovieWorldSearchingHelper", "Token: " + nextPageToken);

			Integer resultsPerPage = searchResponse.getPageInfo()
					.getResultsPerPage();
			Log.i("MovieWorldSearchingHelper", "results/ page: "
					+ resultsPerPage);

			List<SearchResult> searchResultList = searchResponse.getItems();

			if (searchResultList != null) {

				for (SearchResult searchResult : searchResultList) {
					ResourceId rId = searchResult.getId();
					if(rId.getKind().equals("youtube#channel")){
						SongInfo result = new SongInfo();
						result.setId(rId.getChannelId());
						result.setPublishedAt(searchResult.getSnippet().getPublishedAt().toString());
						result.setTitle(searchResult.getSnippet().getTitle());
						result.setThumbnail(searchResult.getSnippet().getThumbnails().getMedium().getUrl());
						result.setHighThumbnail(searchResult.getSnippet().getThumbnails().getHigh().getUrl());
						result.setArtist(searchResult.getSnippet().getChannelTitle());
						playlists.add(result);
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return fillChannelDetails(playlists);
	}

	/**
	 * Fills the video details, such as number of views, likes, dislikes,
	 * duration and description of the videos
	 * 
	 * @param videos
	 *            The videos to add details to
	 * @return Videos with details added
	 * */
	private ArrayList<QuyenVideoYoutube> fillVideoDetails(ArrayList<QuyenVideoYoutube> videos) {

		// The whole detail request sits in one try, so any failure returns the videos as they came
		// in, with only ids and titles.
		try {

			initYouTubeClient();
			YouTube.Videos.List listVideosRequest = youTubeClient.videos().list(
					"id,snippet,statistics,contentDetails");
			listVideosRequest.setKey(apiKey);


			// For videos a1 and b2 the id parameter becomes "a1,b2,", including the trailing
			// comma.
			String ids = "";

			for (int i = 0; i < videos.size(); i++) {
				ids += videos.get(i).getVideoId() + ",";
			}
			listVideosRequest.setId(ids);

			// Results are matched back by id, so the response order does not matter. A duplicate
			// id in the input keeps only its last entry in the map, and videos missing from the
			// response keep their fields unset.
			final HashMap<String, QuyenVideoYoutube> videoMap = new HashMap<String, QuyenVideoYoutube>();

			// Index the videos by id so the details can be matched back
			for (QuyenVideoYoutube videoYoutube : videos) {
				videoMap.put(videoYoutube.getVideoId(), videoYoutube);
			}

			listVideosRequest
			.setFields("items(id,snippet(publishedAt,title,description,channelTitle),statistics,contentDetails)");
			listVideosRequest.setMaxResults(20L);

			// Grab the list from the response
			VideoListResponse vlr = listVideosRequest.execute();
			List<Video> videoList = vlr.getItems();

			// Without items the videos are returned without details
			if (videoList != null && videoList.size() > 0) {

				for (int i = 0; i < videoList.size(); i++) {
					Video v = videoList.get(i);
					// info is null when the response holds an id not in the map; each setter below
					// then throws inside its own try and is only printed.
					QuyenVideoYoutube info = videoMap.get(v.getId());

					// Each field has its own try, so a missing part, such as absent statistics,
					// skips only that field. The description is what goes into channelName.
					try {
						info.setChannelName(v.getSnippet().getDescription());
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						info.setAuthor(v.getSnippet().getChannelTitle());
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						info.setChannelName(v.getSnippet().getDescription());
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						info.setTitle(v.getSnippet().getTitle());
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// The API returns counts as BigInteger. Going through toString and
						// parseInt means a value above 2147483647, such as 3000000000, throws
						// NumberFormatException and leaves the field unset.
						info.setDislikeCount(Integer.parseInt(v.getStatistics().getDislikeCount().toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						info.setLikeCount(Integer.parseInt(v.getStatistics().getLikeCount().toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						info.setChannelName(v.getSnippet().getDescription());
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Converts an ISO 8601 duration such as PT4M13S into the int that
						// parseDuration returns.
						info.setDuration(parseDuration(v.getContentDetails()
								.getDuration()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						info.setViewCount(Integer.parseInt(v.getStatistics()
								.getViewCount().toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		} catch (GoogleJsonResponseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// Returns the same list instance it received, with its entries changed in place.
		return videos;
	}

	/**
	 * Fills the playlist details: item count and channel title
	 * 
	 * @param playlists
	 *            The playlists to add details to
	 * @return Playlists with details added
	 * */
	private List<SearchResult2> fillPlaylistDetails(List<SearchResult2> playlists) {


		// Any failure here returns the playlists with only the search snippet data set.
		try {

			initYouTubeClient();
			YouTube.Playlists.List listPlaylistsRequest = youTubeClient.playlists().list(
					"id,snippet,contentDetails");
			listPlaylistsRequest.setKey(apiKey);


			String ids = "";

			// Builds a comma-joined id list, for example "p1,p2,", in the order of the search
			// results.
			for (int i = 0; i < playlists.size(); i++) {
				ids += playlists.get(i).getId() + ",";
			}
			listPlaylistsRequest.setId(ids);

			listPlaylistsRequest.setMaxResults(20L);

			// Grab the list from the response
			PlaylistListResponse lplr = listPlaylistsRequest.execute();
			List<Playlist> playlistList = lplr.getItems();

			// Without items the playlists are returned without details
			if (playlistList != null && playlistList.size() > 0) {
				Log.e("getVideoInformation()", "===========>: searchResultList.size(): " + playlistList.size());

				for (int i = 0; i < playlistList.size(); i++) {
					// Details are applied by position: the i-th response item updates the i-th
					// playlist, so this assumes the response follows the id order. If the response
					// has more items than the list, get throws and the catch ends the loop.
					playlists.get(i).setCount(
							playlistList.get(i).getContentDetails()
							.getItemCount().intValue());
					// Replaces the channel title set during the search mapping with the one from
					// the playlist resource.
					playlists.get(i).setAuthor(playlistList.get(i).getSnippet().getChannelTitle());
				}

			}

		}catch (GoogleJsonResponseException e) {
			System.err.println("There was a service error: "
					+ e.getDetails().getCode() + " : "
					+ e.getDetails().getMessage());
		} catch (IOException e) {
			System.err.println("There was an IO error: " + e.getCause() + " : "
					+ e.getMessage());
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return playlists;
	}

	/**
	 * Adds video count, view count and uploads playlist id to each channel, applied by position
	 * like fillPlaylistDetails, so it assumes the response follows the id order. Failures are
	 * printed and the list is returned as it stands.
	 */
	private List<SongInfo> fillChannelDetails(List<SongInfo> playlists) {

		try {

			initYouTubeClient();
			YouTube.Channels.List listChannelRequest = youTubeClient.channels().list(
					"id,snippet,contentDetails,statistics");
			listChannelRequest.setKey(apiKey);

			String ids = "";

			for (int i = 0; i < playlists.size(); i++) {
				ids += playlists.get(i).getId() + ",";
			}
			listChannelRequest.setId(ids);

			listChannelRequest.setMaxResults(20L);

			// Grab the list from the response
			ChannelListResponse lplr = listChannelRequest.execute();
			List<Channel> listChannel = lplr.getItems();

			// Without items the channels are returned without details
			if (listChannel != null && listChannel.size() > 0) {

				for (int i = 0; i < listChannel.size(); i++) {
					playlists.get(i).setVideoCount(
							listChannel.get(i).getStatistics().getVideoCount().intValue());
					playlists.get(i).setViewCount(
							listChannel.get(i).getStatistics().getViewCount().intValue());
					// Stores the id of the channel's uploads playlist, a playlist id as taken by
					// loadPlaylistVideos.
					playlists.get(i).setPlaylistId(listChannel.get(i).getContentDetails().getRelatedPlaylists().getUploads());
				}

			}

		}catch (GoogleJsonResponseException e) {
			System.err.println("There was a service error: "
					+ e.getDetails().getCode() + " : "
					+ e.getDetails().getMessage());
		} catch (IOException e) {
			System.err.println("There was an IO error: " + e.getCause() + " : "
					+ e.getMessage());
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return playlists;
	}

	/**
	 * Turns YouTube's duration format (e.g. PT1H2M3S) into an "hh:mm:ss"
	 * string and passes it to the DurationFormatter
	 * 
	 * @param time
	 *            Youtube's formatted time
	 * @return the value returned by the DurationFormatter
	 */
	public static int parseDuration(String time) {
		// Stores the converted time string into appropriate format
		String formatted = "";
		// Each flag records whether that unit letter occurs anywhere in the string, and each part
		// is then cut between the previous unit letter, or T, and its own letter.
		boolean hours = false, minutes = false, seconds = false;

		if (time.contains("H")) {
			hours = true;
		}

		if (time.contains("M")) {
			minutes = true;
		}

		if (time.contains("S")) {
			seconds = true;
		}

		// Example: for PT1H2M3S, hour is "1", padded to "01"; minutes are cut between H and M,
		// giving "02"; seconds between M and S, giving "03"; so the result is "01:02:03".
		if (hours) {
			String hour = time.substring(time.indexOf("T") + 1,
					time.indexOf("H"));
			// single digit
			if (hour.length() == 1) {
				hour = "0" + hour;
			}
			formatted += hour + ":";
		}

		// Without an H the string has no hour part, so PT45S becomes "00:45" and PT2M becomes
		// "02:00", while PT1H becomes "01:00:00".
		if (minutes) {
			String min;
			if (hours) {
				min = time.substring(time.indexOf("H") + 1,
						time.indexOf("M"));
			} else {
				min = time.substring(time.indexOf("T") + 1,
						time.indexOf("M"));
			}
			// single digit
			if (min.length() == 1) {
				min = "0" + min;
			}
			formatted += min + ":";

		} else {
			// A missing minute part still needs its slot, so that the seconds stay last.
			formatted += "00:";
		}

		// Each branch picks the nearest earlier marker present, so PT1H5S cuts the seconds between
		// H and S, giving "01:00:05".
		if (seconds) {
			String sec;
			if (hours) {
				if (minutes) {
					sec = time.substring(time.indexOf("M") + 1,
							time.indexOf("S"));
				} else {
					sec = time.substring(time.indexOf("H") + 1,
							time.indexOf("S"));
				}
			} else {
				if (minutes) {
					sec = time.substring(time.indexOf("M") + 1,
							time.indexOf("S"));
				} else {
					sec = time.substring(time.indexOf("T") + 1,
							time.indexOf("S"));
				}
			}
			// single digit
			if (sec.length() == 1) {
				sec = "0" + sec;
			}
			formatted += sec;

		} else {
			formatted += "00";
		}

		// Whatever int DurationFormatter.parse gives for this text is the return value; a null
		// time throws at the first contains call.
		return DurationFormatter.parse(formatted);
	}

	/**
	 * Logs at error level, then returns the total from the last first-page call, or 0 if none has
	 * succeeded.
	 */
	public int getTotalResults() {
		Log.e("getTotalSearchResults()", "===========>:Total: " + totalResults);
		return totalResults;
	}
}
