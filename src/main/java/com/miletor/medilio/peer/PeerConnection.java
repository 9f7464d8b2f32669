/*
 * Channel socket for one connected peer that answers each incoming packet: PacketHandler decodes
 * and dispatches the command, and the reply is sent back on a new thread through ReplyTask. attach
 * must be called before any callback, since closing, receiving and getContext all use the attached
 * service and peer id.
 */
package com.miletor.medilio.peer;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.miletor.common.log.Logger;
import com.miravik.agent.ChannelSocket;

public class PeerConnection extends ChannelSocket {
    private int mPeerId;
    private GearService mService;

    public PeerConnection() {
        super(PeerConnection.class.getName());
    }

    public int getPeerId() {
        return mPeerId;
    }

    @Override
    protected void onClosed(int errorCode) {
        Logger.d("onServiceConectionLost " + " for peer = " + mPeerId + "error code =" + errorCode);
        mService.removeSocket(mPeerId);
    }

    @Override
    public void onChannelError(int channelId, String errorMessage, int errorCode) {
        Logger.d("Connection is not alive ERROR: " + errorMessage + "  " + errorCode);
    }

    @Override
    public void onDataReceived(int channelId, byte[] data) {
        Logger.log("onReceive");
        // The reply goes to whatever socket the service holds for this peer id; if none is
        // registered, the packet is dropped with no reply.
        PeerConnection connection = mService.getConnection(mPeerId);
        if (connection == null) {
            Logger.d("Can not determine connection");
        } else {
            int command = PacketHandler.checkCommand(data);
            byte[] responseData = null;
            if (command != 0) {
                responseData = PacketHandler.dispatch(PeerConnection.this, command, data);
            } else {
                // Command 0 gets a one-byte 'x' reply, and a null or empty handler result gets a
                // one-byte 'a', so every handled packet is answered.
                responseData = new byte[] { 'x' };
            }

            if (responseData == null || responseData.length == 0) {
                responseData = new byte[] { 'a' };
            }

            new Thread(new ReplyTask(PeerConnection.this, connection, responseData)).start();
        }
    }

    public void attach(GearService service, int accessoryPeerId) {
        mService = service;
        mPeerId = accessoryPeerId;
    }

    public Context getContext() {
        return mService.getBaseContext();
    }

    public void notifyDataChanged() {
        Intent intent = new Intent("data-changed");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
