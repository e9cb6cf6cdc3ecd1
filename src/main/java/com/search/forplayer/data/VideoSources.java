/*
 * Resolves playable stream addresses for a video and fetches search suggestions, using endpoints
 * whose templates come from AppConfig.decode. getVideoUrls is the entry point: it downloads a
 * page, slices out the value that follows the caller's key, and splits it into per-stream entries
 * with parseStreams or parseCommaStreams. Those call parseStreamEntry or parseStreamEntryEncoded
 * to classify each field into a VideoStream. If streams lack a signature, or the key can't be
 * found, the text is handed to a remote service through getVideoUrlsFromResponse, which returns
 * high and medium addresses as JSON. No state is shared between calls; every method is static and
 * builds its own result.
 */
package com.search.forplayer.data;

import android.text.Html;
import android.text.TextUtils;

import com.search.forplayer.util.Api;
import com.search.forplayer.util.AppConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class VideoSources {
	
	public static enum Quality {
		High, Medium, Low
	}
	
	public static enum SortOrder {
		Relevance, Published, ViewCount, Playlists, Channels
	}
	
	/**
	 * Reads a JSON array whose element 1 is itself an array of arrays, and takes the first string
	 * of each inner array as a suggestion, turning HTML entities into plain text. The list is
	 * created only after the request succeeds, so a failed request or encoding gives null, while a
	 * parse failure gives an empty or partial list.
	 */
	public static List<String> getSuggestions(String prefix) {
		List<String> suggestions = null;
		try {
			String response = Api.get(String.format(AppConfig.decode(""), URLEncoder.encode(prefix, "UTF-8"))); 
			suggestions = new ArrayList<String>();
			JSONArray araa = new JSONArray(response);
			JSONArray ar = araa.getJSONArray(1);			
			for (int i = 0; i < ar.length(); i++) {
				JSONArray a = ar.getJSONArray(i);
				suggestions.add(Html.fromHtml(a.getString(0)).toString());
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return suggestions;
	}
	
	/**
	 * Returns at most one address per Quality, possibly an empty map. The key names the field in
	 * the page that holds the stream list.
	 */
	public static HashMap<Quality, String> getVideoUrls(String videoId, String key) {
		final HashMap<Quality, String> result = new HashMap<Quality, String>();
		
		final String url = String.format(AppConfig.decode(""), videoId);
		final String burl = String.format(AppConfig.decode(""), videoId);
		String response = fetchPage(url);
		ArrayList<VideoStream> streams = null;
		
		// When the page has the key, the signed-stream check decides whether local parsing is
		// enough; otherwise the second page is fetched and parsed in its comma-encoded form.
		if (!TextUtils.isEmpty(response) && response.contains(key)) {
			streams = parseStreams(response, key);
			// Streams without a signature are resolved through the remote service instead
			if (streams.size() <= 0 || !streams.get(0).url.contains("signature")) {
				return getVideoUrlsFromResponse(response, key);
			}
		} else {
			response = Api.get(burl);
			streams = parseCommaStreams(response, key);
		}
		
		// The first stream in list order that matches a quality wins, whether mp4 or 3gp, since
		// the marker for that quality is set on the first match. A stream with an empty url leaves
		// the marker empty, so a later stream of the same quality can still fill it. Streams with
		// any other extension or quality are ignored.
		if (streams != null && !streams.isEmpty()) {
			String high = "";
			String medium = "";
			String low = "";
			for (VideoStream stream : streams) {
				if (TextUtils.isEmpty(high) && stream.extension.toLowerCase().contains("mp4") && stream.quality.toLowerCase().contains("high")) {
					high = stream.url;
					if (!TextUtils.isEmpty(stream.url)) {
						result.put(Quality.High, stream.url);
					}
				} else if (TextUtils.isEmpty(high) && stream.extension.toLowerCase().contains("3gp") && stream.quality.toLowerCase().contains("high")) {
					high = stream.url;
					if (!TextUtils.isEmpty(stream.url)) {
						result.put(Quality.High, stream.url);
					}
				} else if (TextUtils.isEmpty(medium) && stream.extension.toLowerCase().contains("mp4") && stream.quality.toLowerCase().contains("medium")) {
					medium = stream.url;
					if (!TextUtils.isEmpty(stream.url)) {
						result.put(Quality.Medium, stream.url);
					}
				} else if (TextUtils.isEmpty(medium) && stream.extension.toLowerCase().contains("3gp") && stream.quality.toLowerCase().contains("medium")) {
					medium = stream.url;
					if (!TextUtils.isEmpty(stream.url)) {
						result.put(Quality.Medium, stream.url);
					}
				} else if (TextUtils.isEmpty(low) && stream.extension.toLowerCase().contains("mp4") && stream.quality.toLowerCase().contains("low")) {
					low = stream.url;
					if (!TextUtils.isEmpty(stream.url)) {
						result.put(Quality.Low, stream.url);
					}
				} else if (TextUtils.isEmpty(low) && stream.extension.toLowerCase().contains("3gp") && stream.quality.toLowerCase().contains("low")) {
					low = stream.url;
					if (!TextUtils.isEmpty(stream.url)) {
						result.put(Quality.Low, stream.url);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns null on any failure, so callers must check for null or empty. Lines are joined with
	 * no separator and read with the platform's default charset.
	 */
	private static String fetchPage(String url) {
		String response = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse resp = httpClient.execute(httpGet);
			HttpEntity httpEntity = resp.getEntity();
			InputStream is = httpEntity.getContent();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();	        
			String line;
			while ((line = rd.readLine()) != null) {
				// Unescape JSON-encoded ampersands
				line = line.replace("\\u0026", "&");
				sb.append(line);
			}
			is.close();
			response = sb.toString();			
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}
	
	/**
	 * Expects text shaped like "key": "a,b,c", and returns null only for null input. Skipping
	 * key.length() + 4 steps over the closing quote, colon, space and opening quote: with key
	 * "abc" in "abc": "x=1,y=2", the cut starts at x and ends before the next quote-comma. A key
	 * at index 0 is treated as absent, as is a missing one, and both give an empty list.
	 */
	public static ArrayList<VideoStream> parseStreams(String response, String key) {
		ArrayList<VideoStream> streams = null;
		if (response == null) return null;
		try {
			streams = new ArrayList<VideoStream>();			
			
			String tmp = response;
			tmp.replaceAll("\\u0026", "&");
			if (!TextUtils.isEmpty(response)) {				
				int st = response.indexOf(key);
				if (st > 0) {
					st += key.length() + 4;
					tmp = response.substring(st);
					// If no quote-comma follows, en is -1 and substring throws; the catch then
					// returns the list as built so far.
					int en = tmp.indexOf("\",");
					tmp = tmp.substring(0, en);
					if (!TextUtils.isEmpty(tmp)) {
						String[] arr = tmp.split(",");
						if (arr != null && arr.length > 0) {
							// Entries without a url are dropped, so every returned stream has a
							// non-empty url.
							for (String item : arr) {
								VideoStream vs = parseStreamEntry(item);
								if (vs != null && !TextUtils.isEmpty(vs.url)) {
									streams.add(vs);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return streams;
	}
	
	private static VideoStream parseStreamEntry(String entry) {
		VideoStream result = null;
		try {
			result = new VideoStream("", "", "");
			String[] arr = entry.split("&");
			if (arr != null && arr.length > 0) {
				for (int i = 0; i < arr.length; i++) {
					arr[i] = URLDecoder.decode(arr[i], "UTF-8");
					if (!TextUtils.isEmpty(arr[i])) {
						if (arr[i].contains("http")) {
							arr[i] = arr[i].substring(arr[i].indexOf("http"));
							result.url = arr[i] + result.url; 
						} else if (arr[i].contains("mp4")) {
							result.extension = "mp4";
						} else if (arr[i].contains("3gp")) {
							result.extension = "3gp";
						} else if (arr[i].contains("hd") || arr[i].contains("high")) {
							result.quality = "high";
						} else if (arr[i].contains("medium")) {
							result.quality = "medium"; 
						} else if (arr[i].contains("low") || arr[i].contains("small")) {
							result.quality = "low";
						}						
					}					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * Expects query-string text like key=value&..., so only the '=' is skipped after the key.
	 * Without a following '&' the rest of the response is used as the value.
	 */
	public static ArrayList<VideoStream> parseCommaStreams(String response, String key) {
		ArrayList<VideoStream> streams = null;
		if (response == null) return null;
		try {
			streams = new ArrayList<VideoStream>();
			if (!TextUtils.isEmpty(response)) {
				int st = response.indexOf(key);
				if (st > 0) {
					st += key.length() + 1;
					String keyCodes = response.substring(st);
					int en = keyCodes.indexOf("&");
					if (en > 0) {
						keyCodes = keyCodes.substring(0, en);
					}
					if (!TextUtils.isEmpty(keyCodes)) {
						// Entries are separated by URL-encoded commas
						String[] arr = keyCodes.split("%2C");
						if (arr != null && arr.length > 0) {
							for (String item : arr) {
								// Restoring '&' inside each entry lets parseStreamEntryEncoded
								// split it into fields, since the entry separators were already
								// split on %2C.
								item = item.replace("%26", "&");
								VideoStream vs = parseStreamEntryEncoded(item);
								if (vs != null && !TextUtils.isEmpty(vs.url)) {
									streams.add(vs);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return streams;
	}
	
	/**
	 * Same field rules as parseStreamEntry, except the url is decoded a second time. Entries from
	 * parseCommaStreams arrive with their url encoded twice.
	 */
	private static VideoStream parseStreamEntryEncoded(String entry) {
		VideoStream result = null;
		try {
			result = new VideoStream("", "", "");
			String[] arr = entry.split("&");
			if (arr != null && arr.length > 0) {
				for (int i = 0; i < arr.length; i++) {
					arr[i] = URLDecoder.decode(arr[i], "UTF-8");
					if (!TextUtils.isEmpty(arr[i])) {
						if (arr[i].contains("http")) {
							arr[i] = arr[i].substring(arr[i].indexOf("http"));
							result.url = arr[i];
							result.url = URLDecoder.decode(result.url, "UTF-8");							
						} else if (arr[i].contains("mp4")) {
							result.extension = "mp4";
						} else if (arr[i].contains("3gp")) {
							result.extension = "3gp";
						} else if (arr[i].contains("hd") || arr[i].contains("high")) {
							result.quality = "high";
						} else if (arr[i].contains("medium")) {
							result.quality = "medium"; 
						} else if (arr[i].contains("low") || arr[i].contains("small")) {
							result.quality = "low";
						}						
					}					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * Sends the raw value after the key as the form field "content" and expects a JSON reply with
	 * both "hd" and "sd". If either is missing, getString throws and the map comes back empty; if
	 * both exist, High and Medium are set, even to empty strings.
	 */
	public static HashMap<Quality, String> getVideoUrlsFromResponse(String response, String key) {
		final HashMap<Quality, String> result = new HashMap<Quality, String>();
		try {			
			String tmp = response;
			if (tmp.contains(key)) {				
				int st = tmp.indexOf(key);
				// Same +4 offset as in parseStreams, but a missing quote-comma here keeps the rest
				// of the text instead of failing.
				st += key.length() + 4;
				tmp = tmp.substring(st);
				int en = tmp.indexOf("\",");
				if (en > 0) {
					tmp = tmp.substring(0, en);
				}
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("content", tmp));
				response = Api.post(AppConfig.decode(""), pairs);								
			} else {
				String tmp2 = response;
				int st = tmp2.indexOf(key);
				st += key.length() + 4; 
				tmp2 = tmp2.substring(st);
				int en = tmp2.indexOf("\",");
				if (en > 0) {
					tmp2 = tmp2.substring(0, en);
				}			
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("content", tmp2));			
				response = Api.post(AppConfig.decode(""), pairs);
			}
			if (!TextUtils.isEmpty(response)) {   
				JSONObject json = new JSONObject(response);
				String hd = json.getString("hd");
				String sd = json.getString("sd");
				result.put(Quality.High, hd);
				result.put(Quality.Medium, sd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The response argument is first used to fill the page template and is then reused to hold the
	 * service's reply. Any network or parsing failure leaves the map empty.
	 */
	public static HashMap<Quality, String> getVideoUrlsByContent(String response, String key) {
		final HashMap<Quality, String> result = new HashMap<Quality, String>();
		try {
			String content = Api.get(String.format(AppConfig.decode(""), response));			
			if (content.contains(key)) {
				int st = content.indexOf(key);
				String tmp = content.substring(st + key.length() + 4);
				int en = tmp.indexOf("\",");
				if (en > 0) {
					tmp = tmp.substring(0, en);
				}
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("content", tmp));
				response = Api.post(AppConfig.decode(""), pairs);
			} else {
				// Key not found in the first page, fetch the alternative page
				String altContent = Api.get(String.format(AppConfig.decode(""), response));
				String tmp2 = altContent.substring(altContent.indexOf(key) + key.length() + 4);
				int en = tmp2.indexOf("\",");
				if (en > 0) {
					tmp2 = tmp2.substring(0, en);
				}			
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("content", tmp2));
				response = Api.post(AppConfig.decode(""), pairs);
			}
			if (!TextUtils.isEmpty(response)) {   
				JSONObject json = new JSONObject(response);
				String hd = json.getString("hd");
				String sd = json.getString("sd");
				result.put(Quality.High, hd);
				result.put(Quality.Medium, sd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * All fields default to empty strings so that the contains and toLowerCase calls in
	 * getVideoUrls never meet null. The parsers fill them in field by field after construction.
	 */
	private static class VideoStream {
		
		public String extension = "";
		public String quality = ""; 
		public String url = "";
		
		VideoStream(String extension, String quality, String url) {
			this.extension = extension;
			this.quality = quality;
			this.url = url;
		}
		
		@Override
		public String toString() {
			return "Video [ext=" + extension + ", type=" + quality + ", url=" + url + "]";
		}
	}
}
