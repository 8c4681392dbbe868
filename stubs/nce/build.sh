#!/bin/sh
# Builds the stand-in for the native library "nce" (nce.c beside this script) for this machine:
# OUT/libnce.so, OUT being the first argument (default: target/native of the project).
# The JNI headers come from $JAVA_HOME/include, else from the JDK of the javac on the PATH.
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=${1:-$here/../../target/native}
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
if [ ! -f "$jdk/include/jni.h" ]; then
    echo "build.sh: no jni.h under $jdk/include (set JAVA_HOME to a JDK)" >&2
    exit 1
fi
mkdir -p "$out"
if [ -f "$out/libnce.so" ] && [ "$out/libnce.so" -nt "$here/nce.c" ]; then
    exit 0
fi
${CC:-gcc} -shared -fPIC -O2 -Wall -Wextra -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libnce.so" "$here/nce.c"
echo "build.sh: built $out/libnce.so"
