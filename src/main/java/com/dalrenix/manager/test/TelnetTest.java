/*
 * Logs into a telnet host as a fixed user and runs one shell command, either the first argument or
 * a process listing, then sends exit. All received text is echoed to standard output. Each line is
 * sent only after its marker appears in the incoming text. If the stream ends first, main returns
 * and the finally block disconnects.
 */
package com.dalrenix.manager.test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;

import org.apache.commons.net.telnet.TelnetClient;

public class TelnetTest {
	
	public static void main(String[] args) throws Exception {
		
		String user = "root";
		String cmd = args.length > 0 ? args[0] : "ps axuw";
		
		TelnetClient telnetClient = new TelnetClient();
		
		telnetClient.connect(System.getProperty("device.address", "192.168.1.110"));
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(telnetClient.getInputStream()));
			PrintWriter out = new PrintWriter(new OutputStreamWriter(telnetClient.getOutputStream()));
			
			if (!waitString(in, "login:"))
				return;
			
			out.println(user);
			out.flush();
			
			// Wait for the shell prompt
			if (!waitString(in, "uclibc["))
				return;
			
			out.println(cmd);
			out.flush();
			
			// The prompt shows up again once the command's output has been fully printed.
			if (!waitString(in, "uclibc["))
				return;
			
			out.println("exit");
			out.flush();
			
			// Drains and echoes the remaining text until the server closes the stream after exit.
			wait(in);
		} finally {
			telnetClient.disconnect();
		}
	}
	
	/**
	 * Reads and echoes one character at a time until the current line contains str, and returns
	 * false if the stream ends first. The buffer is cleared at every line break, so a marker split
	 * across lines never matches.
	 */
	private static boolean waitString(Reader in, String str) throws Exception {
			
		String buf = "";
		while (!buf.contains(str)) {
			int n = in.read();
			if (n == -1)
				return false;
			
			// Character.toChars turns the read value into one or two chars before each is appended
			// and echoed.
			for (char c : Character.toChars(n)) {
				buf += c;
				
				// Only the current line is searched
				if (c == '\n' || c == '\r')
					buf = "";				
					
				System.out.print(c);
			}		
		}
		
		return true;
	}
	
	private static void wait(Reader in) throws Exception {
		
		while (true) {
			int n = in.read();
			if (n == -1)
				return;
			
			for (char c : Character.toChars(n))
				System.out.print(c);
		}		
	}	
}
