package com.torvonix.android.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import com.torvonix.common.util.Digests;
import com.torvonix.download.HttpDownloader;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The update answer is only taken when it is signed with the key the updater holds.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private static ByteArrayInputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes());
    }

    /**
     * A check for channel "official" as the app starts it, answered with the text.
     */
    private static void answer(UpdateManager manager, String text) {
        manager.queryUpdate(RuntimeEnvironment.getApplication(), "http://update.example/", new UpdateInfo("official"));
        manager.onUpdateResponse(stream(text), new HttpDownloader());
    }

    @Test
    public void answersNotSignedWithTheHeldKeyAreRefused() throws Exception {
        final List<Integer> statuses = new ArrayList<Integer>();
        UpdateManager manager = UpdateManager.getInstance(new DownloadListener2() {
            @Override
            public void onDownloaded(UpdateInfo2 info) {
                statuses.add(info.getStatus());
            }

            @Override
            public void onError() {
            }
        });
        String answer = "versionCode=999\nversionName=9.9\nchannel=official\nsize=100\nmode=2\npath=new.apk\nlog="
                + Base64.encodeToString("new".getBytes(), Base64.NO_WRAP);

        // No signature line at all.
        answer(manager, answer + "\n");
        assertEquals(-2, statuses.get(0).intValue());

        // Signed the way the server signs (SHA-256 hex of the text, RSA with PKCS#1 padding), but
        // with another key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair otherKey = generator.generateKeyPair();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, otherKey.getPrivate());
        String hash = Digests.toHex(Digests.sha256(stream(answer)));
        String sign = Digests.toHex(cipher.doFinal(hash.getBytes()));
        answer(manager, answer + "\nsign=" + sign + "\n");

        assertFalse(statuses.contains(1));
        assertEquals(0, manager.getUpdateInfo().getVersionCode());
    }
}
