#!/usr/bin/env bash
# Starts the program here: builds with Maven (offline when the local repository already holds everything),
# then runs the stand-in server and the app under Robolectric. Commands come from standard input, one a
# line (see the README); the screen after each goes to standard output. Build messages go to stderr.
cd "$(dirname "$0")" || exit 1
goals=(-q -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test)
mvn -o "${goals[@]}" </dev/null >&2 || mvn "${goals[@]}" </dev/null >&2 || exit 1
exec java -cp "target/test-classes:target/classes:$(cat target/cp.txt)" com.selrator.mysiti.host.Start
