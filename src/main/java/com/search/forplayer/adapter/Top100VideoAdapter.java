/*
 * Backs the top-100 video list with the same row binding and option dialog as the search adapter,
 * but without the ringtone choice or addVideos. getView refreshes each video from the hosting
 * QuyenMainActivity's videoList, then fills the row. The option button opens a dialog whose
 * choices send broadcasts, change the favorites store or delete the cached file. The context must
 * be that activity, because mergeFromActivity casts it.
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

public class Top100VideoAdapter extends BaseAdapter implements  View.OnClickListener   {

	private Context context;
	private List<QuyenVideoYoutube> videos=null;
	/**
	 * Set once from the cache-mode preference in the constructor. A later preference change
	 * affects the dialog label but not the badge.
	 */
	private boolean showCacheBadge=true;
	
	
	private AlertDialog.Builder  dialogBuilder;
	/**
	 * Holds the last options dialog shown, so opening another or choosing Cancel can dismiss it.
	 */
	private AlertDialog dialog;
	
	private ImageLoader imageLoader;
	private FavoriteRepository videoStore;
	
	public Top100VideoAdapter(Context context) {
		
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
		Top100ViewHolder holder=null;
		
		// Inflates and looks up views only when no recycled row is passed in; the holder is kept
		// as the view's tag.
		if(view==null)
		{
			holder=new Top100ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.quyen_video_search_item, null);
			holder.titleView = (TextView) view.findViewById(R.id.tvTitle);
			holder.viewsView = (TextView) view.findViewById(R.id.tvView);
			holder.durationView = (TextView) view.findViewById(R.id.tvDuration);
			holder.publisherView = (TextView) view.findViewById(R.id.tvPublisher);
			holder.cacheBadge=(TextView) view.findViewById(R.id.tvCache);
			holder.thumbView = (ImageView) view.findViewById(R.id.imageThumb);
			holder.optionButton=(ImageView) view.findViewById(R.id.btnOption);
			
			
			// The adapter itself handles every option button. Each click finds its video through
			// the tag set on the button during binding.
			holder.optionButton.setOnClickListener(this);
			view.setTag(holder);
			
		}
		else
			holder=(Top100ViewHolder) view.getTag();
		
		
		
		QuyenVideoYoutube v=videos.get(i);
		
	 
		 
		//merge
		mergeFromActivity(v);
	            
		holder.titleView.setText(v.getTitle());
		holder.viewsView.setText(ListViewUtils.formatViewCount(v.getViewCount()));
		holder.publisherView.setText(v.getAuthor());
		holder.durationView.setText(DurationFormatter.format(v.getDuration()));
		holder.optionButton.setTag(v);
		
		// The badge needs both download == 1 and cache mode 1. Otherwise GONE clears a badge left
		// on a recycled row.
		if(v.getDownload()==1&&showCacheBadge)
			holder.cacheBadge.setVisibility(View.VISIBLE);
		else
			holder.cacheBadge.setVisibility(View.GONE);
		
		
		imageLoader.displayImage(String.format("http://i1.ytimg.com/vi/%s/hqdefault.jpg", v.getVideoId()), holder.thumbView, true);

		
		return view;  
	}
	
	/**
	 * Copies from every entry whose id matches, so with duplicates the last match is what remains.
	 * A null or empty activity list changes nothing.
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
	
	
	
	

	private class Top100ViewHolder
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
		
		// There are four choices, so switch cases 0 to 3 map in order to playlist, favorites,
		// delete and cancel.
		String [] opt={"Add to playlist","Add to favorites", Prefs.getCacheMode(context)==1?"Delete cached file":"Delete on memory","Cancel"};
		
		dialogBuilder=new AlertDialog.Builder( context);
		dialogBuilder.setTitle(v.getTitle() );
		dialogBuilder.setCancelable(true);
		dialogBuilder.setIcon( R.drawable.ic_launcher);
		
		
		dialogBuilder.setItems(opt,new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int item) {
	               switch(item)
	               {
	                   case 0:
	                	   
	                	  
	          			// The video goes out as the "video" extra with the top-100 playlist
	          			// action, which is separate from the search list's action.
	          			Intent i0=new Intent("com.search.forplayer.action.ADD_TO_PLAYLIST_TOP100");
	          			i0.putExtra("video", v);
	          			context.sendBroadcast(i0);
	          			
	          			
	                   break;
	                   case 1:
	                	   
	                	   
	                	   // The store is written before the bookmark and local-playlist refresh
	                	   // broadcasts are sent.
	                	   videoStore.addToFavorites(v);
	          			
	          			
	          			  Intent i1=new Intent("com.search.forplayer.action.BOOK_MARK");  
	          			  context.sendBroadcast(i1);
	          			
	          			    Intent i2=new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL");  
	          			  context.sendBroadcast(i2);
	          			   
	          			
	                   break;
	                   case 2:
	                	   
	                	   
	                	   // For id "abc" the path is CACHE_FOLDER + "abc.mp4". The file is
	                	   // removed, then the stored cache state is set to 0.
	                	   String fp=AppConstants.CACHE_FOLDER+v.getVideoId()+".mp4";
	          			
	          			FileUtils.deleteFile(fp);
	          			videoStore.updateCacheState(v, 0);
	          			
	          			
	          			
	          			Intent i3=new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL");  
	          			context.sendBroadcast(i3);
	          			
	          			
	          			Toast.makeText(context, "This video is deleted cache", Toast.LENGTH_SHORT).show();
	          			
	          			
	          			
	                   break;
	                   case 3:
	          			
	                	   // Uses the outer field, because the callback's own dialog parameter
	                	   // shadows the name.
	                	   if(Top100VideoAdapter.this.dialog!=null&&Top100VideoAdapter.this.dialog.isShowing())
	                		   Top100VideoAdapter.this.dialog.dismiss();
	                	   
	          			
	          			
	          			
	                   break;
	               }
	           }
	    });
		// Closes any dialog still showing before the field is replaced, so only one options dialog
		// stays open.
		if(dialog!=null&&dialog.isShowing())
			dialog.dismiss();
		 
	    dialog = dialogBuilder.create();  
		   dialog.show();
		
	}
	
	
	 
	
	
	
	
	
	
	
}
