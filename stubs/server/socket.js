// socket.io server of the local backend (http://127.0.0.1:1338). The app connects with the query
// authToken=<Parse session token>&userInfoId=<UserInfo id> and listens on `user-info-channel-<userInfoId>`
// for the JSON payloads of its push handling (newMessage, newMatch, newFollower, newLike, newProfileVisited, ...).
// The app's client is io.socket:socket.io-client 1.0.0 (Engine.IO 3), hence allowEIO3.
const http = require('http');
const { Server } = require('socket.io');

let io = null;

function start(port, host) {
  const server = http.createServer((req, res) => { res.writeHead(200, { 'Content-Type': 'text/plain' }); res.end('socket ok\n'); });
  io = new Server(server, { allowEIO3: true, cors: { origin: '*' } });
  io.use(async (socket, next) => {
    const { authToken, userInfoId } = socket.handshake.query;
    try {
      const session = await new Parse.Query('_Session').equalTo('sessionToken', authToken).include('user').first({ useMasterKey: true });
      if (!session || !session.get('user')) return next(new Error('invalid session'));
      const userInfo = await new Parse.Query('UserInfo').get(userInfoId, { useMasterKey: true });
      if (userInfo.get('user').id !== session.get('user').id) return next(new Error('userInfo is not the user\'s'));
      socket.data.userInfo = userInfo;
      next();
    } catch (e) { next(new Error('auth failed: ' + e.message)); }
  });
  io.on('connection', (socket) => {
    const userInfo = socket.data.userInfo;
    socket.join('user-info-' + userInfo.id);
    userInfo.set({ online: true, lastActiveAt: new Date() });
    userInfo.save(null, { useMasterKey: true }).catch(() => {});
    socket.on('disconnect', async () => {
      const left = await io.in('user-info-' + userInfo.id).fetchSockets();
      if (left.length === 0) {
        userInfo.set({ online: false, lastActiveAt: new Date() });
        userInfo.save(null, { useMasterKey: true }).catch(() => {});
      }
    });
  });
  return new Promise((resolve) => server.listen(port, host, () => resolve(server)));
}

// Sends a payload to every socket of that UserInfo, on the channel the app listens to.
function emit(userInfoId, payload) {
  if (!io || !userInfoId) return;
  io.to('user-info-' + userInfoId).emit('user-info-channel-' + userInfoId, payload);
}

module.exports = { start, emit };
