/*
 * Tests DatabaseHandler on Robolectric's SQLite: the backup-path and date tables, and the two
 * exports of unsent OSD rows. One export writes plain CSV to a file Uri; the other writes
 * AES-encrypted CSV through a MediaStore insert, whose streams the shadow resolver routes to a
 * cache file.
 */
package com.lorlatra.employeetracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorlatra.employeetracker.db.DatabaseHandler;
import com.lorlatra.employeetracker.model.OSDactivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The database's backup-path and date tables, and the exports of unsent OSD rows. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    /**
     * Both rows end in N, N, so each export is expected to hold exactly two lines.
     */
    private static void addTwoUnsentOsdRows(DatabaseHandler db) {
        db.addOSD(new OSDactivity("2026-05-06 10:15:00", "18.52", "Pune", "Audit", "", "", "Depot", "Alpha", "Manager", "Audit", "N", "N"));
        db.addOSD(new OSDactivity("2026-05-07 11:00:00", "18.53", "Pune", "Drop", "", "", "Port", "Beta", "Clerk", "Drop", "N", "N"));
    }

    @Test
    public void pathAndDateTablesKeepWhatIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHandler db = new DatabaseHandler(app);
        db.addPath("/backup/one.db", "t1");
        assertEquals("/backup/one.db", db.getAllPaths());
        db.addPath("/backup/two.db", "t2");
        // After deleting by the tag t1, only the second path is returned, so rows are deleted by
        // their second argument.
        db.deletePath("t1");
        assertEquals("/backup/two.db", db.getAllPaths());

        db.addDate("2026-12-18");
        // The table name comes from the public constant. The cursor is closed by
        // try-with-resources.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT date FROM " + DatabaseHandler.TABLE_Date, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("2026-12-18", c.getString(0));
        }
    }

    @Test
    public void exportsWriteOneLinePerUnsentRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHandler db = new DatabaseHandler(app);
        addTwoUnsentOsdRows(db);

        File csv = new File(app.getCacheDir(), "pending.csv");
        db.exportCSV_R(Uri.fromFile(csv));
        // Two lines for two rows, so the plain export writes no header line.
        assertEquals(2, Files.readAllLines(csv.toPath()).size());

        File stored = new File(app.getCacheDir(), "documents.csv");
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // Fixing the shadow's insert id makes the inserted Uri predictable, so the suppliers below
        // can be registered before the export runs; the test expects it to end in /1.
        resolver.setNextDatabaseIdForInserts(0);
        Uri uri = Uri.parse(MediaStore.Files.getContentUri("external") + "/1");
        // Streams for that Uri go to a real cache file, so the export can be read back. Checked
        // exceptions are wrapped because a supplier cannot throw them.
        resolver.registerOutputStreamSupplier(uri, () -> {
            try {
                return new FileOutputStream(stored);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        resolver.registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(stored);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        db.exportDB_R(app);
        Cipher aes = Cipher.getInstance("AES");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec("PLACEHOLDER_KEY_".getBytes(StandardCharsets.UTF_8), "AES"));
        String text = new String(aes.doFinal(Files.readAllBytes(stored.toPath())), StandardCharsets.UTF_8);
        // The first field of each line is the timestamp, and lines keep the rows' insert order.
        assertArrayEquals(new String[]{"2026-05-06 10:15:00", "2026-05-07 11:00:00"},
                new String[]{text.split("\n")[0].split(",")[0], text.split("\n")[1].split(",")[0]});
    }
}
