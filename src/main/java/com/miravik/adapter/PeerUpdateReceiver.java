/*
 * Receives the incremental peer updates the framework sends for the session opened in
 * onServiceConnected. Each update carries a parcelled AccessoryV2, and the first service of its
 * accessory becomes a single PeerAgent. The listener that findPeerAgents registered under the
 * matching key gets onPeerChanged: 1 for update type 105, 2 for 106 and -1 for any other type.
 */
package com.miravik.adapter;

import android.os.Bundle;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.miravik.agent.PeerAgent;

class PeerUpdateReceiver extends ResultReceiver
      {

        public PeerUpdateReceiver(AccessoryAdapter accessoryadapter)
        {
            super(null);
            adapter = accessoryadapter;
        }

          @Override
          protected void onReceiveResult(int updatetype, Bundle resultData)
          {
              if (resultData != null)
              {
                  byte[] data = resultData.getByteArray("android.accessory.device.extra.Accessory");
                  if (data == null)
                  {
                      return;
                  }

                  AccessoryV2 av2 = null;
                  Parcel parcel = null;

                  try
                  {
                      parcel  = Parcel.obtain();
                      // The bytes are copied into a fresh Parcel and rewound to position 0 before
                      // CREATOR reads them; the finally block recycles the parcel even if parsing
                      // throws.
                      parcel.unmarshall(data, 0, data.length);
                      parcel.setDataPosition(0);
                      av2 = (AccessoryV2) AccessoryV2.CREATOR.createFromParcel(parcel);
                  } finally
                  {
                      if (parcel != null)
                      {
                          parcel.recycle();
                      }
                  }

                  if (av2 == null || av2.getAccessory() == null)
                  {
                      Log.i("SAAdapter", "Accessory  from framework is null ");
                      return;
                  }
                  // Only the first service is used, so an accessory with several services is
                  // reported through its first one alone.
                  final AccessoryMessage msg = (AccessoryMessage) av2.getAccessory().getServices().get(0);
                  List<PeerAgent> peers = new ArrayList<PeerAgent>();
                  PeerAgent peeragent = ConnectionFactory.getInstance().createPeerAgent(
                                  msg.getDescription(), av2.getAccessory(),
                                  msg.getLabel(), msg.getName(), msg.getVersion());
                  peers.add(peeragent);

                  String key = msg.getProfileId() ;
                  // A kind-1 service maps to "_1" and any other kind to "_0". These are the keys
                  // findPeerAgents gives requests of the other kind: for example, a kind-0 service
                  // update reaches the listener whose request had kind 1.
                  if (msg.getKind() == 1)
                  {
                      key += "_1";
                  }
                  else
                  {
                      key += "_0";
                  }
                  
                  int result = -1 ;
                  switch(updatetype)
                  {
                      case 105:
                          result = 1 ; 
                          Log.i("SAAdapter", "Peer found during Incr Update with profile ID  : "+msg.getProfileId() );
                          break;
                      case 106:
                          result = 2 ;
                          Log.i("SAAdapter", "Peer Lost during Incr Update with profile ID  : "+msg.getProfileId() );
                          break;
                      default:
                          break;                          
                  }
                  final PeerListener listener  = (PeerListener)adapter.listeners.get(key);

                  // The listener may already have been removed
                  if (listener == null)
                      return;
                  listener.onPeerChanged(result, peers);
              }
          }

          AccessoryAdapter adapter;
      }
