/*
 * Decrypts an asset buffer with one XXTEA-style round. A marker in the header decides whether to
 * decrypt at all, and the 16-byte key is unmasked by XOR with a fixed text. toLongArray packs the
 * payload and key into 32-bit words, and mix supplies the value subtracted from each word. The
 * words are then unpacked little-endian and trimmed by a trailing pad count, and any exception
 * returns the input as given.
 */
package ixreren.correspondingsoda.correspondingsoda.cockcrown;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class BinDecryptor {

    /**
     * Keeps only the low 32 bits as a non-negative long, so an int of -1 becomes 4294967295 rather
     * than -1L.
     */
    public long toUnsigned(int i) {
        return ((long) i) & 4294967295L;
    }

    // Bytes 16..32 mark encrypted data, bytes 32..48 hold the masked key, the rest is the payload.
    // Data without the marker, or data that fails to decrypt, is returned unchanged.
    public byte[] decrypt(byte[] input) {
        try {
            if (!new String(Arrays.copyOfRange(input, 16, 32), StandardCharsets.UTF_8).equals("onepieceencrypts")) {
                return input;
            }
            // The payload starts at byte 48 and is packed without padding into little-endian
            // words.
            long[] data = toLongArray(Arrays.copyOfRange(input, 48, input.length), false);
            byte[] keyBytes = Arrays.copyOfRange(input, 32, 48);
            try {
                // Each key byte is XORed with the mask byte at the same position; i % maskLength
                // would repeat a shorter mask.
                byte[] bytes = "onepiecedecryptk".getBytes(StandardCharsets.UTF_8);
                int maskLength = bytes.length;
                for (int i = 0; i < keyBytes.length; i++) {
                    keyBytes[i] = (byte) (keyBytes[i] ^ bytes[i % maskLength]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            long[] key = toLongArray(keyBytes, false);
            long count = (long) data.length;
            // Only one multiple of the constant is used, so exactly one round is undone. e is then
            // (2654435769 >>> 2) & 3 = 2, so for p = 1 the key word chosen in mix is (1 & 3) ^ 2 =
            // 3.
            long sum = 1 * 2654435769L;
            long y = data[0];
            long e = (sum >>> 2) & 3;
            long last = count - 1;
            long prev;
            long p;
            // Single round, walking from the last word back to the second one.
            for (p = last; p > 0; p = prev) {
                prev = p - 1;
                long mixed = mix(sum, y, data[(int) prev], p, e, key);
                // Words are restored from the end backwards, because mix needs y to be the already
                // restored right neighbour while data[prev] is still encrypted.
                y = data[(int) p] - mixed;
                data[(int) p] = y;
            }
            long z = data[(int) last];
            // Word 0 is restored last. Its left neighbour wraps around to the last word, and p is
            // 0 as the loop left it.
            data[0] = data[0] - mix(sum, y, z, p, e, key);
            int length = data.length;
            int size = length * 4;
            byte[] output = new byte[size];
            for (int word = 0; word < length; word++) {
                int offset = word * 4;
                // Little-endian unpacking: word 0x04030201 becomes bytes 01, 02, 03, 04.
                output[offset] = (byte) ((int) (data[word] & 255));
                output[offset + 1] = (byte) ((int) ((data[word] >>> 8) & 255));
                output[offset + 2] = (byte) ((int) ((data[word] >>> 16) & 255));
                output[offset + 3] = (byte) ((int) (255 & (data[word] >>> 24)));
            }
            // The last byte tells how many padding bytes to drop.
            return Arrays.copyOfRange(output, 0, size - output[size - 1]);
        } catch (Exception ex) {
            ex.printStackTrace();
            return input;
        }
    }

    // Packs bytes little-endian into 32-bit words; with pad set, appends padding bytes holding the pad count.
    public final long[] toLongArray(byte[] bytes, boolean pad) {
        int length = bytes.length;
        // Under 4 bytes always gives 2 words. Otherwise there is one word per full 4 bytes, plus
        // one more when pad is set, so 10 bytes with pad give 2 + 1 = 3 words.
        long[] result = new long[length < 4 ? 2 : (length >> 2) + (pad ? 1 : 0)];
        for (int i = 0; i < length; i++) {
            // Each byte goes into its word at shift 8 × (i % 4). The mask 0xffL stops negative
            // bytes from sign-extending into higher bits.
            result[i >>> 2] |= (bytes[i] & 0xffL) << ((i & 3) << 3);
        }
        if (pad) {
            // Examples: 10 bytes get 2 pad bytes of value 2, 8 bytes get 4 bytes of 4, and 2 bytes
            // get 2 + 4 = 6 bytes of 6, filling both words.
            int padCount = 4 - (length & 3);
            if (length < 4) {
                padCount += 4;
            }
            for (int i = length; i < length + padCount; i++) {
                result[i >>> 2] |= (long) (padCount << ((i & 3) << 3));
            }
        }
        return result;
    }

    /**
     * Mixing value built from neighbours y and z, sum, and the key word at (p & 3) ^ e. The shifts
     * work on the low 32 bits as ints, and toUnsigned turns the shifted results back into
     * non-negative longs.
     */
    public final long mix(long sum, long y, long z, long p, long e, long[] key) {
        int zi = (int) z;
        int yi = (int) y;
        long left = toUnsigned((zi >>> 5) ^ (yi << 2));
        long right = toUnsigned((zi << 4) ^ (yi >>> 3));
        return ((int) (y ^ sum) + toUnsigned((int) (z ^ key[(int) ((p & 3L) ^ e)]))) ^ (left + right);
    }
}
