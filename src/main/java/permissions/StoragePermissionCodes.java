/*
 * Holds the request code that identifies the storage write permission answer.
 */
package permissions;

/**
 * Request codes of the storage permission requests.
 */
public class StoragePermissionCodes {

    public static final int writeRequestCode = 301;
}
