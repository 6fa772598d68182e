package com.renteria.android.event;

import android.content.Context;

/**
 * show or dismiss loading dialog
 */
public class ShowOrDismissLoadingDialogEvent extends Event {

    /**
     * There is no constructor, so the sender sets context and isShow directly.
     */
    public Context context;

    public boolean isShow;
}
