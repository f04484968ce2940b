/*
 * Reads a jar or APK file and returns the certificate set shared by all of its signed content
 * entries, or an empty array when any check fails. Each non-directory entry outside META-INF is
 * read to the end so the JarFile can verify it. Then its certificates must match the first entry's
 * set exactly. One spare 8 KB read buffer is shared across calls through a static weak reference
 * guarded by mSync. A call takes the buffer out of the slot, so two threads never read into the
 * same array, and hands it back only after a full pass.
 */
package com.aw.AppWererabbit.util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class ApkCertUtil {
	
	/**
	 * Lock for every read and write of mReadBuffer.
	 */
	private static final Object mSync = new Object();
	/**
	 * Holds at most one idle buffer. The weak reference lets the garbage collector reclaim it
	 * between calls.
	 */
	private static WeakReference<byte[]> mReadBuffer;
		
	// no instantiation
	private ApkCertUtil() { }
	
	/**
	 * Never returns null; every failure in getCerts becomes a zero-length array.
	 */
	public static Certificate[] getCertificates(String filename) {
		Certificate[] certs = getCerts(filename);
		if (certs == null)
			return new Certificate[0];
		else
			return certs;
	}	
		
	/**
	 * Returns null on an unsigned entry, on mismatched certificate sets, on an I/O or runtime
	 * error, or when no entry was checked.
	 */
	private static Certificate[] getCerts(String filename) {
        JarFile jarFile;
        byte[] readBuffer = null;
        WeakReference<byte[]> readBufferRef;
        Certificate[] result;
        
        synchronized(mSync) {
        	// Clearing the slot claims the buffer, so a concurrent call finds null and allocates
        	// its own.
        	readBufferRef = mReadBuffer;
            if (readBufferRef != null) {
                mReadBuffer = null;
                readBuffer = readBufferRef.get();
            } 
            
            // Either no buffer was stored or its referent has already been collected.
            if (readBuffer == null) {
                readBuffer = new byte[8192];
                readBufferRef = new WeakReference<byte[]>(readBuffer);
            }
        }
		
        try {
            jarFile = new JarFile(filename);
            Enumeration<JarEntry> entries = jarFile.entries();
            result = null;
            
            while (entries.hasMoreElements()) {
            	JarEntry je = entries.nextElement();
            	if (je.isDirectory()) continue;
            	
                // Entries under META-INF hold the signature data itself and carry no certificates
                // of their own, so they are not compared.
                if (je.getName().startsWith("META-INF/"))
                        continue;
                
                Certificate[] localCerts = loadCertificates(jarFile, je, readBuffer);
                if (localCerts == null) {
                        System.err.println("Package has no certificates at entry " + je.getName() + "; ignoring!");
                        jarFile.close();                    
                        return null;
                        
                } else if (result == null) {
	                        result = localCerts;
	                        
                } else {
                        // Every certificate of the first set must appear in this entry's set, and
                        // the sizes must be equal. For example {A,B} against {B,A} passes, but
                        // {A,B} against {A} fails on the size check.
                        for (int i=0; i<result.length; i++) {
                                boolean found = false;
                                
                                for (int j=0; j<localCerts.length; j++) {
                                        if (result[i] != null && result[i].equals(localCerts[j])) {
                                                found = true;
                                                break;
                                        }
                                }
                                        
                                if (!found || result.length != localCerts.length) {
                                        System.err.println("Package has mismatched certificates at entry " + je.getName() + "; ignoring!");
                                        jarFile.close();
                                        return null;
                                }
                        }
                }
            }
            
            jarFile.close();
            
            // The buffer goes back into the slot only on this path. After an early return or an
            // exception the slot stays empty and the next call allocates a new array.
            synchronized(mSync) {
            	mReadBuffer = readBufferRef;
            }
            
            // Null here means every entry was a directory or under META-INF.
            if (result != null && result.length > 0) {
	            return result;
            } else {
	            System.err.println("Package has no certificates; ignoring!");
	            return null;
            }
        }
        catch (IOException e) {
                System.err.println("Exception reading " + filename + "\n" + e);
                return null;
        }
        catch (RuntimeException e) {
                System.err.println("Exception reading " + filename + "\n" + e);
                return null;
        }
    }
	
	@SuppressWarnings("unused")
	private static char[] toChars(byte[] b) { 
		final char[] alphabet = "0123456789abcdef".toCharArray();

		int rem = b.length;
		char[] c = new char[rem * 2];
		
		for(int i = 0; i < rem; i++) {
			c[i * 2] = alphabet[(b[i] >> 4) & 0x0F];
			c[i * 2 + 1] = alphabet[b[i] & 0x0F];
		} 
		return c; 
	}
	
	/**
	 * Returns null if the entry cannot be read.
	 */
	private static Certificate[] loadCertificates(JarFile jarFile, JarEntry je, byte[] readBuffer) {
        try {
        	// We must read the stream for the JarEntry to retrieve
        	// its certificates.
            InputStream is = jarFile.getInputStream(je);
            // The bytes are discarded; only reaching end of stream matters, because that is when
            // the entry's certificates become available.
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
            }
            
            is.close();
            return je != null ? je.getCertificates() : null;
            
        } catch (IOException e) {
            System.err.println("Exception reading " + je.getName() + " in " + jarFile.getName() + ": " + e);
        }
        
        return null;
	}
}
