/*
 * Wraps Glide's DiskLruCache so that any text can serve as a key. Every public key is hashed by
 * fileKey before it reaches the wrapped cache, so get, edit and remove for the same text always
 * reach the same entry. Reads use a Snapshot, whose streams open the entry's current files. Writes
 * use an Editor, whose streams fill files that replace the old values only on commit; abort drops
 * them instead. Instances come only from open, and every other method forwards to the one wrapped
 * cache.
 */
package com.alratec.module.framework.util.cache.disk;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A size-bounded store of files in one directory (on Glide's DiskLruCache): each key holds
 * valueCount values, read through a Snapshot and written through an Editor that replaces them
 * on commit. Keys may be any text; they are stored by their MD5.
 */
public final class DiskCache {
    private final DiskLruCache cache;

    private DiskCache(DiskLruCache cache) {
        this.cache = cache;
    }

    /**
     * appVersion, valueCount and maxSize go to DiskLruCache.open unchanged. valueCount fixes how
     * many indexes, 0 to valueCount - 1, every Snapshot and Editor of this cache accepts.
     */
    public static DiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new DiskCache(DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    /** The values stored under key, or null. */
    public Snapshot get(String key) throws IOException {
        DiskLruCache.Value value = cache.get(fileKey(key));
        return value == null ? null : new Snapshot(value);
    }

    /** An editor for key, or null while another edit of it is in progress. */
    public Editor edit(String key) throws IOException {
        DiskLruCache.Editor editor = cache.edit(fileKey(key));
        return editor == null ? null : new Editor(editor);
    }

    /**
     * Returns the wrapped cache's answer for the hashed key; false means nothing was removed.
     */
    public boolean remove(String key) throws IOException {
        return cache.remove(fileKey(key));
    }

    /** Bytes stored. */
    public long size() {
        return cache.size();
    }

    public boolean isClosed() {
        return cache.isClosed();
    }

    public void flush() throws IOException {
        cache.flush();
    }

    public void close() throws IOException {
        cache.close();
    }

    /** Closes the cache and deletes its directory. */
    public void delete() throws IOException {
        cache.delete();
    }

    /**
     * Hashes the UTF-8 bytes of key with MD5 and prints the 16-byte digest as 32 lowercase hex
     * digits. Signum 1 makes BigInteger read the digest as non-negative. %032x pads with zeros: a
     * digest whose first byte is 0x0a would print as only 31 digits, and the padding restores the
     * leading 0, so every name has the same length.
     */
    private static String fileKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            // getBytes reports an unknown charset as UnsupportedEncodingException, which is an
            // IOException. Neither that nor a missing MD5 can be handled by a caller, so both
            // surface unchecked.
            throw new IllegalStateException(e);
        }
    }

    public final class Snapshot {
        private final DiskLruCache.Value value;

        Snapshot(DiskLruCache.Value value) {
            this.value = value;
        }

        /**
         * Each call opens a new stream on the file for index as it is now; the caller owns the
         * stream and must close it.
         */
        public InputStream getInputStream(int index) throws IOException {
            return new FileInputStream(value.getFile(index));
        }

        /** An editor of this entry, or null if it changed since this snapshot. */
        public Editor edit() throws IOException {
            DiskLruCache.Editor editor = value.edit();
            return editor == null ? null : new Editor(editor);
        }
    }

    public final class Editor {
        private final DiskLruCache.Editor editor;

        Editor(DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        /** Writes the new value at index; it replaces the old one on commit. */
        public OutputStream newOutputStream(int index) throws IOException {
            // Opens the edit's file for index, truncating it. The caller must close the stream
            // before commit so that all bytes are written. For an entry that did not exist before,
            // Glide's cache expects every index to have been opened here before commit.
            return new FileOutputStream(editor.getFile(index));
        }

        /**
         * Makes the written files the entry's values; a further change needs a new editor from
         * edit.
         */
        public void commit() throws IOException {
            editor.commit();
        }

        /** Gives up this edit, so the key can be edited again. */
        public void abort() throws IOException {
            editor.abort();
        }
    }
}
