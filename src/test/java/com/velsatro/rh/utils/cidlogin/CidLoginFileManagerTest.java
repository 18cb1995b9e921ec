/*
 * Runs CidLoginFileManager against Robolectric's external storage. Each save must write its user
 * as Base64-encoded JSON into one file under examplevendor/CFile/g1, and saving a uid again must
 * delete that uid's older file. A save must also delete files starting with cida1 whose content is
 * empty, has an empty uid or is not JSON. The empty file cidb9_4 must be left in place.
 */
package com.velsatro.rh.utils.cidlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.velsatro.rh.utils.codec.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CidLoginFileManagerTest {
    private final File dir = new File(Environment.getExternalStorageDirectory(), "examplevendor/CFile/g1");

    private static CidLoginUser user(String uid) {
        CidLoginUser user = new CidLoginUser();
        user.uid = uid;
        user.userName = "name-" + uid;
        return user;
    }

    // Each manager names its file by its creation time.
    private static CidLoginFileManager manager() throws InterruptedException {
        // The pause keeps two managers from sharing a creation time, and so a file name.
        Thread.sleep(5);
        return new CidLoginFileManager("g1", "a1");
    }

    private String[] files() {
        String[] names = dir.list();
        // dir.list() gives null when the folder does not exist, so this helper is only called
        // after a save has created it.
        Arrays.sort(names);
        return names;
    }

    private File write(String name, String content) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void saveKeepsOneEncodedFileAUidAndDropsStaleOnes() throws Exception {
        CidLoginFileManager first = manager();
        first.saveUser(user("u1"));
        manager().saveUser(user("u2"));
        String[] two = files();
        assertEquals(2, two.length);
        // Takes the first name in sorted order as the first manager's file. This relies on name
        // order following creation order.
        File firstFile = new File(dir, two[0]);
        String json = first.readFile(firstFile);
        assertTrue(json.contains("\"uid\":\"u1\""));
        String onDisk = new String(Files.readAllBytes(firstFile.toPath()), StandardCharsets.UTF_8);
        // The bytes on disk are the Base64 form of the JSON, so readFile must decode them.
        assertEquals(Base64.encode(json.getBytes()), onDisk);

        manager().saveUser(user("u1"));
        // The older u1 file is gone. Two files remain: the new u1 and u2.
        assertFalse(firstFile.exists());
        assertEquals(2, files().length);

        File empty = write("cida1_1", "");
        File noUid = write("cida1_2", Base64.encode("{\"uid\":\"\"}".getBytes()));
        File notJson = write("cida1_3", Base64.encode("not json".getBytes()));
        File other = write("cidb9_4", "");
        String[] kept = files();
        manager().saveUser(user("u3"));
        assertFalse(empty.exists());
        assertFalse(noUid.exists());
        assertFalse(notJson.exists());
        assertTrue(other.exists());
        // kept holds u1, u2 and the four written files, six in all. Three are deleted and the u3
        // file is added, which leaves four.
        assertEquals(kept.length - 3 + 1, files().length);
    }
}
