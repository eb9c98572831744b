// Local backend of the app (stubs/server): parse-server on the private PostgreSQL cluster under /parse,
// the app's own GraphQL API under /graphql (port 1337), socket.io (port 1338) and the ads stand-in (port 1339).
// All on 127.0.0.1. Started and stopped by ./start and ./stop.
const fs = require('fs');
const path = require('path');

const RUN_DIR = process.env.RUN_DIR || path.join(__dirname, '.run');
fs.mkdirSync(RUN_DIR, { recursive: true });
process.chdir(RUN_DIR); // parse-server's ./logs and the file-system files adapter's ./files go under .run/

const express = require('express');
const { ParseServer, FileSystemAdapter } = require('parse-server');
const { ApolloServer } = require('@apollo/server');
const { expressMiddleware } = require('@as-integrations/express5');

const HOST = '127.0.0.1';
const PORT = +(process.env.PARSE_PORT || 1337);
const SOCKET_PORT = +(process.env.SOCKET_PORT || 1338);
const ADS_PORT = +(process.env.ADS_PORT || 1339);
const APP_ID = 'YOUR_PARSE_APPLICATION_ID';
const MASTER_KEY = process.env.PARSE_MASTER_KEY || 'local-stub-master-key';
const SERVER_URL = `http://${HOST}:${PORT}/parse`;

async function main() {
  const signIn = require('./signin-standin');
  const parse = new ParseServer({
    databaseURI: process.env.DATABASE_URI || 'postgres://postgres@127.0.0.1:55432/parsedb',
    cloud: path.join(__dirname, 'cloud/main.js'),
    appId: APP_ID,
    masterKey: MASTER_KEY,
    masterKeyIps: ['127.0.0.1', '::1'],
    serverURL: SERVER_URL,
    publicServerURL: SERVER_URL,
    filesAdapter: new FileSystemAdapter({ filesSubDirectory: 'parse' }),
    allowClientClassCreation: true,
    enableAnonymousUsers: false,
    // Parse 1.x apps read other users' profiles (names, photos in notifications, chats): users are public-read.
    enforcePrivateUsers: false,
    auth: { facebook: { module: signIn }, google: { module: signIn } },
    logLevel: process.env.PARSE_LOG_LEVEL || 'warn',
  });
  await parse.start();

  const schema = fs.readFileSync(path.join(__dirname, 'graphql/schema.graphql'), 'utf8');
  const { resolvers, context } = require('./graphql/resolvers');
  const apollo = new ApolloServer({ typeDefs: schema, resolvers, introspection: true, includeStacktraceInErrorResponses: false });
  await apollo.start();

  const app = express();
  // parse-server 9 cannot register a dotted Cloud function name: the app's `conversation.findOne` runs as `conversation_findOne`.
  app.use((req, _res, next) => { req.url = req.url.replace('/functions/conversation.findOne', '/functions/conversation_findOne'); next(); });
  app.use('/parse', parse.app);
  // Apollo Android 1.0 sends a persistedQuery hash of its own document form beside the full query text: the text is used.
  const dropPersistedQuery = (req, _res, next) => { if (req.body && req.body.query && req.body.extensions) delete req.body.extensions.persistedQuery; next(); };
  app.use('/graphql', express.json({ limit: '5mb' }), dropPersistedQuery, expressMiddleware(apollo, { context: ({ req }) => context(req) }));
  app.get('/', (_req, res) => res.send('local backend: /parse, /graphql\n'));
  await new Promise((resolve) => app.listen(PORT, HOST, resolve));
  await require('./socket').start(SOCKET_PORT, HOST);
  await require('./ads').start(ADS_PORT, HOST);
  console.log(`parse ${SERVER_URL}, graphql http://${HOST}:${PORT}/graphql, socket.io http://${HOST}:${SOCKET_PORT}, ads http://${HOST}:${ADS_PORT}`);
}

main().catch((e) => { console.error(e); process.exit(1); });
