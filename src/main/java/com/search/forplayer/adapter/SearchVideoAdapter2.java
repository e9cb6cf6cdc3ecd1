/*
 * Backs a list of search-result videos. getView first refreshes each item from the hosting
 * activity's videoList, then fills the row. The row's option button opens a dialog whose choices
 * send broadcasts, update the favorites store or delete the cached file. The context serves as the
 * hosting QuyenMainActivity and also sends broadcasts, so the adapter must be built with that
 * activity. addVideos appends in place to the list given by setVideos, so setVideos has to come
 * first.
 */
package com.search.forplayer.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.search.forplayer.QuyenMainActivity;
import com.search.forplayer.R;
import com.search.forplayer.image.ImageLoader;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.favorite.FavoriteRepository;
import com.search.forplayer.util.AppConstants;
import com.search.forplayer.util.DurationFormatter;
import com.search.forplayer.util.FileUtils;
import com.search.forplayer.util.ListViewUtils;
import com.search.forplayer.util.Prefs;

import java.util.List;

public class SearchVideoAdapter2 extends BaseAdapter implements  View.OnClickListener   {
	
	
	private Context context;
	private List<QuyenVideoYoutube> videos=null;
	/**
	 * Controls whether rows may show the cached badge. It is set from the preference only when the
	 * adapter is built, so getView does not see later preference changes.
	 */
	private boolean showCacheBadge=true;
	
	
	private AlertDialog.Builder  dialogBuilder;
	/**
	 * Holds the options dialog currently shown, so a new one can close the old one and the Cancel
	 * choice can dismiss it.
	 */
	private AlertDialog dialog;
	
	private ImageLoader imageLoader;
	private FavoriteRepository videoStore;
	
	public SearchVideoAdapter2(Context context) {
		
		this.context = context;
		
		imageLoader=new ImageLoader(this.context, -1);
		
		videoStore=new FavoriteRepository(context);
		
		 showCacheBadge=Prefs.getCacheMode(context)==1;
		
	}

	@Override
	public int getCount() {
		
		return videos==null?0:videos.size();
	}

	@Override
	public Object getItem(int i)
	{
		return videos.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		SearchViewHolder holder=null;
		
		// A row is inflated only when the list has no view to recycle. Its holder is stored as the
		// tag, so later calls reuse the looked-up views.
		if(view==null)
		{
			holder=new SearchViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.quyen_video_search_item, null);
			holder.titleView = (TextView) view.findViewById(R.id.tvTitle);
			holder.viewsView = (TextView) view.findViewById(R.id.tvView);
			holder.durationView = (TextView) view.findViewById(R.id.tvDuration);
			holder.publisherView = (TextView) view.findViewById(R.id.tvPublisher);
			holder.cacheBadge=(TextView) view.findViewById(R.id.tvCache);
			holder.thumbView = (ImageView) view.findViewById(R.id.imageThumb);
			holder.optionButton=(ImageView) view.findViewById(R.id.btnOption);
			
			
			// One listener, this adapter, serves every row's option button. The row's video is
			// found through the button's tag, which is set below on each bind.
			holder.optionButton.setOnClickListener(this);
			view.setTag(holder);
			
		}
		else
			holder=(SearchViewHolder) view.getTag();
		
		
		
		QuyenVideoYoutube v=videos.get(i);
		
	 
		 
		//merge
		mergeFromActivity(v);
	            
		holder.titleView.setText(v.getTitle());
		holder.viewsView.setText(ListViewUtils.formatViewCount(v.getViewCount()));
		holder.publisherView.setText(v.getAuthor());
		holder.durationView.setText(DurationFormatter.format(v.getDuration()));
		holder.optionButton.setTag(v);
		
		// The badge needs both a downloaded video (download == 1) and cache mode 1. Otherwise GONE
		// keeps a recycled row from showing the previous video's badge.
		if(v.getDownload()==1&&showCacheBadge)
			holder.cacheBadge.setVisibility(View.VISIBLE);
		else
			holder.cacheBadge.setVisibility(View.GONE);
		
		
		// The video id fills the %s slot of the thumbnail URL template.
		imageLoader.displayImage(String.format("http://i1.ytimg.com/vi/%s/hqdefault.jpg", v.getVideoId()), holder.thumbView, true);

		
		return view;  
	}
	
	/**
	 * Scans the whole activity list with no early exit, so if several entries share the id, the
	 * last one copied wins. A null or empty list leaves v unchanged.
	 */
	private void mergeFromActivity(QuyenVideoYoutube v)
	{
		
		QuyenMainActivity act=(QuyenMainActivity) context;
    	List<QuyenVideoYoutube> arr=act.videoList;
    	
    	if(arr!=null&&arr.size()>0)
    	{
    		for(  int i=0; i<arr.size();i++) {
    			QuyenVideoYoutube _v=arr.get(i);
    			
    			if(_v.getVideoId().equals(v.getVideoId()))
    				v.copyFrom(_v);
    		}
    		
    		
    		
    	}
	}
	
	

	
	
	public void setVideos(List<QuyenVideoYoutube> videos)
	{
		this.videos = videos;
		notifyDataSetChanged();
	}
	
	public void addVideos(List<QuyenVideoYoutube> v)
	{
		if(v!=null)
		{
			this.videos.addAll(v);
			
			notifyDataSetChanged();
			
		}
		
	}
	
	

	private class SearchViewHolder
	{
		TextView cacheBadge,titleView, viewsView, durationView,publisherView;
		ImageView thumbView, optionButton;
	}

	
	
	
	@Override
	public void onClick(final View paramView) {
		showOptionsDialog((QuyenVideoYoutube)paramView.getTag());
	}
	
	private void showOptionsDialog(QuyenVideoYoutube v)
	{
		
		// The third label follows the cache mode at the moment the dialog opens. Either way, that
		// choice runs the same deletion code.
		String [] opt={"Add to playlist","Add to favorites", Prefs.getCacheMode(context)==1?"Delete cached file":"Delete on memory", "Download Ringtone","Cancel"};
		
		dialogBuilder=new AlertDialog.Builder( context);
		dialogBuilder.setTitle(v.getTitle() );
		dialogBuilder.setCancelable(true);
		dialogBuilder.setIcon( R.drawable.ic_launcher);
		
		
		dialogBuilder.setItems(opt,new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int item) {
	               // Item indexes follow the order of opt: 0 playlist, 1 favorites, 2 delete, 3
	               // ringtone link, 4 cancel.
	               switch(item)
	               {
	                   case 0:
	                	   
	                	  
	          			Intent i0=new Intent("com.search.forplayer.action.ADD_TO_PLAYLIST_SEARCH");
	          			i0.putExtra("video", v);
	          			context.sendBroadcast(i0);
	          			
	          			
	                   break;
	                   case 1:
	                	   
	                	   
	                	   // Writes to the favorites store first, then broadcasts the bookmark and
	                	   // local-playlist refresh actions.
	                	   videoStore.addToFavorites(v);
	          			
	          			
	          			  Intent i1=new Intent("com.search.forplayer.action.BOOK_MARK");  
	          			  context.sendBroadcast(i1);
	          			
	          			    Intent i2=new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL");  
	          			  context.sendBroadcast(i2);
	          			   
	          			
	                   break;
	                   case 2:
	                	   
	                	   
	                	   // For example, id "abc" gives CACHE_FOLDER + "abc.mp4".
	                	   String fp=AppConstants.CACHE_FOLDER+v.getVideoId()+".mp4";
	          			
	          			// Deletes the file, then marks the video as not cached (0) in the store
	          			// before broadcasting the playlist refresh.
	          			FileUtils.deleteFile(fp);
	          			videoStore.updateCacheState(v, 0);
	          			
	          			
	          			
	          			Intent i3=new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL");  
	          			context.sendBroadcast(i3);
	          			
	          			
	          			Toast.makeText(context, "This video is deleted cache", Toast.LENGTH_SHORT).show();
	          			
	          			
	          			
	                   break;
	                   case 3:
	                	   
	                	   
	                	   ListViewUtils.openLink(context,"http://app.toneshub.com/?cid=YOUR_CID&artist=Artist+Name&song=Song+Title") ;
	          			
	          			
	          			
	                   break;
	                   case 4:
	                	   
	                	   // Dismisses through the outer field, because the callback's own
	                	   // parameter named dialog shadows it.
	                	   if(SearchVideoAdapter2.this.dialog!=null&&SearchVideoAdapter2.this.dialog.isShowing())
	                		   SearchVideoAdapter2.this.dialog.dismiss();
	          			
	          			
	          			
	                   break;
	               }
	           }
	    });
		// Closes any earlier options dialog before the field is replaced, so only one stays open.
		if(dialog!=null&&dialog.isShowing())
			dialog.dismiss();
		 
	    dialog = dialogBuilder.create();  
		   dialog.show();
		
	}
	
	
	
	
	
	
	
}
