/*
 * Robolectric tests for AroService's batch update and SnapshotService's idle-snapshot list, run
 * against the database behind the DAOs. The DAOs are shared singletons, so closeDaos closes both
 * before and after every test, and each test starts from whatever those instances reopen. The
 * first test seeds rows through AroDao, runs the service and reads titles back. The second inserts
 * snapshot rows one at a time and checks the idle list after each insert.
 */
package com.bravano.findar.service;

import android.app.Application;
import android.content.ContentValues;

import com.bravano.findar.dao.*;
import com.bravano.findar.entity.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The DAOs are process-wide singletons. */
    @Before
    @After
    public void closeDaos() {
        AroDao.getInstance(app).close();
        SnapshotDao.getInstance(app).close();
    }

    /**
     * Builds an AroInfo whose name is the id followed by the flag, so a title such as "b0" shows
     * which call last wrote the row; a null flag is kept as null.
     */
    private static AroInfo aro(String id, String isDelete) {
        AroInfo a = new AroInfo();
        a.aroId = id;
        a.aroName = id + isDelete;
        a.isDelete = isDelete;
        return a;
    }

    @Test
    public void updateAroInfosDeletesFlaggedUpdatesOthersInOneTransaction() {
        AroDao dao = AroDao.getInstance(app);
        for (String id : new String[]{"a", "b", "c", "d"}) dao.insert(aro(id, "-"));
        AroService service = AroService.getInstance(app);
        service.updateAroInfos(new ArrayList<>(Arrays.asList(aro("a", "1"), aro("b", "0"), aro("c", null), aro("d", "true"))));
        // Only the flag "1" removed its row ("a" reads back as ""). Flags "0", null and "true"
        // each rewrote the row with its new name.
        assertArrayEquals(new String[]{"", "b0", "cnull", "dtrue"}, new String[]{
                dao.getAroTitle("a"), dao.getAroTitle("b"), dao.getAroTitle("c"), dao.getAroTitle("d")});
        try {
            // A failing entry rolls back the delete before it.
            service.updateAroInfos(new ArrayList<>(Arrays.asList(aro("b", "1"), null)));
            fail();
        } catch (NullPointerException expected) {
        }
        assertEquals("b0", dao.getAroTitle("b"));
    }

    @Test
    public void idleSnapshotsAreTheRowsPastTheNewest100() {
        SnapshotService service = new SnapshotService(app);
        // With no snapshot rows the service returns null, not an empty list.
        assertNull(service.getIdleSnapshotList());
        for (int i = 0; i < 130; i++) {
            ContentValues row = new ContentValues();
            row.put("fileName", "f" + i);
            // The time grows with i (hour i / 60, minute i % 60, so i = 75 gives 01:15), which
            // makes the row just inserted the newest.
            row.put("createTime", String.format("2020/01/01 %02d:%02d:00", i / 60, i % 60));
            SnapshotDao.getInstance(app).getWritableDatabase().insert("snapshot", null, row);
            List<Snapshot> idle = service.getIdleSnapshotList();
            // Newest first: idle = f(i-100) down to f0.
            assertEquals(i < 100 ? null : "f" + (i - 100) + " f0 " + (i - 99),
                    i < 100 ? idle : idle.get(0).fileName + " " + idle.get(i - 100).fileName + " " + idle.size());
        }
    }
}
