#!/bin/sh
# Starts the stand-in for the knowledge-graph Neo4j server (Neo4jStub.java: embedded Neo4j 4.4 of
# neo4j-harness, named by pom.xml beside it) in the background, Bolt on the loopback port of
# neo4j.knowledge.url in src/main/resources/mathengine.properties, loaded with
# src/main/resources/relation/knowledge_graph.cypher. Needs mvn, a JDK 17 and openssl.
# Its pid goes to /tmp/neo4j_stub.pid; stop it with: kill $(cat /tmp/neo4j_stub.pid)
set -e
cd "$(dirname "$0")"
RES=$(cd ../../src/main/resources && pwd)
PORT=$(sed -n 's/^neo4j.knowledge.url=.*:\([0-9]*\) *$/\1/p' "$RES/mathengine.properties")
W=/tmp/neo4j_stub
mkdir -p $W/classes $W/certificates
mvn -B -q dependency:build-classpath -Dmdep.outputFile=$W/cp.txt
javac -d $W/classes -cp "$(cat $W/cp.txt)" Neo4jStub.java
[ -f $W/certificates/public.crt ] || openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=localhost \
    -keyout $W/certificates/private.key -out $W/certificates/public.crt 2>/dev/null
nohup java --add-opens java.base/java.nio=ALL-UNNAMED --add-opens java.base/sun.nio.ch=ALL-UNNAMED \
    --add-opens java.base/java.lang=ALL-UNNAMED -cp "$W/classes:$(cat $W/cp.txt)" \
    Neo4jStub "$PORT" "$RES/relation/knowledge_graph.cypher" $W/certificates > /tmp/neo4j_stub.log 2>&1 &
echo $! > /tmp/neo4j_stub.pid
for i in $(seq 1 120); do
    grep -q "stand-in ready" /tmp/neo4j_stub.log && exit 0
    kill -0 "$(cat /tmp/neo4j_stub.pid)" 2>/dev/null || break
    sleep 0.5
done
echo "Neo4j stand-in did not start, see /tmp/neo4j_stub.log" >&2
exit 1
