/*
 * Plain holder of server configuration values, with a getter and setter for each field and no
 * logic. EnvironmentManager.changeEnvironment reads api_gateway, new_socket_url and serverless
 * from it to replace the API, WebSocket and log upload addresses.
 */
package com.pellatro.goplay.network;

public class NetEnvBean {
    private String android_store_check_version;
    /**
     * Int fields stay 0 when never set.
     */
    private int agora_live_type;
    private String app_version;
    private String store_check_version;
    /**
     * Base address for event log uploads, copied into NetUtils.UPLOAD_LOG when not empty.
     */
    private String serverless;
    /**
     * When not empty, replaces NetUtils.BaseUrl1 and the HttpSettings base URL, and AI_URL is
     * built by appending the AI path to it.
     */
    private String api_gateway;
    private String socket_key;
    private String socket_host;
    /**
     * Copied into NetUtils.SOCKETURL when not empty.
     */
    private String new_socket_url;
    private String websocket_ip_list;
    private int classroom_skin_version;

    public int getClassroom_skin_version() {
        return classroom_skin_version;
    }

    public void setClassroom_skin_version(int classroom_skin_version) {
        this.classroom_skin_version = classroom_skin_version;
    }

    public String getWebsocket_ip_list() {
        return websocket_ip_list;
    }

    public void setWebsocket_ip_list(String websocket_ip_list) {
        this.websocket_ip_list = websocket_ip_list;
    }

    public String getNew_socket_url() {
        return new_socket_url;
    }

    public void setNew_socket_url(String new_socket_url) {
        this.new_socket_url = new_socket_url;
    }

    public String getAndroid_store_check_version() {
        return android_store_check_version;
    }

    public void setAndroid_store_check_version(String android_store_check_version) {
        this.android_store_check_version = android_store_check_version;
    }

    public int getAgora_live_type() {
        return agora_live_type;
    }

    public void setAgora_live_type(int agora_live_type) {
        this.agora_live_type = agora_live_type;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getStore_check_version() {
        return store_check_version;
    }

    public void setStore_check_version(String store_check_version) {
        this.store_check_version = store_check_version;
    }

    public String getServerless() {
        return serverless;
    }

    public void setServerless(String serverless) {
        this.serverless = serverless;
    }

    public String getApi_gateway() {
        return api_gateway;
    }

    public void setApi_gateway(String api_gateway) {
        this.api_gateway = api_gateway;
    }

    public String getSocket_key() {
        return socket_key;
    }

    public void setSocket_key(String socket_key) {
        this.socket_key = socket_key;
    }

    public String getSocket_host() {
        return socket_host;
    }

    public void setSocket_host(String socket_host) {
        this.socket_host = socket_host;
    }
}
