package com.torvoto.amorenmexico.base

/*
 * The one place that names the servers the app talks to. The values point at this machine,
 * where stubs/server runs the Parse server, the GraphQL API, the socket.io server and the
 * ads server stand-in.
 */
object ServerSettings {
    const val PARSE_APP_ID = "YOUR_PARSE_APPLICATION_ID"
    const val PARSE_SERVER_URL = "http://127.0.0.1:1337/parse/"
    const val GRAPHQL_URL = "http://127.0.0.1:1337/graphql"
    const val SOCKET_URL = "http://127.0.0.1:1338"
    const val ADS_SERVER_URL = "http://127.0.0.1:1339"
}
