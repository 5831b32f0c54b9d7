/*
 * Listens for the package-added broadcast and logs the added package. It also keeps a list of list
 * adapters, which a main-thread handler refreshes when it gets message 24. One shared instance
 * comes from getInstance, and its constructor fetches the AllDownList singleton into a static
 * field.
 */
package com.nostra13.universal.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AddPackger extends BroadcastReceiver{

    /**
     * Set on the first getInstance call and reused by every later call.
     */
    private static AddPackger addPackger;
    
	private  static AllDownList allDownList;
    
	public  List<BaseAdapter> adapters = new ArrayList<BaseAdapter>(); 
	
	public AddPackger() {
	    allDownList = AllDownList.getInstance();
    }
	
	public static AddPackger getInstance(){
		
		// The lock makes concurrent first calls build only one instance; every call takes the
		// lock.
		synchronized (AddPackger.class) {
			if (addPackger==null) {
				addPackger = new AddPackger();
			}
		}
		return addPackger;
	}
	
	public void setAdapter(BaseAdapter adapter){
   	    
		adapters.add(adapter);
	}
	
   private DownHandler mHandler = new DownHandler(this);

   /**
    * Bound to the main looper so adapter refreshes run on the UI thread; the weak reference lets
    * the receiver be collected while messages are still pending.
    */
   static class DownHandler extends Handler {

       WeakReference<AddPackger> reference;

       DownHandler(AddPackger df) {
           super(Looper.getMainLooper());
           reference = new WeakReference<AddPackger>(df);
       }

       @Override
       public void handleMessage(Message msg) {
       	Log.e("kdfjkd", "adapters=====11111111111111111111");
           AddPackger up = reference.get();
           // Only message 24 is passed on; other codes, and messages that arrive after the
           // receiver is collected, are dropped.
           if (msg.what == 24 && up != null) {
               up.handleMessage(msg);
           }
       }
   }
   
	 public void handleMessage(Message msg) {
		Log.e("kdfjkd", "adapters=====" + adapters.size());
	    for(int i = 0 ; i < adapters.size(); i++) { 
	   	    
	   	    adapters.get(i).notifyDataSetChanged();
	   	    
	      }
	}

    
	@Override
	public void onReceive(Context arg0, Intent intent) {
		
		
		 if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			// getDataString returns the data URI as a string, of the form package: followed by the
			// package name.
			String packageName =  intent.getDataString();
			Log.e("kdjfkdjf", "package===" + packageName);
			deleFileAnZhuanBao(packageName);
		}
	}
	private void deleFileAnZhuanBao(String packgeName){
		
		
	}

}
