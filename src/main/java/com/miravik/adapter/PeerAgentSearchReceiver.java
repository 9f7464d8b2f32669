/*
 * Answers one findPeerAgents request. On result code 102 it fetches the framework's device list,
 * keeps the services that match the request and reports them to the listener with a status code.
 * Legacy frameworks (version below 2) use getConnectedAccessories, and newer ones use
 * getAttachedDevices, unwrapping each AccessoryV2. The status is 1793 when no device is attached
 * or the list is null, 1794 when devices exist but nothing matches, and 0 with the matches
 * otherwise.
 */
package com.miravik.adapter;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.miravik.agent.PeerAgent;

class PeerAgentSearchReceiver extends ResultReceiver
{
    public PeerAgentSearchReceiver(final AccessoryAdapter adapter, final AccessoryMessage request, final PeerListener listener)
    {
        super(null);
        this.adapter = adapter;
        this.request = request;
        this.listener = listener;
    }

    private final PeerListener listener;
    private final AccessoryMessage request;
    private AccessoryAdapter adapter;

    @Override
    protected void onReceiveResult(final int resultCode, final Bundle resultData)
    {
        switch(resultCode){
        case 102:
            synchronized (this)
            {
                final List<PeerAgent> peers = new ArrayList<PeerAgent>();

                // Handle size: 0 --> No accessory attached
                if(resultData.getInt("Size") == 0){
                    listener.onPeersFound(1793, peers);
                    break;
                }

                final List<Accessory> devices;
                // The version decides which adapter call, and so which device type, is used; both
                // paths end in a list of Accessory.
                if (AccessoryAdapter.getFramework().getFrameworkVersion() < 2)
                {
                    devices = adapter.getConnectedAccessories();
                } 
                else
                {
                    devices = new ArrayList<Accessory>();
                    final List<AccessoryV2> attached = adapter.getAttachedDevices();
                    if (attached != null && !attached.isEmpty())
                    {
                        for (final AccessoryV2 d : attached)
                        {
                            devices.add(d.getAccessory());
                        }
                    }
                }

                // Null covers a legacy call made while unbound or a failed one; it gets 1793, just
                // like an empty list.
                if(devices == null || devices.isEmpty()){
                    listener.onPeersFound(1793, peers);
                    break;
                }
                else
                {

                    for (Accessory accessory : devices)
                    {
                        // Get Services from accessory
                        for (final AccessoryMessage service : (List<AccessoryMessage>) accessory.getServices())
                        {
                            Log.d("SAAdapter", "Advertised: " + service.getMask() + service.getProfileId() + " desired: " + request.getMask() + request.getProfileId());
                            // A service matches when its mask overlaps the request's, its trimmed
                            // profile id equals the request's ignoring case, and it has the opposite
                            // kind.
                            if ((service.getMask() & request.getMask()) != 0)
                            {
                                // The mask check above passes when the masks share a bit: 6 and 2
                                // share bit 2, while 4 and 2 share none. Only the advertised id is
                                // trimmed, so " heart" advertised matches a request of "HEART",
                                // but a request of " heart" matches nothing.
                                if (service.getProfileId().trim().equalsIgnoreCase(request.getProfileId()))
                                {
                                    if (service.getKind() != request.getKind())
                                    {
                                        Log.v("SAAdapter", "Matched a service:" + service.getName() + "in Attached Device:" + accessory.getName());
                                        // Each matching service on each device becomes its own
                                        // PeerAgent, so a device advertising two matching services
                                        // yields two entries.
                                        PeerAgent peerAgent = ConnectionFactory.getInstance().createPeerAgent(service.getDescription(), accessory,
                                                        service.getLabel(), service.getName(), service.getVersion());
                                        peers.add(peerAgent);
                                    }
                                }
                            }
                        }
                    }
                    if (peers.size() == 0)
                    {
                        listener.onPeersFound(1794, peers);
                        break;
                    }

                    listener.onPeersFound(0, peers);
                    break;
                }
            }
        // Any other result code is only logged and the listener is not called.
        default:
            Log.i("SAAdapter","Unknown result code");
            break;
        }

    }

}
