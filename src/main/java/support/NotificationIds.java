package support;

/**
 * Ids of the app's notifications.
 */
public class NotificationIds {

    /** The daily quote. */
    public static final int notificationId = 1001;
}
