/*
 * Stand-in for the system's storage documents provider, whose folders the folder picker
 * (ACTION_OPEN_DOCUMENT_TREE) hands out as tree URIs. It serves the app's own files folder: a
 * document id is a path under it ("storage" is the root a picker would offer).
 */
package com.android.externalstorage;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExternalStorageProvider extends DocumentsProvider {

    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS};

    @Override
    public boolean onCreate() {
        return true;
    }

    private File file(String documentId) {
        return new File(getContext().getFilesDir(), documentId);
    }

    private void addRow(MatrixCursor cursor, String documentId) {
        File file = file(documentId);
        boolean dir = file.isDirectory();
        // Every file is typed application/octet-stream whatever its extension, unlike the system
        // provider, which types files by extension.
        cursor.addRow(new Object[] {documentId, file.getName(), dir ? Document.MIME_TYPE_DIR : "application/octet-stream",
                dir ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE});
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(new String[] {Root.COLUMN_ROOT_ID, Root.COLUMN_DOCUMENT_ID,
                Root.COLUMN_TITLE, Root.COLUMN_FLAGS});
        cursor.addRow(new Object[] {"storage", "storage", "Storage",
                Root.FLAG_SUPPORTS_CREATE | Root.FLAG_SUPPORTS_IS_CHILD});
        return cursor;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        addRow(cursor, documentId);
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) {
        // The projection and sort order are ignored, so rows come in whatever order File.list
        // gives.
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        String[] names = file(parentDocumentId).list();
        for (String name : names == null ? new String[0] : names) {
            addRow(cursor, parentDocumentId + "/" + name);
        }
        return cursor;
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        return documentId.startsWith(parentDocumentId + "/");
    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName)
            throws FileNotFoundException {
        // When the name is taken, the system provider makes a unique name instead of returning the
        // existing document.
        String documentId = parentDocumentId + "/" + displayName;
        File file = file(documentId);
        try {
            // A document of that name already there is reused.
            if (!(Document.MIME_TYPE_DIR.equals(mimeType) ? file.mkdirs() : file.createNewFile()) && !file.exists()) {
                throw new FileNotFoundException("Cannot create " + documentId);
            }
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return documentId;
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode));
    }
}
