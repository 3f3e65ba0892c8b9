#!/bin/sh
# Stands in for the labelling server that utils.LinuxConnection appends label lines to over SSH:
# starts Debian's OpenSSH server (apt-get install openssh-server) in the background on 127.0.0.1,
# port pic.server.port of src/main/resources/mathengine.properties, for the user pic.server.username
# with password pic.server.password (created here), who owns the folder pic.server.path.
# Its host key is written to pic.server.known_hosts, which the client checks the server against.
# Its pid goes to /tmp/labelling_sshd.pid; stop it with: kill $(cat /tmp/labelling_sshd.pid)
set -e
PROPS="$(dirname "$0")/../../src/main/resources/mathengine.properties"
prop() { sed -n "s/^$1=//p" "$PROPS" | tail -1; }
PORT=$(prop pic.server.port); USER=$(prop pic.server.username); PASS=$(prop pic.server.password); DIR=$(prop pic.server.path)
id "$USER" >/dev/null 2>&1 || useradd -m -s /bin/sh "$USER"
echo "$USER:$PASS" | chpasswd
mkdir -p "$DIR"
chown "$USER" "$DIR"
W=/tmp/labelling_sshd
mkdir -p $W /run/sshd
[ -f $W/host_key ] || ssh-keygen -q -t ed25519 -N '' -f $W/host_key
echo "[127.0.0.1]:$PORT $(cut -d" " -f1,2 $W/host_key.pub)" > "$(prop pic.server.known_hosts)"
cat > $W/sshd_config <<CONF
ListenAddress 127.0.0.1
Port $PORT
HostKey $W/host_key
PidFile /tmp/labelling_sshd.pid
UsePAM no
PasswordAuthentication yes
KbdInteractiveAuthentication no
AllowUsers $USER
Subsystem sftp internal-sftp
CONF
/usr/sbin/sshd -f $W/sshd_config -E /tmp/labelling_sshd.log
for i in 1 2 3 4 5 6 7 8 9 10; do
    python3 -c "import socket; socket.create_connection(('127.0.0.1', $PORT), 1).close()" 2>/dev/null && exit 0
    sleep 0.5
done
echo "labelling SSH server did not start, see /tmp/labelling_sshd.log" >&2
exit 1
