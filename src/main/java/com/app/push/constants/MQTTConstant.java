/*
 * Gathers the message codes handled by MQTTService's handler, the extra value that marks a
 * notification click, the broker and HTTP addresses, and the MqttException reason codes that
 * MQTTService checks before restarting.
 */
package com.app.push.constants;

public class MQTTConstant {
    /**
     * Sent with the MqttException reason code in Message.obj; only the reason codes compared in
     * that handler case lead to a restart.
     */
    public final static int RECONNECT=1000;
    public final static int ISMQTTCONNECT=1002;//判断是否mqtt已经链接
    public final static int ISNETWORK=1;
    public final static int DORECONNECT=1001;
    public final static int MQTT_CONNECT_SUCCESS=1003;
    public final static int Notice_CLCIK=90000;//通知点击
    /**
     * Prefixed to BASE_URL to form the broker URI passed to MqttClient.
     */
    public static final String TCP = "tcp://";

    public static final String BASE_URL = "mq.example";
    public static final String BASE_REQUEST_URL="http://mq.example";


//    REASON_CODE_CLIENT_ALREADY_DISCONNECTED 状态
    public static int REASON_CODE_CLIENT_ALREADY_DISCONNECTED
            =32101  ;
    //  REASON_CODE_CLIENT_UNCONNECTED 状态
    public static int REASON_CODE_CLIENT_UNCONNECTED=0  ;
    //  REASON_CODE_CLIENT_UNCONNECTED_EOF 状态
    public static int REASON_CODE_CLIENT_UNCONNECTED_EOF
                                    =32109  ;
    //  REASON_CODE_CLIENT_NOT_CONNECTED 状态
    public static int REASON_CODE_CLIENT_NOT_CONNECTED
                                =32104  ;
    public static int REASON_CODE_SERVER_CONNECT_ERROR=32103;
        //  REASON_CODE_FAILED_AUTHENTICATION 状态
    public static int REASON_CODE_FAILED_AUTHENTICATION
            =4     ;
        //  REASON_CODE_SSL_CONFIG_ERROR  状态
     public static int REASON_CODE_SSL_CONFIG_ERROR
                    =32106     ;
}
