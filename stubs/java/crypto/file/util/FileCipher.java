// Stand-in for the file cipher library crypto.file.util: an encrypted file is a zip archive under
// AES/CBC/PKCS5Padding (a random 16-byte IV, then the ciphertext), keyed with the first 16 bytes
// of SHA-256 of the key string. encryptFile packs one file into such an archive under its own
// name; decryptFile unpacks every file of an archive into a directory (false if none).
package crypto.file.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FileCipher {

    public static boolean encryptFile(String srcPath, String dstPath, String key) {
        File src = new File(srcPath);
        InputStream in = null;
        ZipOutputStream zip = null;
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
            OutputStream out = new FileOutputStream(dstPath);
            zip = new ZipOutputStream(new CipherOutputStream(out, cipher));
            out.write(iv);
            zip.putNextEntry(new ZipEntry(src.getName()));
            in = new FileInputStream(src);
            copy(in, zip);
            zip.closeEntry();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(zip);
        }
    }

    public static boolean decryptFile(String srcPath, String outDir, String key) {
        InputStream in = null;
        ZipInputStream zip = null;
        try {
            in = new FileInputStream(srcPath);
            byte[] iv = new byte[16];
            if (in.read(iv) != iv.length) {
                return false;
            }
            zip = new ZipInputStream(new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, key, iv)));
            File dir = new File(outDir);
            dir.mkdirs();
            int files = 0;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                OutputStream out = new FileOutputStream(new File(dir, entry.getName()));
                try {
                    copy(zip, out);
                } finally {
                    out.close();
                }
                files++;
            }
            return files > 0;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(zip);
            close(in);
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException, IOException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
