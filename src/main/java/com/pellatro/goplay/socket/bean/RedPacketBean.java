/*
 * Plain data holder for an environment type and value, plus the maximum and minimum scores that
 * its field notes tie to that environment domain. It has no logic, and nothing here checks that
 * the value lies between min and max.
 */
package com.pellatro.goplay.socket.bean;

public class RedPacketBean {
    private int envType;
    private int envValue;
    /**
     * 该环境域名的分数最大值
     */
    private int envValuemax;
    /**
     * 该环境域名的分数最小值
     */
    private int envValuemin;

    public int getEnvType() {
        return envType;
    }

    public void setEnvType(int envType) {
        this.envType = envType;
    }

    public int getEnvValue() {
        return envValue;
    }

    public void setEnvValue(int envValue) {
        this.envValue = envValue;
    }

    public int getEnvValuemax() {
        return envValuemax;
    }

    public void setEnvValuemax(int envValuemax) {
        this.envValuemax = envValuemax;
    }

    public int getEnvValuemin() {
        return envValuemin;
    }

    public void setEnvValuemin(int envValuemin) {
        this.envValuemin = envValuemin;
    }
}
