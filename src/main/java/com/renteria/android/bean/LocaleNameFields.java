/*
 * Base for beans with three name variants; getName returns name for cn, fname for tw and ename for
 * any other locale, read on each call.
 */
package com.renteria.android.bean;

import com.renteria.android.utils.LocaleManager;

public abstract class LocaleNameFields extends TimeFields {
    private static final long serialVersionUID = 4845198463271717890L;

    public String name;
    public String ename;
    public String fname;

    public String getName() {
        switch (LocaleManager.INSTANCE.getCurrentLocale()) {
            case tw:
                return fname;
            case cn:
                return name;
            default:
                return ename;
        }
    }
}
