/*
 * ResultReceiver that turns framework channel events into ChannelCallback calls. ServiceChannel
 * creates it with a ChannelHandler on its own HandlerThread, so the callbacks run on that thread.
 */
package com.miravik.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

class ChannelEventReceiver extends ResultReceiver
{
    public ChannelEventReceiver(Handler  handler,final ChannelCallback callback)
    {
        super(handler);
        this.callback = callback ; 
    }

    private final ChannelCallback callback;

    @Override
    protected void onReceiveResult(final int resultCode, final Bundle resultData)
    {
        // An event without a bundle is dropped for every code.
        if(resultData == null)
            return ; 
        
        switch(resultCode)
        {
        // Code 201 is incoming data. It reaches onData only when the length is positive, a
        // callback exists and the byte array is present; the offset comes from the same bundle.
        case 201:
            int size =0;
            int offset = -1;
            
            size = resultData.getInt("com.samsung.accessory.adapter.extra.READ_LENGHT");
            
            if ( size > 0 && callback != null)
            {
                offset = resultData.getInt("com.samsung.accessory.adapter.extra.READ_OFFSET");
                byte[] data = resultData.getByteArray("com.samsung.accessory.adapter.extra.READ_BYTES");
                if(data != null)
                {
                    callback.onData(data,offset,size);
                }
            }
            break;
        // Code 202 passes the send-timeout flag through; a missing key reads as false.
        case 202 :
            boolean timeout = resultData.getBoolean("com.samsung.accessory.adapter.extra.SEND_TIMEOUT");
            if (callback != null)
            {
                callback.onSendTimeout(timeout);
            }
            break;
        // Code 203 is an error text and id. Unlike the other cases, the callback is called here
        // without a null check.
        case 203:
            String err = resultData.getString("com.samsung.accessory.adapter.extra.ERROR");
            int id = resultData.getInt("com.samsung.accessory.adapter.extra.ERROR_ID");
            callback.onError(err,id);
            break ;
        default:
            Log.w("SAServiceChannel", "Unhandled channel event:"+resultCode);
            break;
        }
    }
}
