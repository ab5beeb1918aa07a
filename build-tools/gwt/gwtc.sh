#!/bin/bash
# Build plumbing (pom.xml, phase process-classes): compiles GWT modules to JavaScript with
# GWT 2.6.1 + GXT 3.1.1 on Java 17. Usage: gwtc.sh BUILD_DIR MODULE...
# The GWT jars are in BUILD_DIR/gwt/lib (copied by the pom); the output goes to BUILD_DIR/gwt/war.
# Java 17 work-arounds: JreLoader as system class loader (GWT 2.6 scans a URLClassLoader and opens
# the JRE as a jar), sun.misc.BASE64Encoder patched into jdk.unsupported (image inlining), and one
# permutation compiled in-process (modules inherit View.gwt.xml's collapse-all-properties).
set -e
cd "$(dirname "$0")/../.."
out=$1
shift

# client sources and resources of every part and example that holds GWT modules, then the GWT jars
src="build-tools/gwt/check stubs examples/view/src/main/java"
for part in smart view; do
  src="$src $part/src/main/java $part/src/main/resources"
done

# nothing to do when none of them changed since the last compile of the same modules
stamp="$out/gwt/war/.compiled-$(echo "$@" | tr ' ' '+')"
if [ -f "$stamp" ] && [ -z "$(find build-tools/gwt $src "$out/gwt/lib" -newer "$stamp" -print -quit)" ]; then
  echo "GWT modules up to date: $*"
  exit 0
fi
rm -f "$stamp"

bin=${JAVA_HOME:+$JAVA_HOME/bin/}
tools=$out/gwt/tools
mkdir -p "$tools/loader" "$tools/patch" "$out/gwt/war"
"${bin}javac" -nowarn -d "$tools/loader" build-tools/gwt/JreLoader.java
"${bin}javac" -nowarn --patch-module jdk.unsupported=build-tools/gwt -d "$tools/patch" build-tools/gwt/sun/misc/BASE64Encoder.java

"${bin}java" -Xmx1g -Xss4m --patch-module "jdk.unsupported=$tools/patch" \
  -Djava.system.class.loader=JreLoader -Djre.index.jar="$tools/jre-index.jar" \
  -Dgwt.jjs.permutationWorkerFactory=com.google.gwt.dev.ThreadedPermutationWorkerFactory \
  -Dgwt.persistentunitcachedir="$out/gwt/unitCache" \
  -cp "$tools/loader:${src// /:}:$out/gwt/lib/*" com.google.gwt.dev.Compiler \
  -war "$out/gwt/war" -workDir "$out/gwt/work" -localWorkers 1 -XdisableUpdateCheck \
  -draftCompile -optimize 0 -strict "$@"
touch "$stamp"
