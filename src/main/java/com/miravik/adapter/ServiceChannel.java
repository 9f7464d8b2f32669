package com.miravik.adapter;

import android.os.HandlerThread;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.IOException;

import com.miravik.agent.SessionProvider;

/**
 * A channel whose received data is handled on its own handler thread. The parcel form carries only
 * the flags and the id.
 */
public class ServiceChannel
  implements Parcelable
{

    public static final Parcelable.Creator CREATOR;

    /** Channel Parameters **/
    private long channelId = 0;
    private boolean readable;
    private boolean writable;
    private String connectionId = null;

    /*
     * Receives the channel's data, send timeouts and error messages.
     */
    private ChannelCallback callback;

    /** Data Recieve Handler. */
    private ChannelHandler handler = null;
    private ChannelEventReceiver receiver;
    /** Data Recieve Handler Thread */
    private HandlerThread thread;
    
    private AccessoryAdapter adapter;

    /**
     * Constructor for ChannelService
     * 
     * @param channelId
     * @param adapter
     * @param callback
     **/
    ServiceChannel(long channelId, AccessoryAdapter adapter, ChannelCallback callback)
    {
        this.adapter = adapter;
        this.channelId = channelId;
        this.callback = callback;
        
        thread = new HandlerThread(
                        (new StringBuilder("DataReceiver-")).append(
                                        this.channelId).toString());
        // Uncaught errors on the receive thread are rethrown on the main thread.
        thread.setUncaughtExceptionHandler(new UncaughtExceptionForwarder((byte) 0));
        thread.start();
        // Create new instance of Handler
        if (null != thread.getLooper())
        {
            // The handler is null if the looper is unavailable, in which case the receiver runs
            // events on the binder thread.
            handler = new ChannelHandler(thread.getLooper());
        } else
            Log.d("SAServiceChannel", "mDataReceiver.getLooper() is null !!");
        receiver = new ChannelEventReceiver(handler, callback);
    }

    /**
     * Used by unparceling; adapter, callback and thread stay null, so write on such a channel
     * throws NullPointerException.
     */
    ServiceChannel(boolean readable, boolean writable, long channelId)
    {
        this.readable = readable;
        this.writable = writable;
        this.channelId = channelId;
    }

    final ResultReceiver getReceiver()
    {
        return receiver;
    }

    final void setConnectionId(String id)
    {
        connectionId = id;
    }


    /**
     * Used to send data of all types on the accessory channel used for
     * accessory services
     * 
     * @param data
     *            , offset, size
     * @return boolean
     * @throws IOException
     **/
    final boolean write(byte[] data, int offset, int size) throws IOException
    {
        try
        {
            return adapter.writeData(connectionId, channelId, data, offset, size);
        } catch (RemoteException e)
        {
            throw new IOException("Write Failed.Samsung Accessory Framework is not connected/has died.");
        }
    }

    final long getChannelId(){
        return channelId;
    }
    /**
     * Used to close the accessory channel used for accessory services
     **/
    final void close()
    {
      if(handler != null && handler.getLooper() != null)
      {
        handler.removeCallbacksAndMessages(null);
        // Stops the receive thread after pending events have been dropped.
        handler.getLooper().quit();
      }
      thread = null;
      handler = null;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The field order must stay the same as ServiceChannelCreator reads it.
        dest.writeByte((byte) (readable ? 1 : 0));
        dest.writeByte((byte) (writable ? 1 : 0));
        dest.writeLong(channelId);
    }

    static
    {
        SessionProvider.defaultInstance = new StreamAccessor();
        CREATOR = new ServiceChannelCreator();
    }

}
