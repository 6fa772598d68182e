/*
 * Parsed push message holding its type and a series value; isNewProductMsg checks for the
 * newProduct type.
 */
package com.renteria.android.bean;

import com.renteria.android.type.PushMsgType;

import java.io.Serializable;

public class PushMsgResponse implements Serializable {
    private static final long serialVersionUID = 5050787964922955747L;

    public PushMsgType type;
    public String series;

    public boolean isNewProductMsg() {
        return type == PushMsgType.newProduct;
    }
}
