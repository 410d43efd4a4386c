#!/usr/bin/env bash
# Prints the first-commit files still waiting under src/pending/java, each with the first
# compiler error that keeps it out of the build (built against target/classes).
cd "$(dirname "$0")/.."
[ -d target/classes ] || mvn -q -B compile
cp="target/classes:$(mvn -q -B dependency:build-classpath -Dmdep.outputFile=/dev/stdout)"
for f in $(find src/pending/java -name '*.java' | sort); do
  e=$(javac -proc:none -nowarn -encoding UTF-8 -d /tmp/pending-check -cp "$cp" -sourcepath src/main/java:stubs/java:target/generated-sources/r "$f" 2>&1 | grep -m1 -A1 'error:' | tr '\n' ' ')
  echo "$f: ${e:-compiles alone}"
done
find src/pending/java -name '*.kt' | sort | sed 's/$/: Kotlin; needs the missing types that it names/'
