package com.quasafen.heartffrapp;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.http.AesCrypto;
import app.model.BoundUser;
import app.selsarix.HeartDatabase;
import selsarix.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FoundationTest {

    // The QR payload written by ShowHardCodeActivity must read back in SettingFragment.
    @Test
    public void aesDecryptReadsBackEncrypt() throws Exception {
        String code = AesCrypto.encrypt("13800138000");
        assertNotEquals("13800138000", code);
        assertEquals("13800138000", AesCrypto.decrypt(code));
    }

    // A bound user stored by number is found again by number; an unknown number gives id -1.
    @Test
    public void boundUserIsFoundByNumber() {
        HeartDatabase.database = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        HeartDatabase.insertBindUser(new BoundUser("13900139000", "张三", "爸爸", 1, 2, null, "上海", true, false, true));

        BoundUser found = HeartDatabase.queryBindUserByNumber("13900139000");
        assertTrue(found.id > 0);
        assertEquals("爸爸", found.notes);
        assertTrue(found.userInfoFlag && !found.riskFlag && found.monitorFlag);
        assertEquals(-1, HeartDatabase.queryBindUserByNumber("13700137000").id);
    }
}
