/*
 * Registers the TapDB and YD singletons, plus the none channel, with XAMain under their channel
 * constants; the first TapDB and YD sharedManager call creates each singleton and captures
 * XAMain.activity at that moment.
 */
package com.prireza.main;

import com.prireza.sdks.none.NoneManager;
import com.prireza.sdks.tapdb.TapDBManager;
import com.prireza.sdks.yd.YDManager;
import com.prireza.util.XAConstants;

class ManagerRegister {
    protected ManagerRegister() {
    }

    protected final void registerMangerList() {
        XAMain.registerWorkManger(XAConstants.CHANNEL_NONE, NoneManager.sharedManager());
        XAMain.registerWorkManger(XAConstants.CHANNEL_TAPDB, TapDBManager.sharedManager());
        XAMain.registerWorkManger(XAConstants.CHANNEL_BRAVITOR, YDManager.sharedManager());
	}
}
