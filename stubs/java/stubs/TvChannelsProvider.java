package stubs;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.tv.TvContract;
import android.net.Uri;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Stand-in for the box's TV provider (TvContract's authority): the scanned channel list a DVB
 * tuner leaves behind, as rows of _id, input_id, display_number, display_name. Tests may clear
 * or change CHANNELS before opening the tuner screen.
 */
public class TvChannelsProvider extends ContentProvider {

    public static final String INPUT_ID = "stubs.tuner/.DvbInput";

    public static final List<Object[]> CHANNELS = new ArrayList<>(Arrays.asList(
            new Object[] {11L, INPUT_ID, "1", "Lobby One"},
            new Object[] {12L, INPUT_ID, "2", "City News"},
            new Object[] {13L, INPUT_ID, "3", "Sea View"}));

    /** Registers the provider under TvContract's authority and grants READ_TV_LISTINGS. */
    public static void register(Application app) {
        Robolectric.setupContentProvider(TvChannelsProvider.class, TvContract.AUTHORITY);
        Shadows.shadowOf(app).grantPermissions("android.permission.READ_TV_LISTINGS");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort order are ignored, so every CHANNELS row always comes
        // back with these four columns; the platform provider filters.
        MatrixCursor cursor = new MatrixCursor(new String[] {TvContract.Channels._ID,
                TvContract.Channels.COLUMN_INPUT_ID, TvContract.Channels.COLUMN_DISPLAY_NUMBER,
                TvContract.Channels.COLUMN_DISPLAY_NAME});
        for (Object[] row : CHANNELS) cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
