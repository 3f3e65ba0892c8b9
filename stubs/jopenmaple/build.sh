#!/bin/sh
# Builds libjopenmaple.so, the stand-in for Maple's OpenMaple JNI library (see jopenmaple.cpp),
# into this folder. Needs g++ and Debian's libgiac-dev (installed here when missing).
set -e
cd "$(dirname "$0")"
if ! dpkg -s libgiac-dev >/dev/null 2>&1 || ! command -v g++ >/dev/null; then
    apt-get install -y libgiac-dev g++
fi
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
g++ -O2 -std=c++17 -shared -fPIC -o libjopenmaple.so jopenmaple.cpp \
    -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -lgiac -lgmp -lpthread
