#!/bin/sh
# Stands in for the MySQL server that com.galtelio.common.database.DBManager talks to:
# starts Debian's MariaDB (apt-get install mariadb-server) on 127.0.0.1 (Debian's default
# bind-address) and creates the database and user named by the mysql.* settings in
# src/main/resources/common_tools.properties.
set -e
PROPS="$(dirname "$0")/../../src/main/resources/common_tools.properties"
prop() { sed -n "s/^$1=//p" "$PROPS"; }
DB=$(prop mysql.dbDB); USER=$(prop mysql.dbUsername); PASS=$(prop mysql.dbPassword)
service mariadb start
mariadb -e "CREATE DATABASE IF NOT EXISTS \`$DB\`;
CREATE USER IF NOT EXISTS '$USER'@'%' IDENTIFIED BY '$PASS';
GRANT ALL ON \`$DB\`.* TO '$USER'@'%';"
