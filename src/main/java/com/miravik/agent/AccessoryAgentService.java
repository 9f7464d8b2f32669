/*
 * Base service for an accessory agent: onStartCommand hands each intent to a handler on a
 * dedicated HandlerThread, and handleIntent dispatches by action to registration, incoming
 * connection indications, outgoing connection requests, peer searches, data restore and framework
 * death. For an indication it builds a pending PeerAgent and lets the subclass decide through
 * markAccepted or acceptServiceConnection, which share acceptState. It then creates the
 * ChannelSocket helper by reflection and starts it as acceptor; handleMakeConnection builds one
 * the same way as initiator. registerProfile stores the registration key in shared preferences and
 * in registeredKey, which onCreate reloads. Accepted helpers stay in connectionHelpers until
 * removeConnection, onDestroy or framework death takes them out.
 */
package com.miravik.agent;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.miravik.adapter.Accessory;
import com.miravik.adapter.AccessoryAdapter;
import com.miravik.adapter.AccessoryMessage;
import com.miravik.adapter.FrameworkInfo;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AccessoryAgentService extends Service {
    /**
     * Log tag shared with AgentInitTask, which logs under it from its own thread.
     */
    static String TAG = "SAAgent";
    Context context;
    /**
     * Peers held for authentication, keyed by PeerAgent with an Integer state. handleIntent stores
     * 2 when acceptState is 2. acceptServiceConnection connects such a peer only once its value is
     * 3, removing the entry first.
     */
    private final Map peerStates = new HashMap();
    ConfigManager configManager = null;
    /**
     * Starts at 3. handleIntent sets 2 on each connection indication, and connectHelper sets 1 on
     * success. connectHelper and handleMakeConnection set 0 on failure. Within this class only
     * dump reads it.
     */
    int serviceState = 3;
    /**
     * Registration key for this agent, read from preferences in onCreate and replaced by
     * registerProfile; handleMakeConnection registers first while it is null.
     */
    String registeredKey;
    private final String agentName;
    /**
     * Reset to 0 for each connection indication and changed by markAccepted or
     * acceptServiceConnection. 1 accepts the connection, 4 rejects it, 5 reports 1033 and then
     * rejects it, 2 waits for authentication, anything else times out.
     */
    int acceptState;
    /**
     * Helpers with an accepted connection. Iterators of this list work on a snapshot, so
     * removeConnection can run while onDestroy or the framework-died path iterates, without a
     * ConcurrentModificationException.
     */
    final List connectionHelpers = new CopyOnWriteArrayList();
    /**
     * Cleared by resetConnecting, by the framework-died path and when the adapter lookup for a
     * peer search fails; this class never sets it to true.
     */
    boolean connecting;
    private FeatureSurveyReporter sdkInfo;
    private volatile Looper looper;
    /**
     * Null until onCreate has a looper; postSocketEvent and the data-restore path check for null
     * before using it.
     */
    volatile IntentHandler eventHandler;
    /**
     * Cached profile. Every reader in this class refreshes it from configManager by the class name
     * first, and keeps the old value when configManager is null.
     */
    AccessoryMessage profile = null;
    /**
     * The peer of the connection indication being decided. It is set just before markAccepted and
     * cleared once acceptState has been acted on, so acceptServiceConnection can match it only in
     * that window.
     */
    PeerAgent peerAgent;
    /**
     * Socket class instantiated by reflection for every connection; the constructor checks its
     * constructors up front.
     */
    private final Class helperClass;

    /**
     * Requires both arguments. It checks that the helper class declares a constructor taking its
     * enclosing class when it has one, and a no-argument constructor otherwise.
     * getDeclaredConstructor throws NoSuchMethodException when that constructor is missing, which
     * becomes a RuntimeException.
     */
    protected AccessoryAgentService(String name, Class helperClass) {
        agentName = name;
        if (helperClass == null || name == null) {
            throw new IllegalArgumentException("Invalid implemetation of SASocket. Wrong constructor arguments");
        } else {
            try {
                if (helperClass.getEnclosingClass() != null)
                    helperClass.getDeclaredConstructor(helperClass.getEnclosingClass());
                else
                    helperClass.getDeclaredConstructor();
            }
            catch (NoSuchMethodException ex) {
                Log.e(TAG, ex.getMessage(), ex);
                throw new RuntimeException("Invalid implemetation of SASocket. Provider a public default constructor.");
            }
            this.helperClass = helperClass;
        }
    }

    /**
     * Maps a framework error to the code passed to onConnectionResponse and logs it. 1025, 1028 to
     * 1031, 1033 and 1040 pass through, 1038 and 1039 keep the initial 1037, and any other value
     * becomes 1280. For example, 1031 returns 1031 and 7 returns 1280.
     */
    private static int translateErrorCode(int errorCode) {
        int result = 1037;
        switch (errorCode) {
            case 1025:
                Log.e(TAG, "Connection Failed due to invalid prameters");
                result = 1025;
                break;
            case 1028:
                Log.e(TAG, "Requested device is not reachable");
                result = 1028;
                break;
            case 1029:
                Log.e(TAG, "Connection already exists");
                result = 1029;
                break;
            case 1030:
                Log.e(TAG, "Connection Request timed out");
                result = 1030;
                break;
            case 1031:
                Log.e(TAG, "Peer rejected the connection request");
                result = 1031;
                break;
            case 1033:
                Log.e(TAG, "Peer is null");
                result = 1033;
                break;
            case 1038:
                // connection limits are reported with the generic result code 1037
                Log.e(TAG, "Local connection limit reached.Connection rejected.");
                break;
            case 1039:
                Log.e(TAG, "Connection Limit reached at Peer.Connection rejected.");
                break;
            case 1040:
                Log.e(TAG, "Duplicate Connection request.Previous connection request is still being processed");
                result = 1040;
                break;
            default:
                Log.e(TAG, (new StringBuilder("Connection failed! ErrorCode = ")).append(errorCode).toString());
                result = 1280;
                break;
        }
        return result;
    }

    /**
     * Static dispatcher that runs on whatever thread delivers the intent; a null intent or action
     * is ignored. The first three actions are compared exactly and the rest without case, and an
     * unmatched action is only logged.
     */
    static void handleIntent(AccessoryAgentService service, Intent intent) {
        if (intent == null || intent.getAction() == null)
            return;
        Log.d(TAG, (new StringBuilder("intent Action")).append(intent.getAction()).append(" : Thread Name ").append(Thread.currentThread().getName()).toString());
        // Refreshes the cached context on every intent; dump reads it.
        service.context = service.getApplicationContext();
        if (intent.getAction().equals("android.accessory.service.action.ACCESSORY_SERVICE_CONNECTION_IND")) {
            String providerKey = intent.getStringExtra("android.accessory.device.extra.ServiceProviderKey");
            // The provider key is looked up in the preferences that registerProfile writes; if
            // there is no entry for it, the profile is registered again before going on.
            SharedPreferences sp = service.getApplicationContext().getSharedPreferences("AccessoryPreferences", MODE_PRIVATE);
            Log.d(TAG, (new StringBuilder("registered key to be checked ")).append(providerKey).toString());
            if (sp.getString(providerKey, null) == null) {
                Log.e(TAG, "Data cleared, now trying to fetch");
                try {
                    // A failed re-registration is only printed; the indication is still processed.
                    service.registerProfile();
                }
                catch (com.miravik.agent.AccessoryException e) {
                    e.printStackTrace();
                }
            }
            service.serviceState = 2;
            Accessory accessory = (Accessory) intent.getParcelableExtra("android.accessory.device.extra.Accessory");
            if (accessory == null) {
                Log.e(TAG, "onHandleIntent:SAAccessory object is NULL");
                return;
            }
            AccessoryManager manager = AccessoryManager.getInstance();
            try {
                // Ensures the framework adapter is available; on failure the error is reported
                // through reportAcceptError and the indication is dropped.
                manager.getDefaultAdapter(service);
            }
            catch (com.miravik.agent.AccessoryException e) {
                if (e.getErrorCode() == 2048)
                    Log.e(TAG, "Frmework connection failed");
                service.reportAcceptError(null, e.getMessage(), e.getErrorCode());
                return;
            }
            manager.getFramework();
            // From framework version 2 on, the intent carries socket sizes for this accessory;
            // missing extras fall back to 65529, 1048576 and 0, which are stored in SocketSettings
            // per accessory.
            if (FrameworkInfo.getFrameworkVersion() >= 2) {
                int ssduSize = intent.getIntExtra("android.accessory.device.extra.SsduSize", 65529);
                int apduSize = intent.getIntExtra("android.accessory.device.extra.ApduSize", 1048576);
                int paddingLength = intent.getIntExtra("android.accessory.device.extra.PaddingLength", 0);
                SocketSettings.getInstance().setSsduSize(accessory, ssduSize);
                SocketSettings.getInstance().setSpduSize(accessory, apduSize);
                SocketSettings.getInstance().setEncryptionPadding(accessory, paddingLength);
            }
            String consumerKey = intent.getStringExtra("android.accessory.device.extra.ServiceConsumerKey");
            String requestProviderKey = intent.getStringExtra("android.accessory.device.extra.ServiceProviderKey");
            // Remote services known for this accessory; a null list leaves the peer fields null.
            List services = SocketSettings.getInstance().fetchServices(accessory);
            if (service.configManager != null)
                service.profile = service.configManager.findProfile(service.getClass().getName());
            AccessoryMessage profil = service.profile;
            DeviceInfoProvider provider = DeviceInfoProvider.getDefault();
            String peerId = null;
            String profileVersion = null;
            String appName = null;
            if (services != null) {
                // find the remote service that matches our profile and the requesting consumer
                for (Iterator iterator = services.iterator(); iterator.hasNext();) {
                    AccessoryMessage candidate = (AccessoryMessage) iterator.next();
                    // The first service whose profile id matches our profile's and whose agent id
                    // matches the consumer key wins, comparing without case and with the agent id
                    // trimmed. With no match, the PeerAgent is built with null id, app name and
                    // version.
                    if (provider.getProfileId(candidate).equalsIgnoreCase(provider.getProfileId(profil))
                            && provider.getAgentId(candidate).trim().equalsIgnoreCase(consumerKey.trim())) {
                        peerId = provider.getPeerId(candidate);
                        profileVersion = DeviceInfoProvider.getDefault().getProfileVersion(candidate);
                        appName = provider.getAppName(candidate);
                        break;
                    }
                }
            }
            service.peerAgent = new PeerAgent(peerId, consumerKey, appName, profileVersion, accessory);
            // acceptState is reset before markAccepted, so a subclass override decides by setting
            // it or by calling acceptServiceConnection, which turns 0 into 1 while peerAgent is
            // this peer. With the default markAccepted the value is 1 and the connection is
            // accepted.
            service.acceptState = 0;
            service.markAccepted(service.peerAgent);
            try {
                // connectHelper builds a helper even for a rejection, passing false to
                // startAcceptor. The 5 case first reports 1033 to onConnectionResponse and then
                // sends the rejection.
                if (service.acceptState == 1) {
                    service.connectHelper(service.peerAgent, requestProviderKey, consumerKey, true);
                } else if (service.acceptState == 4) {
                    service.connectHelper(service.peerAgent, requestProviderKey, consumerKey, false);
                } else if (service.acceptState == 5) {
                    service.onConnectionResponse(service.peerAgent, null, 1033);
                    service.connectHelper(service.peerAgent, requestProviderKey, consumerKey, false);
                } else if (service.acceptState == 2) {
                    Log.i(TAG, (new StringBuilder("Authentication requested for peer:")).append(service.peerAgent.getName()).toString());
                    // No helper is created for authentication; the peer waits in peerStates until
                    // acceptServiceConnection finds state 3.
                    service.peerStates.put(service.peerAgent, Integer.valueOf(2));
                } else {
                    Log.w(TAG, "User did not respond to service connection request.Requst will time out");
                }
                // The pending peer is cleared on every path that does not throw, so a later
                // acceptServiceConnection for it takes the invalid-peer path, unless it was recorded
                // in peerStates for authentication.
                service.peerAgent = null;
                service.acceptState = 0;
            }
            catch (com.miravik.agent.AccessoryException e) {
                if (e.getErrorCode() == 2048)
                    Log.e(TAG, "Frmework connection failed");
                service.reportAcceptError(null, e.getMessage(), e.getErrorCode());
            }
        } else if (intent.getAction().equals("android.accessory.device.action.REGISTER_AFTER_INSTALL")) {
            // Registration failures are reported through reportAcceptError with their code.
            try {
                service.registerProfile();
            }
            catch (com.miravik.agent.AccessoryException e) {
                if (e.getErrorCode() == 2048)
                    Log.e(TAG, "Frmework connection failed");
                service.reportAcceptError(null, e.getMessage(), e.getErrorCode());
            }
        } else if (intent.getAction().equals("samsung.accessory.device.MAKE_CONNECTION")) {
            // Starts an outgoing connection to the peer carried in the intent; a missing peer is
            // only logged.
            PeerAgent agent = (PeerAgent) intent.getParcelableExtra("samsung.accessory.PEERAGENT");
            if (agent == null) {
                Log.e(TAG, "onHandleIntent:SAAgent object is NULL");
            } else {
                try {
                    service.handleMakeConnection(agent);
                }
                catch (com.miravik.agent.AccessoryException e) {
                    if (e.getErrorCode() == 2048)
                        Log.e(TAG, "Frmework connection failed");
                    service.reportAcceptError(null, e.getMessage(), e.getErrorCode());
                }
            }
        } else if (intent.getAction().equalsIgnoreCase("samsung.accessory.device.GET_PEER_AGENT_AVAILABLE")) {
            PeerAgent agent = (PeerAgent) intent.getParcelableExtra("samsung.accessory.PEERAGENT");
            // The peer search runs only when the intent carries no peer. Results go to a
            // PeerUpdateListener for this service, and the profile is null when there is no
            // configManager.
            AccessoryMessage profil = service.configManager != null ? service.configManager.findProfile(service.getClass().getName()) : null;
            if (agent == null) {
                AccessoryAdapter adapter;
                try {
                    adapter = AccessoryManager.getInstance().getDefaultAdapter(service);
                }
                catch (com.miravik.agent.AccessoryException e) {
                    if (e.getErrorCode() == 2048)
                        Log.e(TAG, "Frmework connection failed");
                    // Clears connecting so that a failed adapter lookup does not leave it set.
                    service.connecting = false;
                    service.reportAcceptError(null, e.getMessage(), e.getErrorCode());
                    return;
                }
                AccessoryManager.getInstance().findPeerAgents(adapter, profil, new PeerUpdateListener(service));
            }
        } else if (intent.getAction().equalsIgnoreCase("com.samsung.accessory.action.DATA_RESTORE")) {
            Log.e(TAG, "Data cleared, now trying to fetch again, and connect");
            try {
                // Registration is retried first, so registeredKey is refreshed before the
                // comparison; a failure is only printed.
                service.registerProfile();
            }
            catch (com.miravik.agent.AccessoryException e) {
                e.printStackTrace();
            }
            String providerKey = intent.getStringExtra("android.accessory.device.extra.ServiceProviderKey");
            // Both keys must be present. If they differ after trimming and ignoring case nothing
            // happens; if either is null an error is logged.
            if (service.registeredKey != null && providerKey != null) {
                if (service.registeredKey.trim().equalsIgnoreCase(providerKey.trim())) {
                    // replay the request as a connection indication
                    Intent restoreIntent = intent.setAction("android.accessory.service.action.ACCESSORY_SERVICE_CONNECTION_IND");
                    restoreIntent.setClassName(service.getApplicationContext(), service.getClass().getName());
                    // On the handler thread the replay is queued with arg1 set to -1 in place of a
                    // start id. Without a handler it goes through startService and so through
                    // onStartCommand.
                    if (service.eventHandler != null) {
                        Message msg = service.eventHandler.obtainMessage();
                        msg.arg1 = -1;
                        msg.obj = restoreIntent;
                        service.eventHandler.sendMessage(msg);
                    } else {
                        service.startService(restoreIntent);
                    }
                }
            } else {
                Log.e(TAG, (new StringBuilder("Unable to handle data restore for agent:")).append(service.getClass().getName()).toString());
            }
        } else {
            if (intent.getAction().equalsIgnoreCase("com.samsung.accessory.action.FRAMEWORK_DIED")) {
                Log.e(TAG, "Framework died... informing the corresponding implementations");
                // Only sockets still connected get onClosed(2048), then the list is
                // emptied so none is notified twice.
                for (Iterator iterator = service.connectionHelpers.iterator(); iterator.hasNext();) {
                    ChannelSocket socket = (ChannelSocket) iterator.next();
                    // Resources are released before onClosed(2048) is called on the socket.
                    if (socket.isConnected()) {
                        socket.releaseResources();
                        socket.onClosed(2048);
                    }
                }
                service.connectionHelpers.clear();
                // After the sockets are handled, connecting is cleared and 2048 is reported
                // through reportAcceptError.
                service.connecting = false;
                service.reportAcceptError(null, "Samsung Accessory Framework Service died", 2048);
                return;
            }
            Log.d(TAG, (new StringBuilder("Intent received is")).append(intent.getAction()).toString());
        }
    }

    /**
     * Builds a helper and starts the accepting side. Returns false only when accepted is true
     * and the connection failed. A rejection (accepted false) returns true, so callers cannot
     * tell it from success by the return value. Reflection failures become a RuntimeException.
     */
    final boolean connectHelper(PeerAgent agent, String providerKey, String consumerKey, boolean accepted) throws com.miravik.agent.AccessoryException {
        AccessoryAdapter adapter;
        ChannelSocket helper;
        AccessoryMessage profile;
        boolean result;
        // The adapter lookup comes first and may throw AccessoryException, which the caller
        // handles.
        adapter = AccessoryManager.getInstance().getDefaultAdapter(this);
        if (configManager != null)
            this.profile = configManager.findProfile(getClass().getName());
        profile = this.profile;

        try {
            Class clazz;
            Log.d(TAG, (new StringBuilder("Is Member class")).append(helperClass.isMemberClass()).toString());
            // An inner class of an AccessoryAgentService subclass gets this service as its outer
            // instance. Any other class, including one nested in an unrelated type, is built with
            // its no-argument constructor.
            if (helperClass.getEnclosingClass() != null && AccessoryAgentService.class.isAssignableFrom(helperClass.getEnclosingClass())) {
                Log.d(TAG, (new StringBuilder("Enclosing class for ConnectionHelper:")).append(helperClass.getEnclosingClass().getSimpleName()).toString());
                clazz = helperClass;
                Class aclass[] = new Class[1];
                aclass[0] = helperClass.getEnclosingClass();
                helper = (ChannelSocket)clazz.getDeclaredConstructor(aclass).newInstance(new Object[] {
                    this
                });
            } else {
                helper = (ChannelSocket)helperClass.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
            }

            if (helper.startAcceptor(this, agent, providerKey, consumerKey, accepted, profile, adapter)) {
                // On success the helper is added to connectionHelpers and reported with result 0,
                // and only then is markReady called on it.
                serviceState = 1;
                Log.i(TAG, (new StringBuilder("onServiceConnectionResponse: CONNECTION_SUCCESS  for ")).append(getClass().getSimpleName()).toString());
                connectionHelpers.add(helper);
                onConnectionResponse(agent, helper, 0);
                helper.markReady();
                result = true;
            } else if (accepted) {
                // The helper is released and the adapter's last error is translated; for example
                // 1030 reaches onConnectionResponse as 1030, and an unlisted code arrives as 1280.
                serviceState = 0;
                helper.releaseResources();
                Log.e(TAG, (new StringBuilder("onServiceConnectionResponse: CONNECTION_FAILED ")).append(getClass().getSimpleName()).toString());
                onConnectionResponse(agent, null, translateErrorCode(AccessoryManager.getInstance().getLastError(adapter)));
                result = false;
            } else {
                // With accepted false and startAcceptor returning false, only the state is reset
                // and nothing is reported.
                serviceState = 0;
                Log.i(TAG, (new StringBuilder("Connection failed as user rejected the request for service:")).append(getClass().getSimpleName()).toString());
                result = true;
            }
            return result;
        }
        catch (InstantiationException instantiationexception) {
            Log.e(TAG, "Unable to create Connection helper instance", instantiationexception);
        }
        catch (IllegalAccessException illegalaccessexception) {
            Log.e(TAG, "Unable to create Connection helper instance", illegalaccessexception);
        }
        catch (IllegalArgumentException illegalargumentexception) {
            Log.e(TAG, "Unable to create Connection helper instance", illegalargumentexception);
        }
        catch (InvocationTargetException invocationtargetexception) {
            Log.e(TAG, "Unable to create Connection helper instance", invocationtargetexception);
        }
        catch (NoSuchMethodException nosuchmethodexception) {
            Log.e(TAG, "Unable to create Connection helper instance", nosuchmethodexception);
        }
        Log.e(TAG, "onServiceConnectionResponse: CONNECTION_FAILED");
        throw new RuntimeException("Invalid implemetation of SASocket. Provider a public default constructor.");
    }

    /**
     * Registers the profile and stores the key under two entries: key to class name for the
     * provider-key check in handleIntent, and class name to key for onCreate. For example, key K
     * for agent class A writes K→A and A→K.
     */
    final void registerProfile() throws com.miravik.agent.AccessoryException {
        AccessoryMessage profil;
        AccessoryAdapter adapter;
        if (configManager != null)
            profile = configManager.findProfile(getClass().getName());
        profil = profile;
        // An invalid profile throws AccessoryException 2048 before the adapter is touched.
        if (!DeviceInfoProvider.getDefault().isValid(profil))
            throw new com.miravik.agent.AccessoryException(2048, "Check your XML file");
        adapter = AccessoryManager.getInstance().getDefaultAdapter(this);
        String key = AccessoryManager.getInstance().registerAgent(adapter, profil);
        // An empty key from registerAgent means registration failed.
        if (key.length() == 0) {
            // Error 258 from the adapter is logged with its code; other errors are logged without
            // one.
            if (AccessoryManager.getInstance().getLastError(adapter) == 258)
                Log.e(TAG, (new StringBuilder("ADD / update service record failed for profile :")).append(DeviceInfoProvider.getDefault().getProfileId(profil)).append(" Error:").append(258).toString());
            else
                Log.e(TAG, (new StringBuilder("ADD / update service record failed for profile :")).append(DeviceInfoProvider.getDefault().getProfileId(profil)).toString());
            reportAcceptError(null, "Unable to register the service profile.", 2048);
        }
        android.content.SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("AccessoryPreferences", MODE_PRIVATE).edit();
        editor.putString(key, getClass().getName());
        editor.putString(getClass().getName(), key);
        // commit writes synchronously, so the entries are stored before registeredKey changes.
        editor.commit();
        registeredKey = key;
        Log.i(TAG, "onRegistrationConfirm: Override this if you care to know if your profile document is registered after installation or not");
    }

    /**
     * Static hook that lets other classes of the package clear connecting for a service.
     */
    static void resetConnecting(AccessoryAgentService service) {
        service.connecting = false;
    }

    /**
     * Exposes the private translateErrorCode to other classes of the package.
     */
    static int translateConnectionError(int errorCode) {
        return translateErrorCode(errorCode);
    }

    /**
     * Reports 2049 when feature reporting fails in acceptServiceConnection.
     */
    private void reportIncompatibleDevice() {
        reportAcceptError(null, "Samsung Accessory SDK cannot be initialized. Device or Build not compatible.", 2049);
    }

    /**
     * Starts the initiating side. It returns true when startInitiator has queued the request, and
     * false after reporting the translated last error. Reflection problems become a
     * RuntimeException, as in connectHelper.
     */
    final boolean handleMakeConnection(PeerAgent agent) throws com.miravik.agent.AccessoryException {
        Log.i(TAG, "handleMakeServiceConnection: Send connection request , Waiting to  accept connection");
        AccessoryMessage profil;
        int errorCode;
        ChannelSocket helper;
        boolean flag;
        AccessoryAdapter adapter = AccessoryManager.getInstance().getDefaultAdapter(this);
        // A missing key is restored by registering; if it is still null, onConnectionResponse gets
        // 2048 for this peer.
        if (registeredKey == null) {
            registerProfile();
            if (registeredKey == null) {
                Log.i(TAG, "handleMakeServiceConnectionAtomic: Even after restoring from Framework registeredKey is null. Nothing can be done");
                onConnectionResponse(agent, null, 2048);
            }
        }
        if (configManager != null)
            profile = configManager.findProfile(getClass().getName());
        profil = profile;
        try {
            Class clazz;
            Log.d(TAG, (new StringBuilder("Is Member class")).append(helperClass.isMemberClass()).toString());
            // Same reflection choice as in connectHelper; both branches call startInitiator with
            // the registration key as the local key.
            if (helperClass.getEnclosingClass() != null && AccessoryAgentService.class.isAssignableFrom(helperClass.getEnclosingClass())) {
                Log.d(TAG, (new StringBuilder("Enclosing class for ConnectionHelper:")).append(helperClass.getEnclosingClass().getSimpleName()).toString());
                clazz = helperClass;
                Class aclass[] = new Class[1];
                aclass[0] = helperClass.getEnclosingClass();
                helper = (ChannelSocket)clazz.getDeclaredConstructor(aclass).newInstance(new Object[] {
                    this
                });
                flag = helper.startInitiator(this, registeredKey, agent, profil, adapter);
            } else {
                helper = (ChannelSocket)helperClass.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                flag = helper.startInitiator(this, registeredKey, agent, profil, adapter);
            }
            // On failure the last error is translated; for example, adapter error 1040 is reported
            // as 1040.
            if (!flag) {
                serviceState = 0;
                helper.releaseResources();
                errorCode = translateErrorCode(AccessoryManager.getInstance().getLastError(adapter));
                Log.i(TAG, (new StringBuilder("onServiceConnectionResponse: CONNECTION_FAIL for ")).append(getClass().getSimpleName()).toString());
                onConnectionResponse(agent, null, errorCode);
                flag = false;
            } else {
                Log.i(TAG, "Connection request queued successfully.");
                flag = true;
            }
            return flag;
        }
        catch (InstantiationException instantiationexception) {
            Log.e(TAG, "Unable to create Connection helper instance", instantiationexception);
        }
        catch (IllegalAccessException illegalaccessexception) {
            Log.e(TAG, "Unable to create Connection helper instance", illegalaccessexception);
        }
        catch (IllegalArgumentException illegalargumentexception) {
            Log.e(TAG, "Unable to create Connection helper instance", illegalargumentexception);
        }
        catch (InvocationTargetException invocationtargetexception) {
            Log.e(TAG, "Unable to create Connection helper instance", invocationtargetexception);
        }
        catch (NoSuchMethodException nosuchmethodexception) {
            Log.e(TAG, "Unable to create Connection helper instance", nosuchmethodexception);
        }
        Log.i(TAG, "onServiceConnectionResponse: CONNECTION_FAILED");
        throw new RuntimeException("Invalid implemetation of SASocket. Provider a public default constructor.");
    }

    protected abstract void onPeerConnectionResult(PeerAgent peeragent, int i);

    /**
     * The default forwards to onConnectionStatus. Results carry 0 with a socket on success, and a
     * null socket with an error code otherwise.
     */
    protected void onConnectionResponse(PeerAgent peerAgent, ChannelSocket socket, int result) {
        Log.w(TAG, "No Implementaion for onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result)! \n Calling deprecated API");
        onConnectionStatus(socket, result);
    }

    /**
     * The default accepts every indication; an override may set acceptState itself or call
     * acceptServiceConnection on the given peer before returning.
     */
    protected void markAccepted(PeerAgent peerAgent) {
        acceptState = 1;
    }

    /**
     * Removes the helper if it is tracked; the log shows whether it was there and, when the socket
     * has a peer, the peer's name.
     */
    final void removeConnection(ChannelSocket helper) {
        boolean flag = connectionHelpers.remove(helper);
        if (helper.getPeer() == null)
            Log.v(TAG, "Socket was not connected to peer");
        else
            Log.v(TAG, (new StringBuilder("Connection closed to peer")).append(helper.getPeer().getName()).append("removing connection.").append("Removed:").append(flag).toString());
    }

    /**
     * Logs with the peer name when there is one, then always calls reportError, which subclasses
     * may override.
     */
    protected void reportAcceptError(PeerAgent peerAgent, String errorMsg, int errorCode) {
        if (peerAgent == null)
            Log.e(TAG, (new StringBuilder("ACCEPT_STATE_ERROR: ")).append(errorCode).append(": ").append(errorMsg).append(" PeerAgent: ").append("null").toString());
        else
            Log.e(TAG, (new StringBuilder("ACCEPT_STATE_ERROR: ")).append(errorCode).append(": ").append(errorMsg).append(" PeerAgent: ").append(peerAgent.getName()).toString());
        reportError(errorMsg, errorCode);
    }

    protected void onConnectionStatus(ChannelSocket socket, int result) {
        Log.e(TAG, "No implementaion for method onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result): Implement method to get instance for SASocket");
    }

    protected void onPeerEvent(PeerAgent peerAgent, int event) {
    }

    protected void reportError(String errorMsg, int errorCode) {
        Log.e(TAG, (new StringBuilder("ACCEPT_STATE_ERROR: ")).append(errorCode).append(": ").append(errorMsg).toString());
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String args[]) {
        String dumpString = (new StringBuilder("mName: ")).append(agentName).toString();
        dumpString = (new StringBuilder(String.valueOf(dumpString))).append("\n mIsAccepted ").append(acceptState).toString();
        dumpString = (new StringBuilder(String.valueOf(dumpString))).append("\n mRedelivery false").toString();
        dumpString = (new StringBuilder(String.valueOf(dumpString))).append("\n mServiceState ").append(this.serviceState).toString();
        if (helperClass != null)
            if (helperClass.getEnclosingClass() == null)
                dumpString = (new StringBuilder(String.valueOf(dumpString))).append("\n SASocket has no enclosing class").toString();
            else
                dumpString = (new StringBuilder(String.valueOf(dumpString))).append("\n Enclosing class for SASocket ").append(helperClass.getEnclosingClass().getSimpleName()).toString();
        if (context != null)
            dumpString = (new StringBuilder(String.valueOf(dumpString))).append("\n mContext.getPackageName(): ").append(context.getPackageName()).toString();
        if (sdkInfo != null) {
            dumpString = (new StringBuilder(String.valueOf(dumpString))).append("\n SDK Version code: ").append(sdkInfo.getFeatureId()).toString();
            dumpString = (new StringBuilder(String.valueOf(dumpString))).append("\n SDK Version name: ").append(sdkInfo.getVersion()).toString();
        }
        writer.println((new StringBuilder("SAAgent:")).append(dumpString).toString());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        (new Thread(new AgentInitTask(this))).start();
        sdkInfo = new FeatureSurveyReporter();
        try {
            sdkInfo.reportFeatureUsage(getApplicationContext());
        }
        catch (com.miravik.sdk.AccessoryException e1) {
            e1.printStackTrace();
        }
        Log.d(TAG, "Inside onCreate of Intent Service");
        HandlerThread thread = new HandlerThread(agentName);
        Thread.UncaughtExceptionHandler handler = new AgentCrashHandler(this);
        // Uncaught exceptions on the handler thread go to AgentCrashHandler, which rethrows them
        // on the main thread.
        thread.setUncaughtExceptionHandler(handler);
        thread.start();
        looper = thread.getLooper();
        if (looper != null)
            eventHandler = new IntentHandler(this, looper);
        SharedPreferences sp = getApplicationContext().getSharedPreferences("AccessoryPreferences", MODE_PRIVATE);
        // Key from an earlier registration, looked up by class name as registerProfile stores it.
        registeredKey = sp.getString(getClass().getName(), null);
        if (registeredKey != null)
            Log.d(TAG, (new StringBuilder("Loaded registered key:")).append(registeredKey).append(" for agent:").append(getClass().getName()).toString());
        else
            Log.d(TAG, (new StringBuilder("Registered key not found for agent:")).append(getClass().getName()).toString());
        // May be null; every profile lookup in this class checks for that first.
        configManager = ConfigManager.getInstance(getApplicationContext());
        if (configManager == null)
            Log.e(TAG, "config  util defualt instance  creation failed !!");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, (new StringBuilder("onDestroy() : Thread Name ")).append(Thread.currentThread().getName()).toString());
        for (Iterator iterator = connectionHelpers.iterator(); iterator.hasNext();) {
            ChannelSocket socket = (ChannelSocket)iterator.next();
            if (socket.isConnected())
                socket.close();
        }

        connectionHelpers.clear();
        AccessoryManager.getInstance().releaseAdapter(this);
        looper.quit();
        super.onDestroy();
    }

    /**
     * Runs a ConnectionResultTask on the handler thread; without a handler the event is dropped.
     */
    final void postSocketEvent(boolean isServiceReq, ChannelSocket socket) {
        if (eventHandler != null) {
            ConnectionResultTask connectionResultTask = new ConnectionResultTask(this, isServiceReq, socket);
            eventHandler.post(connectionResultTask);
        }
    }

    /**
     * Handles three cases. A peer held for authentication connects only when its state is 3, with
     * registeredKey as provider key and the peer's name as consumer key. The pending indication
     * peer moves acceptState from 0 to 1. Any other peer, while an indication is pending, sets 5,
     * so handleIntent reports 1033 and rejects.
     */
    protected void acceptServiceConnection(PeerAgent peerAgent) {
        if (peerAgent == null)
            throw new IllegalArgumentException("acceptServiceConnection:Peeragent cannot be null");
        try {
            // If feature reporting throws, the device is reported incompatible with 2049 and
            // nothing is accepted.
            sdkInfo.reportFeatureUsage(getApplicationContext());
            if (peerStates.containsKey(peerAgent)) {
                if (((Integer) peerStates.get(peerAgent)).intValue() == 3) {
                    try {
                        Log.i(TAG, (new StringBuilder("Accepting service connection after authentication for peer:")).append(peerAgent.getName()).toString());
                        peerStates.remove(peerAgent);
                        connectHelper(peerAgent, registeredKey, peerAgent.getName(), true);
                    }
                    catch (com.miravik.agent.AccessoryException e) {
                        if (e.getErrorCode() == 2048)
                            Log.e(TAG, "Frmework connection failed");
                        reportAcceptError(null, e.getMessage(), e.getErrorCode());
                    }
                } else {
                    Log.w(TAG, "acceptServiceConnectionRequest called in wrong state. As peer authentication was requested one should wait for onPeerAuthenticationComplete callback");
                }
            } else if (this.peerAgent != null && this.peerAgent.equals(peerAgent)) {
                if (acceptState == 0) {
                    Log.i(TAG, (new StringBuilder("Accepting service connection requested by peer:")).append(peerAgent.getName()).toString());
                    acceptState = 1;
                } else {
                    Log.w(TAG, "Ignoring accept call as, this request has already been accepted/rejected/marked for authentication");
                }
            } else {
                Log.e(TAG, "acceptServiceConnectionRequest called with Invalid peer agent");
                if (this.peerAgent != null)
                    acceptState = 5;
            }
        }
        catch (com.miravik.sdk.AccessoryException e) {
            reportIncompatibleDevice();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        Message msg = eventHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        eventHandler.sendMessage(msg);
        // Returns START_NOT_STICKY, so the service is not restarted and no intent is delivered
        // again after the process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onTrimMemory(int level) {
        switch (level) {
            default:
                break;

            case TRIM_MEMORY_RUNNING_MODERATE:
            case TRIM_MEMORY_BACKGROUND:
                Log.w(TAG, (new StringBuilder("onTrimMemory(")).append(level).append(") received! clearing caches with CACHE_CLEAR_MODE_LOW").toString());
                BufferPool.getInstance().clearCache(1);
                break;

            case TRIM_MEMORY_RUNNING_LOW:
            case TRIM_MEMORY_MODERATE:
                Log.w(TAG, (new StringBuilder("onTrimMemory(")).append(level).append(") received! clearing caches with CACHE_CLEAR_MODE_MEDIUM").toString());
                BufferPool.getInstance().clearCache(2);
                break;

            case TRIM_MEMORY_RUNNING_CRITICAL:
            case TRIM_MEMORY_COMPLETE:
                Log.w(TAG, (new StringBuilder("onTrimMemory(")).append(level).append(") received! clearing caches with CACHE_CLEAR_MODE_HIGH").toString());
                BufferPool.getInstance().clearCache(3);
                break;
        }
        super.onTrimMemory(level);
    }

}
