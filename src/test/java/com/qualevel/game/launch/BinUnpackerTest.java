/*
 * Checks BinDecryptor and BinUnpacker. Marked ciphertext is built by one encryption round that
 * uses the decryptor's own toLongArray and mix, and decrypt must give back the plain bytes.
 * Unmarked or three-byte input must come back as the same array. The unpack test writes the game
 * into the preload folder once, and a second unpack is skipped by the decode_bin flag.
 */
package com.qualevel.game.launch;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ixreren.correspondingsoda.correspondingsoda.cockcrown.BinDecryptor;
import ixreren.correspondingsoda.correspondingsoda.cockcrown.BinUnpacker;
import ixreren.correspondingsoda.correspondingsoda.hoddensomething.HostInfo;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinUnpackerTest {

    // The inverse of BinDecryptor's round, marked, with an all-zero masked key
    private static byte[] encrypt(BinDecryptor d, byte[] plain) {
        long[] p = d.toLongArray(plain, true);
        long[] key = d.toLongArray("onepiecedecryptk".getBytes(UTF_8), false);
        long sum = 2654435769L;
        // e is bits 2 and 3 of sum and is passed unchanged to every mix call in this round.
        long e = (sum >>> 2) & 3;
        int n = p.length;
        long[] c = new long[n];
        // Word 0 mixes with plain word 1 and the last plain word, each middle word with the next
        // plain word and the previous cipher word, and the last word with cipher words 0 and n-2.
        c[0] = p[0] + d.mix(sum, p[1], p[n - 1], 0, e, key);
        for (int i = 1; i < n - 1; i++) {
            c[i] = p[i] + d.mix(sum, p[i + 1], c[i - 1], i, e, key);
        }
        c[n - 1] = p[n - 1] + d.mix(sum, c[0], c[n - 2], n - 1, e, key);
        // Layout: 16 zero bytes, the 16-byte marker at offset 16, 16 more zero bytes, then from
        // offset 48 the low 32 bits of each cipher word as little-endian ints.
        ByteBuffer out = ByteBuffer.allocate(48 + 4 * n).order(ByteOrder.LITTLE_ENDIAN);
        out.position(16);
        out.put("onepieceencrypts".getBytes(UTF_8));
        out.position(48);
        for (long word : c) {
            out.putInt((int) word);
        }
        return out.array();
    }

    @Test
    public void decryptOpensMarkedDataAndReturnsOtherDataUnchanged() {
        BinDecryptor decryptor = new BinDecryptor();
        for (String text : new String[] {"{\"/image/a.png\":\"/5e/a_5e.png\"}", "abcdefgh"}) {
            byte[] plain = text.getBytes(UTF_8);
            assertArrayEquals(plain, decryptor.decrypt(encrypt(decryptor, plain)));
            // Unmarked input is returned as the same array, not as a copy.
            assertSame(plain, decryptor.decrypt(plain));
        }
        byte[] tiny = {1, 2, 3};
        // A three-byte array also comes back as the same array.
        assertSame(tiny, decryptor.decrypt(tiny));
    }

    @Test
    public void unpackRunsOnceThenDecodeBinFinishSkipsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        HostInfo.instance = new HostInfo();
        HostInfo.instance.hostOld = "http://127.0.0.1:18080/game/index.html";
        String preload = activity.getFilesDir() + "/egretGame/";
        // index.html is expected under the preload folder at the base path BinUnpacker derives
        // from the resolved host.
        File index = new File(preload + BinUnpacker.getBaseUrl(HostInfo.instance.resolveHost()), "index.html");
        BinUnpacker.unpack(activity, preload, "game", false);
        assertTrue(index.exists());
        // A finished unpack sets decodeBinFinish in the private decode_bin preferences.
        assertTrue(activity.getSharedPreferences("decode_bin", 0).getBoolean("decodeBinFinish", false));
        index.delete();
        BinUnpacker.unpack(activity, preload, "game", false);
        // The deleted file is not restored, so the second call skipped unpacking because of the
        // stored flag.
        assertFalse(index.exists());
    }
}
