package cn.mitano.newsdigest;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The MQTT broker the app's push service connects to (tcp://mq.example, which stubs/hosts points at
 * 127.0.0.1, port 1883), started once. start() also makes the stand-in server's /push/send publish
 * to it. Run as a program, it starts the stand-in server and the broker together.
 */
public final class PushBroker {
    private static Server broker;
    private static MqttClient publisher;
    /**
     * Entries are "clientId topicFilter" strings in arrival order; the synchronized list lets
     * broker threads add while tests read.
     */
    private static final List<String> subscriptions = Collections.synchronizedList(new ArrayList<String>());

    public static synchronized Server start() {
        // Later calls skip the set-up and reuse the same broker and publisher.
        if (broker == null) {
            Properties p = new Properties();
            p.setProperty("host", "127.0.0.1");
            p.setProperty("port", "1883");
            // Plain TCP only, kept in memory and open to anonymous clients, so the app connects
            // without credentials and nothing persists between runs.
            p.setProperty("websocket_port", "disabled");
            p.setProperty("persistence_enabled", "false");
            p.setProperty("allow_anonymous", "true");
            p.setProperty("telemetry_enabled", "false");
            try {
                broker = new Server();
                broker.startServer(new MemoryConfig(p), Collections.singletonList(new AbstractInterceptHandler() {
                    @Override
                    public String getID() {
                        return "stand-in";
                    }

                    @Override
                    public void onSubscribe(InterceptSubscribeMessage msg) {
                        // Called for each subscribed topic filter, adding one entry for it.
                        subscriptions.add(msg.getClientID() + " " + msg.getTopicFilter());
                    }

                    @Override
                    public void onSessionLoopError(Throwable error) {
                        error.printStackTrace();
                    }
                }));
                // Publishes under its own client id through the broker just started; it is
                // connected before start() returns.
                publisher = new MqttClient("tcp://127.0.0.1:1883", "stand-in-server", new MemoryPersistence());
                publisher.connect();
            } catch (Exception e) {
                // Any start-up failure, such as the port being in use, surfaces as an unchecked
                // exception.
                throw new IllegalStateException(e);
            }
        }
        // Set again on every call, so the server always publishes through this one publisher.
        StandIns.server().setPublisher((topic, payload) -> {
            try {
                // QoS 1 and not retained: a device must already be subscribed when the push is
                // sent in order to get it.
                publisher.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
            } catch (MqttException e) {
                throw new IllegalStateException(e);
            }
        });
        return broker;
    }

    /** The topics this client has subscribed, in order. */
    public static List<String> subscriptions(String clientId) {
        List<String> topics = new ArrayList<>();
        synchronized (subscriptions) {
            // The added space keeps id "a" from matching entries of client "ab"; cutting off the
            // id and the space leaves the topic filter.
            for (String s : subscriptions) if (s.startsWith(clientId + " ")) topics.add(s.substring(clientId.length() + 1));
        }
        return topics;
    }

    public static boolean isConnected(String clientId) {
        // Calling start() here makes sure the broker exists before its client list is read.
        for (ClientDescriptor c : start().listConnectedClients()) if (c.getClientID().equals(clientId)) return true;
        return false;
    }

    public static void main(String[] args) {
        start();
        // Prints the broker address and the URL form for sending a push by device ID or app ID.
        System.out.println("[push broker] MQTT on tcp://127.0.0.1:1883; send a push: "
                + StandIns.server().baseUrl() + "/push/send?topic=<device id or app id>&message=<text>");
    }
}
