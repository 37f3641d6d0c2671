/*
 * Base for fragments that need DataService: bindDataService binds to it from a background thread,
 * and the ServiceConnection sets dataService and isServiceConnected and then calls the
 * serviceConnected hook, which subclasses override to load data. unbindDataService releases the
 * binding, and each subclass must supply reloadData.
 */
package com.norlezo.v2.view.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.norlezo.v2.service.DataService;

abstract public class ServiceBindingFragment extends Fragment {
        public DataService dataService;
   public boolean isServiceConnected = false;
        /**
         * Set only while a forced rebind is pending; onServiceDisconnected binds again when it
         * sees it.
         */
        private boolean disconnectAndRebind = false;
   /**
    * While connected, this unbinds and then starts a fresh bind.
    */
   protected void bindDataService(){
       // If unbinding cannot happen because the fragment has no activity, isServiceConnected stays
       // true, the immediate rebind is skipped and the flag is left set for onServiceDisconnected.
       if(isServiceConnected){
           Log.i("DATASERVICE","Service was already connected, rebind Service: "+this.getClass().getName());
           disconnectAndRebind = true;
           unbindDataService();
           if(!isServiceConnected){
               disconnectAndRebind = false;
               bindDataService();
           }
       }else {
           Log.i("DATASERVICE","dataServiceConnection is null? "+(dataServiceConnection == null));
           if (dataServiceConnection != null) {
               Log.i("DATASERVICE","bind Service: "+this.getClass().getName());
               // The bind call runs on a new thread, and getActivity is read there, so a fragment
               // detached by then never binds; the result arrives later in dataServiceConnection.
               Thread t = new Thread() {
                                  @Override
                                  public void run() {
                                      Context activity = getActivity();
                                      if (activity != null) {
                                          Intent intent = new Intent(activity.getApplicationContext(), DataService.class);
                                          activity.bindService(intent, dataServiceConnection, Context.BIND_AUTO_CREATE);
                                      }
                                  }
                              };
               t.start();


           }
       }
   }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

    }

    /**
     * Empty hook, called after dataService has been set and isServiceConnected made true.
     */
    protected void serviceConnected(){}

   protected void unbindDataService(){
    if(isServiceConnected && dataService != null) {
        if(getActivity() != null) {
            try {
            getActivity().unbindService(dataServiceConnection);
                Log.i("DATASERVICE","unbind Service: "+this.getClass().getName());
                isServiceConnected = false;
            }catch(IllegalArgumentException e){
                Log.d("DATASERVICE","error "+e.getMessage());
                isServiceConnected = false;
            }
        }
    }
    }

   private ServiceConnection dataServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The class-name check guards the cast, so any other binder type is ignored and the
            // fragment stays disconnected.
            if(binder.getClass().getName().contains("DataServiceBinder")) {
                DataService.DataServiceBinder b = (DataService.DataServiceBinder) binder;
                dataService = b.getService();
               if (dataService != null) {
                    isServiceConnected = true;
                   serviceConnected();
                }
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            isServiceConnected = false;
            dataService = null;
            // The flag is cleared after bindDataService returns; the bind itself completes
            // asynchronously.
            if(disconnectAndRebind){
                bindDataService();
                disconnectAndRebind = false;
            }
        }
    };

    public abstract void reloadData();
}
