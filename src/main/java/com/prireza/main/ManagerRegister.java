package com.prireza.main;

import com.prireza.sdks.none.NoneManager;
import com.prireza.sdks.tapdb.TapDBManager;
import com.prireza.sdks.yd.YDManager;

class ManagerRegister {
    protected ManagerRegister() {
    }

    protected final void registerMangerList() {
        XAMain.registerWorkManger(0, NoneManager.sharedManager());
        XAMain.registerWorkManger(201, TapDBManager.sharedManager());
        // Key 53 must match YDManager.getChannelFlag(); change both together.
        XAMain.registerWorkManger(53, YDManager.sharedManager());
	}
}
