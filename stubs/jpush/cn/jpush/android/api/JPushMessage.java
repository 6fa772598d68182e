/*
 * Stand-in for the JPush push SDK (not served by any registry here): a plain replacement that
 * lets the app run. It gives a registration id, answers alias and tag calls, and delivers opened
 * notifications to the app's receiver; no push server is involved.
 */
package cn.jpush.android.api;

import java.io.Serializable;
import java.util.Set;

public class JPushMessage implements Serializable {
    private final int errorCode;
    private final int sequence;
    private final String alias;
    private final Set<String> tags;

    public JPushMessage(int errorCode, int sequence, String alias, Set<String> tags) {
        this.errorCode = errorCode;
        this.sequence = sequence;
        this.alias = alias;
        this.tags = tags;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    @Override
    public String toString() {
        return "JPushMessage{errorCode=" + errorCode + ", sequence=" + sequence + ", alias=" + alias + ", tags=" + tags + "}";
    }
}
