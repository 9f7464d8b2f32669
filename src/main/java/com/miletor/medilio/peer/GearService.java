/*
 * Accepts every peer agent passed to markAccepted. Each connection that reports success gets an id
 * and is kept in a sparse array, where getConnection and removeSocket find it by that id. onBind
 * hands out a binder that holds this service. On creation it reports feature usage to the
 * accessory SDK and stops the service if that throws.
 */
package com.miletor.medilio.peer;

import android.content.Intent;
import android.os.IBinder;
import android.util.SparseArray;
import android.widget.Toast;

import com.miletor.common.log.Logger;
import com.miletor.medilio.R;
import com.miravik.agent.AccessoryAgentService;
import com.miravik.agent.ChannelSocket;
import com.miravik.agent.FeatureSurveyReporter;
import com.miravik.agent.PeerAgent;
import com.miravik.sdk.AccessoryException;

/**
 * <p>Provider service for the watch. It accepts connection requests from the peer agent and keeps the connected
 * sockets by their connection id.</p>
 */
public class GearService extends AccessoryAgentService {

	private SparseArray sockets = new SparseArray();
	private final IBinder binder = new ServiceBinder(this);

	public GearService() {
		super("MedilioGear", PeerConnection.class);
	}

	public PeerConnection getConnection(int id) {
		return (PeerConnection) sockets.get(id);
	}

	@Override
	protected void markAccepted(PeerAgent peerAgent) {
		acceptServiceConnection(peerAgent);
	}

	@Override
	protected void onPeerConnectionResult(PeerAgent peerAgent, int result) {
		Logger.info("onFindPeerAgentResponse arg1 =" + result);
	}

	@Override
	protected void onConnectionStatus(ChannelSocket socket, int result) {
		// Result 0 counts as success; 1029 is only logged as an existing connection, and any other
		// code is logged as an error.
		if (result == 0) {
			if (socket == null) {
				Logger.error("SASocket object is null");
			} else {
				PeerConnection conn = (PeerConnection) socket;
				// The id is the low eight bits of the current time, so it lies in 0 to 255; a
				// later socket with the same id replaces the earlier one in the array.
				conn.attach(this, (int) (System.currentTimeMillis() & 0xffL));
				Logger.info("onServiceConnection connectionID = " + conn.getPeerId());
				sockets.put(conn.getPeerId(), conn);
				Toast.makeText(getBaseContext(), R.string.gear_connection_established, Toast.LENGTH_LONG).show();
			}
		} else if (result == 1029) {
			// connection already exists
			Logger.error("onServiceConnectionResponse, CONNECTION_ALREADY_EXIST");
		} else {
			Logger.error("onServiceConnectionResponse result error =" + result);
		}
	}

	public void removeSocket(int connId) {
		sockets.remove(connId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * <p>Initializes the accessory SDK; the service stops itself when that fails.</p>
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.info("onCreate of smart view Provider Service");
		FeatureSurveyReporter reporter = new FeatureSurveyReporter();
		try {
			reporter.reportFeatureUsage(this);
		} catch (AccessoryException ignored) {
			stopSelf();
		} catch (Exception e) {
			Logger.logException(e);
			stopSelf();
		}
	}
}
