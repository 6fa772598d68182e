package com.renteria.android.event;

import com.renteria.android.bean.VersionInfo;

/**
 * a event with latest version info
 *
 */
public class NewVersionEvent extends Event {

    public VersionInfo info;

    /**
     * @param info
     */
    public NewVersionEvent(VersionInfo info) {
        this.info = info;
    }


    public boolean hasNewVersion(){
        // Only checks that info is present. The version number itself is not compared here.
        return info != null;
    }
}
