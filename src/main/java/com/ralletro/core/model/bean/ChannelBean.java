/*
 * Immutable holder of one channel name, which MainRepository reads from the channel asset.
 */
package com.ralletro.core.model.bean;

public class ChannelBean {

    private final String channel;

    public ChannelBean(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
