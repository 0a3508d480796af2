#!/usr/bin/python3
"""Stand-in for a media player device's telnet service, for trying TelnetTest on a machine
without devices. It is not the device: it asks "login:", takes any user name, then shows a
shell prompt that contains "uclibc[", runs each line it receives with this machine's shell,
sends back the output and the prompt again, and closes the connection on "exit".

Usage: telnet_device.py <address>

It listens on <address> port 23 (any 127.x.x.x).
"""
import socketserver
import subprocess
import sys


class Session(socketserver.StreamRequestHandler):
    def handle(self):
        self.wfile.write(b"login: ")
        user = self.rfile.readline().decode(errors="replace").strip()
        if not user:
            return
        prompt = ("%s@uclibc[%s]# " % (user, self.server.server_address[0])).encode()
        self.wfile.write(prompt)
        for line in self.rfile:
            command = line.decode(errors="replace").strip()
            if command == "exit":
                break
            if command:
                result = subprocess.run(command, shell=True, stdin=subprocess.DEVNULL,
                                        stdout=subprocess.PIPE, stderr=subprocess.STDOUT)
                self.wfile.write(result.stdout.replace(b"\n", b"\r\n"))
            self.wfile.write(prompt)


class Server(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True


def main(args):
    if len(args) != 1:
        sys.exit(__doc__)
    Server((args[0], 23), Session).serve_forever()


if __name__ == "__main__":
    main(sys.argv[1:])
