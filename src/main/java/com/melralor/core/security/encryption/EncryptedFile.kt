package com.melralor.core.security.encryption

import android.content.Context
import com.melralor.core.security.encryption.algorithm.Aes
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.channels.FileChannel
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream

/**
 * Encrypts and decrypts a single file with an AES cipher from Aes. Each open builds a new cipher
 * from the master key alias and the shared preferences name.
 */
class EncryptedFile(private val context: Context, private val mFile: File, private val mMasterKeyAlias: String) {

    class Builder(
        val context: Context,
        val mFile: File,
        val mMasterKeyAlias: String
    ) {
        fun build(): EncryptedFile {
            return EncryptedFile(this)
        }
    }

    private constructor(builder: Builder) : this(builder.context, builder.mFile, builder.mMasterKeyAlias)

    /**
     * Opens a [writable][FileOutputStream] file output stream. This file output stream
     * will encrypt all data that is written to it, transparently, with an AES cipher
     * bound to the master key alias.
     *
     * @return A file output stream.
     * @throws IOException          The file already exists or cannot be opened.
     * @throws GeneralSecurityException Key exception, encryption exception.
     * @see EncryptedFileOutputStream
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    fun openFileOutput(): FileOutputStream {
        // Refuses to overwrite, so existing ciphertext is never replaced. Callers must delete the
        // file first.
        if (mFile.exists()) {
            throw IOException("output file already exists, please use a new file: " + mFile.name)

        }
        val fileOutputStream = FileOutputStream(mFile)
        val encryptedOutputStream: OutputStream = Aes(context, mMasterKeyAlias, SECURITY_PREFS_NAME).getCipher(Cipher.ENCRYPT_MODE)
            .let {

                // CipherOutputStream writes the final cipher block only on close, so callers must
                // close the returned stream. A flush alone may leave data unwritten.
                CipherOutputStream(
                    BufferedOutputStream(fileOutputStream),
                    it
                )
            }


        // The wrapper shares the raw file descriptor, but every overridden write goes through the
        // cipher stream instead.
        return EncryptedFileOutputStream(fileOutputStream.fd, encryptedOutputStream)
    }

    /**
     * Opens a [stream][FileInputStream] which transparently decrypts the file's content
     * with an AES cipher bound to the master key alias.
     *
     * @return An encrypted file input stream.
     * @throws IOException          The file doesn't exist or cannot be read.
     * @throws GeneralSecurityException Key exception or decryption exception.
     * @see EncryptedFileInputStream
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    fun openFileInput(): FileInputStream {
        // Fails early with a readable message instead of a FileNotFoundException from the stream
        // constructor.
        if (!mFile.exists()) {
            throw IOException("file doesn't exist: " + mFile.name)
        }

        val fileInputStream = FileInputStream(mFile)
        val encryptedInputStream = Aes(context, mMasterKeyAlias, SECURITY_PREFS_NAME).getCipher(Cipher.DECRYPT_MODE).let {

            CipherInputStream(
                BufferedInputStream(fileInputStream),
                it
            )
        }

        // Reads return decrypted bytes. The shared descriptor is only kept to satisfy the
        // FileInputStream constructor.
        return EncryptedFileInputStream(fileInputStream.fd, encryptedInputStream)
    }

    /**
     * A wrapper for [output stream][FileOutputStream]
     * s that were returned by an [EncryptedFile].
     *
     * All writes go through the encrypting stream, and calling
     * [FileOutputStream.getChannel] will throw an `UnsupportedOperationException`.
     */
    class EncryptedFileOutputStream(fd: FileDescriptor, private val mEncryptedOutputStream: OutputStream) : FileOutputStream(fd) {
        @Throws(IOException::class)
        override fun write(b: ByteArray) {
            mEncryptedOutputStream.write(b)
        }

        @Throws(IOException::class)
        override fun write(b: Int) {
            mEncryptedOutputStream.write(b)
        }

        @Throws(IOException::class)
        override fun write(b: ByteArray, off: Int, len: Int) {
            mEncryptedOutputStream.write(b, off, len)
        }

        @Throws(IOException::class)
        override fun close() {
            // Closing the cipher stream finishes encryption and closes the buffered and file
            // streams beneath it.
            mEncryptedOutputStream.close()
        }

        override fun getChannel(): FileChannel {
            // A channel on the shared descriptor would expose raw ciphertext and bypass the
            // cipher.
            throw UnsupportedOperationException("For encrypted files, please open the relevant FileInput/FileOutputStream.")
        }

        @Throws(IOException::class)
        override fun flush() {
            mEncryptedOutputStream.flush()
        }
    }

    /**
     * A wrapper for [input stream][FileInputStream]
     * s that were returned by an [EncryptedFile].
     *
     * All reads go through the decrypting stream, and calling
     * [FileInputStream.getChannel] will throw an `UnsupportedOperationException`.
     */
    private class EncryptedFileInputStream(fd: FileDescriptor, private val mEncryptedInputStream: InputStream) : FileInputStream(fd) {
        @Throws(IOException::class)
        override fun read(): Int {
            return mEncryptedInputStream.read()
        }

        @Throws(IOException::class)
        override fun read(b: ByteArray): Int {
            return mEncryptedInputStream.read(b)
        }

        @Throws(IOException::class)
        override fun read(b: ByteArray, off: Int, len: Int): Int {
            return mEncryptedInputStream.read(b, off, len)
        }

        @Throws(IOException::class)
        override fun skip(n: Long): Long {
            // Skip and available count decrypted bytes, not bytes in the file.
            return mEncryptedInputStream.skip(n)
        }

        @Throws(IOException::class)
        override fun available(): Int {
            return mEncryptedInputStream.available()
        }

        @Throws(IOException::class)
        override fun close() {
            mEncryptedInputStream.close()
        }

        override fun getChannel(): FileChannel {
            throw UnsupportedOperationException("For encrypted files, please open the relevant FileInput/FileOutputStream.")
        }

        @Synchronized
        override fun mark(readlimit: Int) {
            // CipherInputStream reports no mark support, so mark does nothing and reset throws
            // IOException.
            mEncryptedInputStream.mark(readlimit)
        }

        @Synchronized
        @Throws(IOException::class)
        override fun reset() {
            mEncryptedInputStream.reset()
        }

        override fun markSupported(): Boolean {
            return mEncryptedInputStream.markSupported()
        }
    }

    companion object {
        /**
         * Both open methods pass the same name to Aes, so a file written here can be read back
         * with the same alias.
         */
        private const val SECURITY_PREFS_NAME = "__melralor_security_aes_preferences__"
    }
}
