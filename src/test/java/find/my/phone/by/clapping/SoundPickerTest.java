/*
 * Checks the sound picker opened by the Music button. Built-in rows save and play a sound, locked
 * rows hand over to the ad feature, and the last row asks for storage access and lists the
 * device's short audio clips. Every test opens the picker through openMusic, which sets
 * preferences before the activity starts. mediaRows must run before that, so the list reads the
 * fake media library.
 */
package find.my.phone.by.clapping;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import app.ads.AdManager;
import app.ads.SoundPlayer;
import app.selection.ChooseMusicFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SoundPickerTest extends ScreenTestBase {
    static final String INIT_SOUND = "find.my.phone.by.clapping.service.init.sound";

    private void openMusic() {
        // commit() writes synchronously, so the flags are stored before the activity reads them at
        // start.
        prefs.edit().putBoolean("isOn", true).putBoolean("OpenSound", true).putBoolean("OpenSound7", true).commit();
        grant("android.permission.RECORD_AUDIO");
        startAccepted();
        click(activity.findViewById(R.id.buttonMusic));
        serviceActions();
    }

    @Test
    public void builtInSoundIsSavedAndPlayedLockedAsksForAdYourSoundAsksForStorage() throws Exception {
        // Clears the static pool and ids so the sounds load afresh. The loop below polls the
        // seventh id, waiting up to five seconds for it to become nonzero before a row is tapped.
        SoundPlayer.pool = null;
        SoundPlayer.soundIds = new int[7];
        openMusic();
        long end = System.currentTimeMillis() + 5000;
        while (SoundPlayer.soundIds[6] == 0 && System.currentTimeMillis() < end) Thread.sleep(20);
        click(row("Music", 1));
        assertEquals(1, prefs.getInt("currentMusic", 0));
        assertTrue(checked(row("Music", 1)));
        assertFalse(checked(row("Music", 0)));
        assertTrue(shadowOf(SoundPlayer.pool).wasResourcePlayed(R.raw.react1));
        assertEquals(List.of(INIT_SOUND), serviceActions());

        // Row 4 is locked, so the tap records CHANGE_MUSIC in AdManager with the row index, 4, as
        // the feature level.
        click(row("Music", 4));
        assertEquals(AdManager.Feature.CHANGE_MUSIC, AdManager.currentFeature);
        assertEquals(4, AdManager.featureLevel);
        // A row that showed the check mark, recycled for a locked sound, shows the lock.
        RecyclerView list = fragment("Music").getView().findViewById(R.id.list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
        // Rebinds the holder at position 1, which showed the check after the first tap, with the
        // data of locked position 5.
        list.getAdapter().bindViewHolder(holder, 5);
        assertEquals(R.drawable.ic_lock, shadowOf(((ImageView) holder.itemView.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

        click(row("Music", 7));
        assertEquals(activity.getString(R.string.permission_storage), alertMessage());
        alertOk();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(430, request.requestCode);
        // Robolectric only records the request, so the test grants the permissions and delivers
        // the result itself; 0 is PackageManager.PERMISSION_GRANTED.
        grant(request.requestedPermissions);
        activity.onRequestPermissionsResult(430, request.requestedPermissions, new int[]{0});
        idle();
        assertTrue(fragment("UserMusic").isVisible());
    }

    @Test
    public void userSoundsListShortClipsAndTheTappedOneIsPlayedAndSaved() {
        // The durations are 3000, 6000 and 5000 ms, and only the 6000 ms clip is left out. The
        // list therefore holds two rows, Short then Saved, and the saved id 13 marks Saved as
        // checked.
        mediaRows(new Object[]{11, "Short", 3000}, new Object[]{12, "Long", 6000}, new Object[]{13, "Saved", 5000});
        prefs.edit().putLong("mUserMusicId", 13).commit();
        grant("android.permission.READ_EXTERNAL_STORAGE");
        openMusic();
        click(row("Music", 7));
        ChooseMusicFragment list = fragment("UserMusic");
        assertEquals(2, list.musicAdapter.getItemCount());
        assertEquals("Saved", ((TextView) row("UserMusic", 1).findViewById(R.id.text)).getText().toString());
        assertTrue(checked(row("UserMusic", 1)));

        Uri clip = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 11);
        // Registers a 3000 ms clip for row 11's content URI; without this media info the shadow
        // player rejects the data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, clip), new ShadowMediaPlayer.MediaInfo(3000, 0));
        click(row("UserMusic", 0));
        assertTrue(list.mediaPlayer.isPlaying());
        // Picking a clip saves 7, the your-sound row's index, as currentMusic and stores the
        // clip's id, 11.
        assertEquals(7, prefs.getInt("currentMusic", 0));
        assertEquals(11, prefs.getLong("mUserMusicId", -1));
        assertTrue(checked(row("UserMusic", 0)));
        assertFalse(checked(row("UserMusic", 1)));
        assertEquals(List.of(INIT_SOUND), serviceActions());
    }

    @Test
    public void noShortUserSoundShowsTheInfoText() {
        // A single 6000 ms clip is longer than the list keeps, so the list is empty and the info
        // text shows.
        mediaRows(new Object[]{12, "Long", 6000});
        grant("android.permission.READ_EXTERNAL_STORAGE");
        openMusic();
        click(row("Music", 7));
        assertEquals(View.VISIBLE, fragment("UserMusic").getView().findViewById(R.id.textInfo).getVisibility());
    }

    /** The device's media library holds these audio rows (_id, title, duration in ms). */
    private static void mediaRows(Object[]... rows) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION});
        for (Object[] row : rows) cursor.addRow(row);
        // Every query gets this one cursor, whatever its projection, selection or order. So the
        // duration limit the tests see comes from the app reading the rows, not from the query.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return cursor; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }
}
