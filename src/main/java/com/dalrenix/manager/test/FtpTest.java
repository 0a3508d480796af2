/*
 * Runs a standalone FTP round trip: it connects, logs in, switches to passive mode and lists the
 * working directory. It then uploads a small file, deletes it, and prints the listing after each
 * change. The host comes from the device.address system property.
 */
package com.dalrenix.manager.test;

import java.io.ByteArrayInputStream;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class FtpTest {
	
	public static void main(String[] args) throws Exception {
		
		FTPClient ftpClient = new FTPClient();
		
		// This is set before connect, so that server replies and file names are decoded as UTF-8.
		ftpClient.setControlEncoding("UTF-8");
		ftpClient.connect(System.getProperty("device.address", "192.168.1.110"));
		try {
			System.out.println("Connected");
			ftpClient.login("root", "");
			System.out.println("Logged in");
			
			// In passive mode the client opens each data connection, which every listFiles and
			// storeFile call needs.
			ftpClient.enterLocalPassiveMode();
			String status = ftpClient.getStatus();
			System.out.println("Status: " + status);
			
			System.out.println("Files:");
			
			for (FTPFile f : ftpClient.listFiles())
				System.out.println("File '" + f.getName() + "'" + "; size = " + f.getSize());			
						
			// Uploads the five UTF-8 bytes of "12345" as 'test', so the next listing should report
			// size 5.
			ftpClient.storeFile("test", new ByteArrayInputStream("12345".getBytes("UTF-8")));
			System.out.println("\nFile 'test' created");
			
			System.out.println("\nFiles:");
			for (FTPFile f : ftpClient.listFiles())
				System.out.println("File '" + f.getName() + "'" + "; size = " + f.getSize());

			ftpClient.deleteFile("test");
			System.out.println("\nFile 'test' deleted");
			
			System.out.println("\nFiles:");
			for (FTPFile f : ftpClient.listFiles())
				System.out.println("File '" + f.getName() + "'" + "; size = " + f.getSize());
		} finally {
			// Sits in finally, so the control connection is closed even when a step throws.
			ftpClient.disconnect();
		}		
	}
	
}
