package com.vivo.unionsdk.open;

/** Stand-in for the vivo union SDK: receives the vivo channel. */
public interface ChannelInfoCallback {
    void onReadResult(String channelInfo);
}
