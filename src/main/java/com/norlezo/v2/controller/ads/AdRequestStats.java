/*
 * Records one ad request: its network id, the milliseconds between startTimer and stopTimer, and
 * an outcome code that starts as NO_RESULT.
 */
package com.norlezo.v2.controller.ads;

public class AdRequestStats {

    public static final int EXCEPTION = 0;
    public static final int NO_ADD_RETURNED = 1;
    public static final int SUCCESSFUL_AD_RETRIEVAL = 2;

    public static final int NO_RESULT = -1;
    private long startMillis,endMillis;

    public static final int INTERRUPTED=3;

    private long elapsedTime;
    private int result;
    private String adNetworkId;

    public AdRequestStats (String adId){
        adNetworkId = adId;
        elapsedTime =0;
        result=NO_RESULT;
    }

    public void startTimer(){
        startMillis=System.nanoTime();
    }

    public void stopTimer(){
        endMillis =System.nanoTime();
        // Converts nanoseconds to milliseconds, so a gap of 2,500,000,000 ns gives 2500; the value
        // stays 0 until this runs.
        elapsedTime = (endMillis - startMillis)/1000000;
    }

    public void recordError(){
        result=EXCEPTION;
    }

    public void recordResult(boolean success,boolean cancel){

        // Success takes precedence over cancel: (true, true) gives SUCCESSFUL_AD_RETRIEVAL,
        // (false, true) gives INTERRUPTED and (false, false) gives NO_ADD_RETURNED.
        if(success){
            result=SUCCESSFUL_AD_RETRIEVAL;
        }else if(cancel){
            result = INTERRUPTED;
        }else{
            result = NO_ADD_RETURNED;
        }
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public int getResult() {
        return result;
    }

    public String getAdNetworkId(){
      return adNetworkId;
    }

}
