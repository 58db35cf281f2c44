package com.velvira.grocery.notification;

public class NotificationCountSetClass {
    /**
     * Cart item count shown on the home screen's cart badge.
     */
    public static int notifyCount = 0;

    public static void setNotifyCount(int count) {
        notifyCount = count;
    }
}
