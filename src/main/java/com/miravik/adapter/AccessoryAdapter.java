/*
 * Process-wide singleton that binds to the accessory framework's AccessoryService and forwards
 * agent requests over that binding. getDefaultAdapter binds on first use and blocks until
 * AdapterServiceConnection stores the session id and the Subscription proxy; it then records the
 * calling agent as a client. releaseAdapter removes clients and unbinds when the last one leaves.
 * Each remote call goes through proxy with its client id and gives an empty, null, false or zero
 * result when unbound; on most calls a RemoteException broadcasts FRAMEWORK_DIED to the agent
 * classes. findPeerAgents stores a PeerListener in listeners, which PeerAgentSearchReceiver
 * answers and PeerUpdateReceiver keeps informed.
 */
package com.miravik.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miravik.agent.AccessoryAgentService;
import com.miravik.agent.AccessoryException;
import com.miravik.agent.AccessoryManager;
import com.miravik.agent.ConfigManager;
import com.miravik.agent.PeerAgent;

public class AccessoryAdapter
{
    /**
     * The one adapter, created by getDefaultAdapter and kept after disconnect; getFramework and
     * releaseAdapter dereference it, so getDefaultAdapter must have run before them.
     */
    static AccessoryAdapter sInstance;
    Context context;
    /**
     * Session id returned by the framework's connect call in onServiceConnected. Zero means there
     * is no session, and getDefaultAdapter waits for it to change; disconnect and
     * onServiceDisconnected set it back to zero.
     */
    long sessionId = 0;
    /** Set to the framework's receiver when running in the SAP process. */
    ResultReceiver proxyReceiver;   
    /**
     * Framework service binding plus this client's id; null whenever unbound, and every remote
     * call checks it before use.
     */
    Subscription proxy;
    /**
     * Peer listeners keyed by service profile id plus "_0" or "_1"; at most one listener per key, a
     * newer registration replaces the older one.
     */
    final Map listeners = new HashMap();    
    /*package*/ FrameworkInfo framework ; 
    /**
     * Agents that obtained the adapter; being a set, an agent that asks twice is held once, and
     * releaseAdapter unbinds only when the set becomes empty.
     */
    private final Set clients = new HashSet();
    /**
     * The same connection object is passed to bindService and unbindService, which Android needs
     * in order to match the two calls.
     */
    private ServiceConnection serviceConnection = new AdapterServiceConnection(this);

    /**
     * Constructor for Accessory Adapter
    **/
    private AccessoryAdapter( )
    {
    }

    static AccessoryAdapter getInstance( )
    {
        return sInstance;
    }

    /**
     * Runs once when the class is initialised, installing a ServiceBridge in
     * AccessoryManager.bridge before any adapter instance exists.
     */
    static
    {
      AccessoryManager.bridge = new ServiceBridge();
    }

    /**
    * Retrieves the default adapter, binds to the service on first use
    * @param agent required to access the context by adapter
    * @return Object of type AccessoryAdapter
    * @throws AccessoryException in case of exception
    **/
    static synchronized AccessoryAdapter  getDefaultAdapter(final AccessoryAgentService agent)
                    throws AccessoryException
    {
        // The instance outlives disconnect; only a null proxy decides that a new binding is
        // needed.
        if (sInstance == null)
        {
            sInstance = new AccessoryAdapter() ;
        }
        // bind to service
        if (sInstance.proxy == null)
        {
            sInstance.context = agent.getApplicationContext();
            try
            {
                // FrameworkInfo is built before binding; if it fails, the caller sees error 2048
                // instead of the original exception.
                sInstance.framework = new FrameworkInfo(agent.getApplicationContext()) ;
            }
            catch (AccessoryException e)
            {
                Log.e("SAAdapter", "getDefaultAdapter: Service Connection Failed");
                throw new AccessoryException(2048, "Is the Samsung Accessory Service Framework installed?!");
            }
            // Holding sInstance's monitor lets wait release it, so onServiceConnected can take the
            // same monitor to call notifyAll.
            synchronized (sInstance)
            {
                try
                {
                    Intent intent = new Intent(AccessoryService.class.getName());
                    intent.setPackage(FrameworkInfo.accessoryPackage);
                    boolean bindService = sInstance.context.bindService( intent,
                                    sInstance.serviceConnection, Context.BIND_AUTO_CREATE);
                    if(!bindService)
                    {
                        Log.e("SAAdapter", "getDefaultAdapter: Binding to Accessory service failed!");
                        throw new AccessoryException(2048, "Is the Samsung Accessory Service Framework installed?!");
                    }
                    else
                    {
                        try
                        {
                            Log.i("SAAdapter", "getDefaultAdapter: About start waiting");
                            long starttime = System.currentTimeMillis();
                            long curtime = starttime;
                            // Loops because wait can wake early or spuriously. It stops once
                            // sessionId is nonzero or 10000 ms have passed since starttime. A wake
                            // at 4000 ms with sessionId still 0 starts another wait of up to 10000
                            // ms, so the total can reach nearly 20 s before the elapsed check ends
                            // the loop.
                            while(sInstance.sessionId == 0 && (curtime  - starttime)  < 10000L)
                            {
                                sInstance.wait(10000L);
                                curtime =  System.currentTimeMillis();
                            }
                        }
                        catch (InterruptedException e)
                        {
                            throw new  AccessoryException(e);
                        }

                        // Success is judged by proxy rather than sessionId, because
                        // onServiceConnected sets proxy even when its connect call failed.
                        if(sInstance.proxy == null)
                        {
                            Log.e("SAAdapter", "getDefaultAdapter: Service Connection proxy is null - Timer Expired!");
                            throw new AccessoryException(2048, "Unable to bind to Samsung Accessory Service!");
                        }
                        else
                        {
                            Log.i("SAAdapter", "getDefaultAdapter: Woken up , Service Connected");
                        }
                    }
                }
                catch(SecurityException ex)
                {
                    // A SecurityException is split by whether the manifest requests the framework
                    // permission: requested gives 2305, not requested gives 2304.
                    Log.e("SAAdapter", "getDefaultAdapter: Permission denied! Binding to Accessory service failed!");
                    if(hasAccessoryPermission(sInstance.context)){
                        throw new AccessoryException(2305, "Permission validation failed to bind to Samsung Accessory Service! Please re-install the application and try again.");
                    } else {
                        throw new AccessoryException(2304, "Permission denied to bind to Samsung Accessory Service! Please add permission and try again.");
                    }
                }
            }
        }
        // Reached both after a fresh bind and when already bound, so each caller is registered as
        // a client.
        sInstance.clients.add(agent);
        return sInstance;
    }
    
    /**
    * Sends a versioned message to the framework
    * @param message : the message that has to be sent
    * @return the framework's reply, empty if not connected
    **/
    private   String sendRequest(VersionedMessage message)
      {
        // Stays empty when unbound or when the remote call throws.
        String reply = "";
        try
        {
          if(proxy != null)
          {
            reply = proxy.getService().sendVersionedMessage(
                            proxy.getClientId(), message);
          }
        }
        catch(RemoteException remoteexception)
        {
          remoteexception.printStackTrace();
          notifyFrameworkDied();
        }
        return reply;
      }
      /**
       * Sends the bytes with result code 0 only when onServiceConnected found this app inside the
       * framework's own process and stored proxyReceiver; otherwise the bytes are dropped.
       */
      static void deliverReadBytes(byte abyte0[])
      {
          if(sInstance != null && sInstance.proxyReceiver != null)
          {
              Bundle bundle = new Bundle();
              bundle.putByteArray("com.samsung.accessory.adapter.extra.READ_BYTES", abyte0);
              sInstance.proxyReceiver.send(0, bundle);
          }
      }
    /**
     * The method to check the accessory permission
     * @param mContext - context
     * @return boolean
     **/
    private static boolean hasAccessoryPermission(Context mContext) {
        // Looks only at the permissions the manifest requests, not at whether they were granted.
        // Gives false when the package manager, the package info or its permission list is
        // missing, or when the package lookup fails.
        boolean bFound = false;
        String myPkg = mContext.getPackageName();
        try {
            PackageManager pkgMgr = mContext.getPackageManager();
            if(pkgMgr != null) {
                PackageInfo packageInfo = pkgMgr.getPackageInfo(myPkg, PackageManager.GET_PERMISSIONS);
                if(packageInfo != null) {
                    if(packageInfo.requestedPermissions != null) {
                        int position = -1;
                        for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {
                            if ("com.samsung.accessory.permission.ACCESSORY_FRAMEWORK".equals(packageInfo.requestedPermissions[i])) {
                                position = i;
                                break;
                            }
                        }
                        if (position == -1) {
                            Log.w("SAAdapter", "Accessory service permission not granted for Package"	+ myPkg);
                        } else {
                            bFound = true;
                            Log.i("SAAdapter",	"Accessory service permission available for Package" + myPkg);
                        }
                    }
                } else {
                    Log.w("SAAdapter", "PackageInfo is null");
                }
            } else {
                Log.w("SAAdapter", "Package Manager is null");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SAAdapter",	"Admin Permission check failed for Package" + myPkg);
        }
        return bFound;
    }
    
    /*package*/ static FrameworkInfo getFramework()
    {
        // Throws NullPointerException if getDefaultAdapter has never created sInstance.
        return sInstance.framework ; 
    }
       /**
        * PeerAgentSearchReceiver uses this for legacy frameworks (version below 2). Gives null
        * when unbound or on remote failure, so callers must check for null.
        */
       final List getConnectedAccessories()
      {
        try
        {
          if(proxy != null)
          {
            return proxy.getService().getPeers(proxy.getClientId());
          }
        }
        catch(RemoteException remoteexception)
        {
          remoteexception.printStackTrace();
          notifyFrameworkDied();
        }
        return null;
      }

      /**
       * Version 2+ counterpart returning AccessoryV2 entries, with the same null result when
       * unbound or on failure.
       */
      final List getAttachedDevices()
      {
        try
        {
          if(proxy != null)
          {
            return proxy.getService().getAllPeers(proxy.getClientId());
          }
        }
        catch(RemoteException remoteexception)
        {
          remoteexception.printStackTrace();
          notifyFrameworkDied();
        }
        return null;
      }
    /**
    * Disconnects the adapter from framework & also unbind
    * @return true if disconnection succeeds , false otherwise
    **/
    private boolean disconnect()
    {
        // Unbinds and clears state even when the remote disconnect fails; the return value
        // reflects only the framework's answer. Clearing proxy and sessionId lets a later
        // getDefaultAdapter bind afresh, and clearing listeners drops every registered peer
        // listener.
        boolean disconnectstatus = false;
        try
        {
            if(proxy != null && proxy.getService() != null)
            {
                disconnectstatus = proxy.getService().disconnect(proxy.getClientId());
            }
        }
        catch(RemoteException remoteexception)
        {
            remoteexception.printStackTrace();
            notifyFrameworkDied();
        }
        sInstance.context.unbindService(serviceConnection);
        sInstance.proxy = null;
        listeners.clear();
        sessionId = 0;
        return disconnectstatus;
    }

      /**
       * Sends FRAMEWORK_DIED to every class name from AdapterFactory.getAgentClasses so each can
       * react to the loss.
       */
      final void notifyFrameworkDied()
      {
        // Agent classes come from the config manager for this context; each one gets its own
        // explicit service start.
        ConfigManager configManager = AdapterFactory.getInstance().getConfigManager(context);
        List agentClasses = AdapterFactory.getInstance().getAgentClasses(configManager);
        Intent intent;
        // startService sits in the loop's update clause, so it runs after each body has built the
        // intent: one FRAMEWORK_DIED start per agent class, and none for an empty list.
        for (Iterator iterator = agentClasses.iterator(); iterator.hasNext(); context.getApplicationContext().startService(intent))
        {
          String agentClass = (String)iterator.next();
          intent = new Intent("com.samsung.accessory.action.FRAMEWORK_DIED");
          intent.setClassName(context, agentClass);
        }

      }

    /**
    * Used to register at Samsung Acccessory Service
    * Its called by Agent with message that contain the registered services & info
    * @param message : message that has to be sent
    * @return request id.
    **/
    final String registerAgent(AccessoryMessage message)
      {
          String requestid = "";
          AccessoryAdapter adapterinstance = sInstance;
          FrameworkInfo frameworkinfo = adapterinstance.framework;
          int frameworkversion = FrameworkInfo.getFrameworkVersion();

          // Frameworks of version 2 and up get the request wrapped in a VersionedMessage through
          // sendRequest; older ones get the raw message through sendMessage.
          if (frameworkversion >= 2)
          {
            Log.i("SAAdapter", "register('" + message.getName() + "') :  on NEW Accessory Framework");
              requestid = sendRequest(new VersionedMessage(message));
          } else
          {
            Log.i("SAAdapter", "register('" + message.getName() + "') :  on LEGACY Accessory Framework");
              try
              {
                if (proxy != null)
                {
                  requestid = proxy.getService().sendMessage(proxy.getClientId(), message);
                  return requestid;
                }
              } catch (RemoteException remoteexception)
              {
                remoteexception.printStackTrace();
                notifyFrameworkDied();
              }
          }
       // Empty when unbound or when the remote call failed.
       return requestid;
      }

      final String connectPeer(PeerAgent peeragent, String consumerKey, String providerKey, boolean accepted, List channelIds, List channelReceivers, ResultReceiver receiver)
      {
          String returnValue;
          try
          {
              if (proxy != null && proxy.getService() != null)
              {
                  // The framework identifies the peer by its accessory id, which ConnectionFactory
                  // derives from the PeerAgent.
                  returnValue = getProxy().getService().connectPeer(getProxy().getClientId(),
                                  ConnectionFactory.getInstance().getAccessoryId(peeragent), consumerKey, providerKey, accepted,
                                  channelIds, channelReceivers, receiver);
                  // A null or empty reply counts as failure. Callers get null in every failure
                  // case and the framework's non-empty string otherwise.
                  if (returnValue == null || returnValue.length() == 0)
                  {
                      Log.e("SAAdapter", "Connection failed for local key:" + consumerKey +
                                      " Remote Key:" + providerKey + "for device:"
                                      + ConnectionFactory.getInstance().getAccessoryId(peeragent));
                      return null;
                  }
              }
              else
                  return null;
          } catch (RemoteException remoteexception)
          {
              remoteexception.printStackTrace();
              notifyFrameworkDied();
              return null;
          }
          return returnValue;
      }

    /**
    * Find connected Peer Agent in one or many Accessory devices
    * Retreive the list of Peer Accessory Agent descriptions that match
    * the specified request parameters.
    * @param message  : request parameters
    * @param listener  : receives the found peer agents
    **/
    final synchronized void findPeerAgents(final AccessoryMessage message, final PeerListener listener)
      {
        Log.d("SAAdapter", "in getListOfPeerAgents()");
        // A null request is answered at once with 2048 and an empty list, and the listener is not
        // registered.
        if (message == null)
        {
            listener.onPeersFound(2048, new ArrayList());
        } else
        {
          String key = message.getProfileId();
          String servicekey;
          // Request kind 1 is stored under "_0" and any other kind under "_1". PeerUpdateReceiver
          // builds its key from the peer service's kind the other way round, so an update for a
          // kind-0 service reaches the listener whose request had kind 1.
          if (message.getKind() == 1)
           {
            servicekey = key + "_0";
           } else
          {
            servicekey = key + "_1";
          }
          if (listeners.containsKey(servicekey))
          {
            listeners.remove(servicekey);
          }
          // The listener stays registered after the search answers, so later peer updates keep
          // reaching it until disconnect clears the map.
          listeners.put(servicekey, listener);
          Log.d("SAAdapter", "Desired: " + message.getMask() + message.getProfileId() );

          final PeerAgentSearchReceiver resultReceiver = new PeerAgentSearchReceiver(this, message, listener);
          try
          {
            // Unbound (framework died or adapter disconnected): answered at once with error 2048
            // and an empty list.
            if (proxy == null)
            {
              listener.onPeersFound(2048, new ArrayList());
              return;
            }
            // The answer arrives later in PeerAgentSearchReceiver; if this call throws, the
            // listener gets no onPeersFound from here.
            proxy.getService().sendAsync(proxy.getClientId(), message, -1L, resultReceiver);
          }
          catch(RemoteException remoteexception)
          {
            remoteexception.printStackTrace();
            notifyFrameworkDied();
          }
          return;
        }
      }

      final boolean openChannel(Accessory accessory, String localid, String peerid, List centralId, List externalId, ResultReceiver receiver, ConnectionIdCallback idcallback)
      {
          try
          {
              // idcallback learns the connection id, or null on failure, through
              // ConnectionIdReceiver, separately from the boolean returned here.
              ConnectionIdReceiver connectionreceiver = new ConnectionIdReceiver(idcallback);
              if (proxy != null && proxy.getService() != null)
              {
                  boolean releaseStatus = getProxy().getService().sendMessageWithCallback(getProxy().getClientId(),
                                  accessory.getId(),
                                  localid, peerid, connectionreceiver, centralId, externalId, receiver);
                  return releaseStatus;
              }
          } catch (RemoteException remoteexception)
          {
              remoteexception.printStackTrace();
              notifyFrameworkDied();
              return false;
          }
          // False when unbound.
          return false;
      }

    /**
    * Used to close the accessory channel used for accessory services
    * @param connectionid - connection id of the channel
    * @return  status (true/false)
    **/
    final boolean closeChannel(String connectionid)
      {
          // sInstance and this are the same object, because the private constructor is only called
          // to fill sInstance; cancelTransfer's answer is returned, and the result is false when
          // unbound or on remote failure.
          if (sInstance != null
                          && proxy != null && proxy.getService() != null)
          {
              {
                  try
                  {
                      boolean flag = sInstance.proxy.getService().cancelTransfer(sInstance.proxy.getClientId(), connectionid);
                      return flag;
                  }
                  catch(RemoteException remoteexception)
                  {
                      remoteexception.printStackTrace();
                      notifyFrameworkDied();
                      return false;
                  }
              }
          }
          else
              return false;
      }

    /**
    * Used to write data to the accessory
    * @param connId - connection id , channelId , data pointer , offset & data size
    * @return status (true/false)
    **/
     final boolean writeData(String connId, long channelId, byte[] data, int offset, int size)
                    throws RemoteException
    {
        // Unlike the other calls, this one throws on failure. A RemoteException is rethrown after
        // FRAMEWORK_DIED is sent, and an unbound adapter raises a new RemoteException;
        // ServiceChannel.write turns both into IOException.
        if (sInstance != null && proxy != null
                        && proxy.getService() != null)
        {
            try
            {
                return sInstance.proxy.getService().sendData(sInstance.proxy.getClientId(),
                                channelId, connId, data, offset, size);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                notifyFrameworkDied();
                throw e;
            }
        } else
        {
            throw new RemoteException(
                            "Write Failed.Samsung Accessory Framework is not connected/has died.");
        }
    }

    /**
    * Gets the framework's status for this client, its last error code.
    * @return the error code, zero if not connected
    **/
      final int getLastError()
      {
        try
        {
          // getStatus takes this client's id, so the status is per client.
          if(proxy != null && proxy.getService() != null){
            return proxy.getService().getStatus(proxy.getClientId());
          }
        }
        catch(RemoteException remoteexception)
        {
          remoteexception.printStackTrace();
          notifyFrameworkDied();
        }
        // Zero is returned both when unbound and on remote failure, so a caller cannot tell these
        // apart from a real status of zero.
        return 0;
      }


    /**
    * Releases a client; disconnects when no client is left
    * @param agent - accessory agent service
    **/
    final void releaseAdapter(AccessoryAgentService agent)
    {
        // Locks the same monitor getDefaultAdapter waits on. remove gives false for an agent not
        // in clients, so a repeated or unknown release changes nothing.
        synchronized (sInstance)
        {
            if (sInstance.clients.remove(agent) == true)
            {
                if (sInstance.clients.isEmpty() == true)
                {
                    Log.i("SAAdapter", "Ending Framework connection & unbinding from Accessory Frameowrk");
                    disconnect();
                }
            }
        }
    }
    /*package*/final Subscription getProxy()
      {
          // Returns proxy as it stands, null when unbound; connectPeer and openChannel call
          // through it.
          if(proxy !=null)
              return proxy;
          else
                  return null;
      }
    
}
