/*
 * Plugs AES-GCM into PlainStorage's encode and decode hooks, so every value written through an
 * Editor is sealed and every getString opens it again. The same device id always yields the same
 * key, so values persist across runs. A fixed check entry lets isIntact tell whether the file was
 * written under this key, and clear writes that entry again after wiping.
 */
package storage;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A PlainStorage whose values are sealed with AES-GCM under a key made from the device id, so they
 * read back only on the device that wrote them.
 */
public class EncryptedStorage extends PlainStorage {

    /**
     * The check entry goes through encode like any value, so reading it back proves the key
     * matches.
     */
    private static final String CHECK_KEY = "storage_check";
    private static final String CHECK_VALUE = "ok";

    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    public EncryptedStorage(Context context, String name, String deviceId) {
        super(context, name);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(deviceId.getBytes(StandardCharsets.UTF_8));
            // Keeps 16 of the 32 SHA-256 bytes, which makes an AES-128 key.
            key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected String encode(String value) {
        try {
            // Every value gets a fresh random 12-byte nonce; GCM must never reuse a nonce under
            // one key.
            byte[] iv = new byte[12];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // 128 is the tag length in bits, so each sealed value ends in a 16-byte tag that
            // decode checks.
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // The layout is nonce, then ciphertext with its tag: a 5-byte value becomes 12 + 5 +
            // 16 = 33 bytes, which is 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Throws IllegalStateException for a value that this device did not write or that was altered.
     */
    @Override
    protected String decode(String value) {
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Takes the nonce back from the first 12 bytes; the rest is ciphertext and tag.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("storage value cannot be read", e);
        }
    }

    /**
     * True when the store reads back with this key. A new store gets its check value here.
     */
    public boolean isIntact() {
        // A file without the check entry counts as new and is stamped, so the first call on an
        // empty store returns true.
        if (!contains(CHECK_KEY)) {
            set(CHECK_KEY, CHECK_VALUE);
            return true;
        }
        try {
            // Under a different key the tag check fails, decode turns that into
            // IllegalStateException, and it ends here as false.
            return CHECK_VALUE.equals(getString(CHECK_KEY, null));
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void clear() {
        // The wipe is committed before the check entry is written back, so the store reads as
        // intact right after clear.
        super.clear();
        set(CHECK_KEY, CHECK_VALUE);
    }
}
