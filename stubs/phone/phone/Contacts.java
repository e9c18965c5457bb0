package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the phone's contacts: a provider under the contacts authority that answers phone
 * lookups (ContactsContract.PhoneLookup) with the names put into it.
 */
public class Contacts extends ContentProvider {

    private final Map<String, String> names = new HashMap<>();

    /** Puts an empty contacts provider on the phone. */
    public static Contacts install() {
        Contacts contacts = new Contacts();
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, contacts);
        return contacts;
    }

    public void put(String number, String name) {
        names.put(number, name);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String number = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(projection);
        // Exact match on the stored string and no permission check, where the real lookup matches
        // normalized numbers and needs READ_CONTACTS.
        if (names.containsKey(number)) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Every other column gets the number, unlike the real provider.
                row[i] = projection[i].equals(ContactsContract.PhoneLookup.DISPLAY_NAME) ? names.get(number) : number;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
