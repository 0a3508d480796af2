#!/usr/bin/python3
"""Stand-in for a media player device's FTP server, for trying the program on a machine
without devices. It is not the device: it serves a folder as the device's disk (the folder
holds DALRENIX/ with config.txt, command.txt, clips/ and logos/) and hands the FTP work to
Debian's python3-pyftpdlib.

Usage: ftp_device.py <address> <folder> [<user> <password>]

It listens on <address> port 21 (any 127.x.x.x, so several devices can run side by side) and
accepts the program's default login (ftp, empty password), FtpTest's (root, empty password)
and the user and password given here. Logins are logged on stderr.
"""
import sys

from pyftpdlib.authorizers import DummyAuthorizer
from pyftpdlib.handlers import FTPHandler
from pyftpdlib.servers import FTPServer


def main(args):
    if len(args) not in (2, 4):
        sys.exit(__doc__)
    address, folder = args[0], args[1]
    users = {"ftp": "", "root": ""}
    if len(args) == 4:
        users[args[2]] = args[3]
    authorizer = DummyAuthorizer()
    for user, password in users.items():
        authorizer.add_user(user, password, folder, perm="elradfmwMT")
    handler = FTPHandler
    handler.authorizer = authorizer
    FTPServer((address, 21), handler).serve_forever()


if __name__ == "__main__":
    main(sys.argv[1:])
