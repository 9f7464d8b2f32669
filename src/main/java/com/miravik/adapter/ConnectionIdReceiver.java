/*
 * ResultReceiver passed to the framework by openChannel that forwards the connection outcome to a
 * ConnectionIdCallback. Code 100 delivers the id from the bundle, 101 delivers null, and other
 * codes are only logged.
 */
package com.miravik.adapter;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

class ConnectionIdReceiver extends ResultReceiver
{
    
    public ConnectionIdReceiver(final ConnectionIdCallback callback)
    {
        // With no handler, ResultReceiver runs onReceiveResult directly on the thread that
        // delivers the result.
        super(null);
        this.callback = callback ; 
    }

    private final ConnectionIdCallback callback;

    @Override
    protected void onReceiveResult(final int resultCode, final Bundle resultData)
    {
        switch(resultCode)
        {
        case 100:
            String connectId = resultData.getString("android.accessory.consumer.ServiceConnectionId");
            
            Log.i("SAAdapter", "ConnectionID reeived is " + connectId);
            synchronized (this)
            {
                callback.onConnectionId(connectId);
            }
            break;
        case 101:
            Log.i("SAAdapter", "Service Conection Failed");           
            synchronized (this)
            {
                callback.onConnectionId(null);
            }
            break;
        default:
            Log.i("SAAdapter","Unknown result code");
            break;
        }
    }
}
