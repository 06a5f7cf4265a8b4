package com.brirevan.i3launcher;

import android.content.Context;

import cn.richinfo.mt.MTSdk;
import cn.richinfo.mt.util.AesCoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Process-wide holder that builds, observes and starts one DeviceClient from the object models and
 * security settings set up in init().
 */
public class LeshanClient {

    private static LeshanClient instance;
    private static final String[] MODEL_FILES = { "LWM2M_DeviceInfo-v1_0.xml", "3303.xml" };
    private static PacketLossConfig sessionConfig;
    private DeviceClient client = null;
    private Context context;

    private LeshanClient(Context context) {
        this.context=context;
    }

    /**
     * Synchronized so concurrent first calls create a single instance. Only the context from the
     * first call is kept; later arguments are ignored.
     */
    public static final synchronized LeshanClient getInstance(Context context) {
        if (instance == null) {
            instance = new LeshanClient(context);
        }
        return instance;
    }

    /**
     * Null until init() has built the client.
     */
    public DeviceClient getClient(){
        return client;
    }

    public void start(Context context) {

        Logger.log("LeshanSdk","leshanStart ");
        // Format is prefix-name-id-2.1.2. The result is encrypted before it is used as the
        // endpoint name.
        String endpoint = EndpointIds.getPrefix(context) + "-" + EndpointIds.getName(context) + "-" + EndpointIds.getId(context) + "-2.1.2";
        // Debug mode selects the staging server.
        String leshanUrl = MTSdk.isDebugMode()? "coap://staging.lwm2m.example:5683": "coap://lwm2m.example:5683";
        Float majorVersion=Float.valueOf(1.0f);

        // start() never throws: an exception from encryption or init() ends here and leaves the
        // client unset.
        try {
            String encryptValue = AesCoder.getInstance().encryptWithDeviceInfo(endpoint);
            // With relayConnection false and no PSK, init() takes the direct-server,
            // plain-endpoint path; host and ports stay null and 0.
            init(context, encryptValue, null, 0, null, 0, false, leshanUrl, null, null, null, null, majorVersion.floatValue());
        } catch (Exception exception) {

        }
    }

    public void init(Context context, String endpoint, String host,
                     int port, String secureHost, int securePort, boolean relayConnection,
                     String webhookUrl, byte[] pskIdentity, byte[] pskKey, Float downlinkLossRate, Float uplinkLossRate, float speedupFactor) throws IOException {

        // Static, so each init() replaces the settings seen by every instance.
        sessionConfig = new PacketLossConfig(downlinkLossRate, uplinkLossRate, speedupFactor);
        List<ObjectDefinition> objectsDesc = ObjectDefinitionLoader.loadDefault(context);
        // Default models come first; the asset models named in MODEL_FILES are appended to the
        // same list.
        objectsDesc.addAll(ObjectDefinitionLoader.loadFromAssets(context, "/models", MODEL_FILES));
        ObjectModelSet objectsInitializer = new ObjectModelSet(objectsDesc);
        ObjectsConfigurator clientObjectsConfig = new ObjectsConfigurator(context, objectsInitializer);
        // Relay mode sets only the Security instance (object 0); direct mode also sets a Server
        // instance (object 1) with the same shortId.
        if (relayConnection) {
            if (pskIdentity == null) {
                clientObjectsConfig.setInstances(0, new ObjectInstance[] { SecurityInstance.plain(webhookUrl) });
            } else {
                clientObjectsConfig.setInstances(0, new ObjectInstance[] { SecurityInstance.psk(webhookUrl, pskIdentity, pskKey) });
            }
        } else {
            int shortId = 123;
            long lifetime = 86400000L;
            boolean notifIfDisabled = false;
            if (pskIdentity == null) {
                clientObjectsConfig.setInstances(0, new ObjectInstance[] { SecurityInstance.plainWithServer(webhookUrl, shortId) });
                clientObjectsConfig.setInstances(1, new ObjectInstance[] { new ServerInstance(shortId, lifetime, org.a.b.b.e.b_2.U, notifIfDisabled) });
            } else {
                clientObjectsConfig.setInstances(0, new ObjectInstance[] { SecurityInstance.pskWithServer(webhookUrl, shortId, pskIdentity, pskKey) });
                clientObjectsConfig.setInstances(1, new ObjectInstance[] { new ServerInstance(shortId, lifetime, org.a.b.b.e.b_2.U, notifIfDisabled) });
            }
        }
        clientObjectsConfig.setInstanceClass(3, DeviceObject.class);
        clientObjectsConfig.setInstances(3303, new ObjectInstance[] { new SensorInstance() });
        clientObjectsConfig.setInstances(666, new ObjectInstance[] { new DeviceInfoEnabler(context) });
        int[] mqttDefaultTopics = { 0, 1, 3, 3303, 666 };
        List<ObjectEnabler> initializedObjEnablers = clientObjectsConfig.createEnablers(mqttDefaultTopics);
        File clientLogFile = new File("Californium.properties");

        // Prefer the bundled asset; fall back to default settings backed by a file
        InputStream clientLogFileIn = context.getAssets().open("Californium.properties");
        CoapSettings clientCoapConfig = null;
        // An asset that reports no available bytes falls through to default settings, which are
        // then saved to Californium.properties.
        if (clientLogFileIn != null && clientLogFileIn.available() > 0) {
            clientCoapConfig = new CoapSettings();
            clientCoapConfig.load(clientLogFileIn);
        } else {
            clientCoapConfig = DeviceClientBuilder.createDefaultSettings();
            clientCoapConfig.saveTo(clientLogFile);
        }
        DeviceClientBuilder clientBuilder = new DeviceClientBuilder(endpoint);
        clientBuilder.setLocalAddress(host, port);
        clientBuilder.setLocalSecureAddress(secureHost, securePort);
        clientBuilder.setObjects(initializedObjEnablers);
        clientBuilder.setCoapSettings(clientCoapConfig);

        // Relay connections leave both endpoints configured; direct ones keep only the endpoint
        // that matches whether a PSK was given.
        if (!relayConnection) {
            if (pskIdentity == null) {
                clientBuilder.usePlainEndpointOnly();
            } else {
                clientBuilder.useSecureEndpointOnly();
            }
        }

        // client is assigned before start(), so getClient() can return a client that has not
        // started yet.
        client = clientBuilder.build(context);

        ClientEventListener hClientObsListener = new ClientEventListener(context);
        client.addObserver(hClientObsListener);
        client.start();
    }
}
