package com.vivo.unionsdk.open;

import java.util.List;

/** Stand-in for the vivo union SDK: receives the missed orders that vivo reports. */
public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> orderList);
}
