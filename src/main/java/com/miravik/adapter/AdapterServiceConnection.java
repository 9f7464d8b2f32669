/*
 * ServiceConnection used for the adapter's binding. On connect it opens a session with the
 * framework and stores the session id, the optional proxy receiver, the header and footer lengths
 * and the Subscription proxy on the adapter, then wakes the thread waiting in getDefaultAdapter.
 * On disconnect it clears the session and broadcasts FRAMEWORK_DIED.
 */
package com.miravik.adapter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

final class AdapterServiceConnection
  implements ServiceConnection
{

  @Override
  public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
  {
    if(ibinder != null)
    {
      Log.d("SAAdapter", "SERVICE CONNECTED");
      AccessoryService service = FrameworkManagerStub.asInterface(ibinder);
      if(service != null)
      {
        try
        {
          Bundle bundle = new Bundle();
          // The framework fills bundle with its process id and the header and footer lengths read
          // below; PeerUpdateReceiver gets the later peer changes for this session.
          adapter.sessionId = service.connect(adapter.context.getPackageName(), new PeerUpdateReceiver(adapter), 6 , bundle);
          service.registerDeathCallback(new ClientIdentity(this));
          // If the pid matches this process and the framework version is 79 or later, the
          // framework's receiver is fetched so deliverReadBytes has somewhere to send.
          if(bundle.getInt("com.samsung.accessory.adapter.extra.PROCESS_ID") == Process.myPid())
          {
            int frameworkversion = FrameworkInfo.getFrameworkVersion();
            if(frameworkversion >= 79)
            {
              AccessoryAdapter.sInstance.proxyReceiver = service.getReceiver(adapter.sessionId);
              Log.i("SAAdapter", (new StringBuilder("Running in SAP process, Updated my proxy: ")).append(AccessoryAdapter.sInstance.proxyReceiver).toString());
            }
           }
          AccessoryAdapter.sInstance.framework.setHeaderLength(bundle.getInt("com.samsung.accessory.adapter.extra.HEADER_LEN"));
          AccessoryAdapter.sInstance.framework.setFooterLength(bundle.getInt("com.samsung.accessory.adapter.extra.FOOTER_LEN"));
        }
        catch(RemoteException remoteexception)
        {
          remoteexception.printStackTrace();
        }
      }
      // Set even if connect threw, using sessionId as it then stands; the notifyAll below is what
      // ends the wait in getDefaultAdapter.
      adapter.proxy = new Subscription(adapter.sessionId, FrameworkManagerStub.asInterface(ibinder));
      synchronized(AccessoryAdapter.sInstance)
      {
        AccessoryAdapter.sInstance.notifyAll();
        Log.i("SAAdapter", "onServiceConnected: Just notified");
      }
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName componentname)
  {
    Log.d("SAAdapter", "SERVICE DISCONNECTED");
    // Listeners and clients are kept here, unlike in disconnect; only the binding state is reset.
    adapter.proxy = null;
    adapter.sessionId = 0;
    adapter.notifyFrameworkDied();
  }

  AccessoryAdapter adapter;

  AdapterServiceConnection(AccessoryAdapter accessoryadapter)
  {
    adapter = accessoryadapter;
  }
}
