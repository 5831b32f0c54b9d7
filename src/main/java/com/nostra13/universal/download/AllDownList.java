/*
 * Holds the app-wide download state in one shared instance: items still downloading, finished
 * items, header data, one selected item, and the adapters that show them. Methods that add or
 * remove items post message 1 to a main-looper handler, which calls notifyDataSetChanged on every
 * registered adapter, so views redraw on the UI thread. Items are matched with
 * VideoRecommendItem.equals, and start and addPause refuse an item already present in either list.
 */
package com.nostra13.universal.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.BaseAdapter;

import com.nostra13.universal.utilcore.VideoRecommendItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AllDownList {
	
	/**
	 * A single item slot that callers set, read and clear; nothing else in this class reads it.
	 */
	private VideoRecommendItem resolve;
	public void setResolve(VideoRecommendItem resolve){
		
		this.resolve = resolve;
	}
	public VideoRecommendItem getResolve(){
		
		return resolve;
	}
	public void clearResolve(){
		resolve = null;
	}
	
	/**
	 * Items in progress or paused: start and addPause add here, and complete and error remove from
	 * here.
	 */
	public ArrayList<VideoRecommendItem> downloadingItems  = new ArrayList<VideoRecommendItem>();

	public ArrayList<VideoRecommendItem> downloadedItems   = new ArrayList<VideoRecommendItem>();
	
	public ArrayList<VideoRecommendItem> offlineHeaderData = new ArrayList<VideoRecommendItem>();
   
	              /**
	               * Every adapter here is refreshed by handleMessage; registerAdapter and
	               * unregisterAdapter manage the list.
	               */
	              public ArrayList<BaseAdapter>    adapters  = new ArrayList<BaseAdapter>();
                 
	              /**
	               * volatile lets the double-checked getInstance see a fully built instance
	               * without taking the lock on every call.
	               */
	              private static volatile AllDownList downList;
     ArrayList<OnReceive> receives = new ArrayList<>();
     /**
      * Created together with this instance and bound to the main looper, so a post from any thread
      * refreshes the adapters on the UI thread.
      */
     AllHandler allHandler = new AllHandler(this);
     public void registerReceiver(OnReceive receive) {
		 receives.add(receive);
	 }
	 public void unregisterReceiver(OnReceive receive) {
		 receives.remove(receive);
	 }

	 AllDownList(){
    	
     } 
	   
	    public static AllDownList getInstance(){
	    	
	    	if (downList==null) {
	    		synchronized (AllDownList.class) {
	    		    if (downList==null) {
					downList = new AllDownList();
	    		    }
	    		}
			}
	    	
	    	return downList;
	    }
	    
	    
	    /**
	     * Any message code triggers a refresh; the weak reference drops messages once the list
	     * object is collected.
	     */
	    public static class AllHandler extends Handler{
	    	
	    	 WeakReference<AllDownList> reference;
	    	 
	    	 AllHandler(AllDownList r){
	    		super(Looper.getMainLooper());
		        reference = new WeakReference<AllDownList>(r);
	    	 }

	      @Override
	      public void handleMessage(Message msg) {
		   AllDownList r = reference.get();
		   if (r != null) {
		      
		      r.handleMessage(msg);
	    	  
	       }
	      }
    }
    
   public  void handleMessage(Message msg) {
	   for (int i = 0; i < adapters.size(); i++) {
		   adapters.get(i).notifyDataSetChanged();
	   }
	 }
   
   
    public boolean contains(VideoRecommendItem object){
    	
    	// True when an equal item is in either list.
    	return isDownloading(object)!=null || isDownloaded(object)!=null;
    }
     
    public VideoRecommendItem isDownloading(VideoRecommendItem object){
    	VideoRecommendItem item =  null;

    	for (int i = 0; i < downloadingItems.size(); i++) {
    		
    		item= downloadingItems.get(i);
    		
    		if (item.equals(object)) {
    			
    			return item;
    		}
		}
    	
    	return null;
    }
   
    public VideoRecommendItem isDownloaded(VideoRecommendItem object){
    	VideoRecommendItem item =  null;
    	
    	for (int i = 0; i < downloadedItems.size(); i++) {
    		
    		item= downloadedItems.get(i);
    		
    		if (item.equals(object)) {
    			
    			return item;
    		}
		}
    	
    	return null;
    }
    
     /**
      * Finds the equal entry in downloadingItems, calls copy on it with the argument and posts a
      * refresh, leaving the entry in the list. Returns the stored entry, or null when none
      * matches.
      */
     public VideoRecommendItem deleteDownloading(VideoRecommendItem object){
    	
    	VideoRecommendItem item =  null;
    	for (int i = 0; i < downloadingItems.size(); i++) {
    		
    		item= downloadingItems.get(i);
    		
    		if (item.equals(object)) {
    			
    			item.copy(object);
    			allHandler.sendEmptyMessage(1);
    			return item;
    		}
    	}
    	return null;
    }
     
     public void clearDownloading(){
    	 
    	 downloadingItems.clear();
   		 allHandler.sendEmptyMessage(1);
     }
     public void clearDownloaded(){
    	 
    	 downloadedItems.clear();
   		 allHandler.sendEmptyMessage(1);
     }
     public void complete(VideoRecommendItem object){
     	
     	// remove uses equals, so an equal but distinct object is also taken out; the contains
     	// check keeps downloadedItems free of duplicates.
     	this.downloadingItems.remove(object);
     	
     	if (!downloadedItems.contains(object)) {
     		
     		this.downloadedItems.add(object);
     		Log.e("=====>", "  下载完成");
		}
     	allHandler.sendEmptyMessage(1);
     }
    
     public void error(VideoRecommendItem object){
     	
     	// Taking the item out of both lists lets start accept it again later.
     	this.downloadedItems.remove(object);
     	
     	this.downloadingItems.remove(object);
   		allHandler.sendEmptyMessage(1);
     }

     public void registerAdapter(BaseAdapter adapter){
    	 adapters.add(adapter);
     }
     
     public void unregisterAdapter(BaseAdapter adapter){
    	 adapters.remove(adapter);
     }
     
     public boolean start(VideoRecommendItem object){
    	 
    	 boolean state = false; 
    	 // An item already in either list gives false and keeps its status. Otherwise
    	 // ArrayList.add returns true and status becomes 6. Example: a new item returns true with
    	 // status 6, and the same item passed again returns false.
    	 if (contains(object)) {
			state = false;
		} else { 
			state = downloadingItems.add(object);
			object.status = 6;
			allHandler.sendEmptyMessage(1);
		}
    	 return state;
     }
     
     
     public boolean addPause(VideoRecommendItem object){

    	 boolean state = false; 
    	 if (contains(object)) {
    		 state = false;
    	 } else { 
    		 state = downloadingItems.add(object);
    		 // Same as start, except the item enters as paused with status 3.
    		 object.status = 3;
    		 allHandler.sendEmptyMessage(1);
    	 }
    	 return state;
     }
     public  VideoRecommendItem update(VideoRecommendItem object){
     	
     	// Status 3 is set on the argument before the search, so it changes even when no entry
     	// matches and null is returned; no refresh is posted.
     	object.status = 3;
     	VideoRecommendItem obj =  null;
     	
     	for (int i = 0; i < downloadingItems.size(); i++) {
     		
     		obj = downloadingItems.get(i);
     		if (obj.equals(object)) {
     			obj.copy(object);
     			return obj;
     		}
    	}
    	return null;
    }

}
