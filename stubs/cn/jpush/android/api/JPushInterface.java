// Stand-in for JPush's JPushInterface: the push service in memory, keeping this device's tags and alias.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static boolean running;
    private static final Set<String> tags = new LinkedHashSet<>();
    private static String alias;

    /** 启动推送服务；服务未启动时设置的标签和别名不会登记 */
    public static void init(Context context) {
        running = true;
    }

    public static void resumePush(Context context) {
        running = true;
    }

    /**
     * The sequence argument is ignored and the tags take effect at once; JPush applies them
     * asynchronously and returns the sequence with the result in its callback.
     */
    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        if (running) {
            tags.clear();
            tags.addAll(newTags);
        }
    }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        if (running) {
            alias = newAlias;
        }
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        tags.clear();
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static synchronized Set<String> getTags() {
        return new LinkedHashSet<>(tags);
    }

    public static synchronized String getAlias() {
        return alias;
    }
}
