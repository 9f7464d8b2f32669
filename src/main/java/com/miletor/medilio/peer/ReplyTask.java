/*
 * Runnable that sends one reply buffer on channel 104 of the given connection; a failed send is
 * logged and the reply is dropped without retry.
 */
package com.miletor.medilio.peer;

import java.io.IOException;

import com.miletor.common.log.Logger;

class ReplyTask implements Runnable {
    final PeerConnection owner;
    final PeerConnection connection;
    final byte[] data;

    ReplyTask(PeerConnection owner, PeerConnection connection, byte[] data) {
        this.owner = owner;
        this.connection = connection;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            connection.send(104, data);
        } catch (IOException e) {
            Logger.logException(e);
        }
    }
}
