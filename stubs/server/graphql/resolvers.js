// Resolvers of the app's own GraphQL API (schema.graphql), over the same Parse data as parse-server.
// The caller is the user of the X-Parse-Session-Token header; the portal is the one of the UserInfo named by
// X-Parse-User-Info-Id (it must be the caller's), else of the caller's most recently active UserInfo.
const { userInfoFor, notify, ptr, fileUrl, M } = require('../cloud/main');

const iso = (d) => (d ? new Date(d).toISOString() : null);
const paging = (q, page, limit, dflt = 20) => { const l = limit > 0 ? Math.min(limit, 1000) : dflt; return q.skip(Math.max(page || 0, 0) * l).limit(l); };
const fail = (msg) => { throw new Error(msg); };
const dateArg = (s) => { const d = s ? new Date(s) : null; return d && !Number.isNaN(d.getTime()) ? d : null; };

async function context(req) {
  const token = req.headers['x-parse-session-token'];
  const ctx = { user: null, userInfo: null, portal: null };
  if (!token) return ctx;
  const session = await new Parse.Query('_Session').equalTo('sessionToken', token).include('user').first(M);
  if (!session || !session.get('user') || (session.get('expiresAt') && session.get('expiresAt') < new Date())) return ctx;
  ctx.user = session.get('user');
  const uiId = req.headers['x-parse-user-info-id'];
  let ui = uiId ? await new Parse.Query('UserInfo').equalTo('objectId', uiId).first(M) : null;
  if (ui && ui.get('user').id !== ctx.user.id) ui = null;
  if (!ui) ui = await new Parse.Query('UserInfo').equalTo('user', ctx.user).descending('lastActiveAt').first(M);
  if (ui) { ctx.userInfo = ui; ctx.portal = ui.get('portal'); }
  return ctx;
}

function me(ctx) {
  if (!ctx.user) fail('Invalid session token');
  if (!ctx.userInfo) fail('No UserInfo for this user');
  return ctx;
}

async function targetInfo(ctx, targetUserInfoId) {
  const t = await new Parse.Query('UserInfo').include(['user', 'user.profilePhoto']).equalTo('objectId', targetUserInfoId).first(M);
  if (!t) fail('UserInfo not found: ' + targetUserInfoId);
  return t;
}

// ------------------------------------------------------------- mapping Parse rows to the GraphQL types

const YEAR_MS = 365.25 * 24 * 3600 * 1000;
const ageOf = (birthday) => (birthday ? Math.floor((Date.now() - birthday.getTime()) / YEAR_MS) : null);
const locationOf = (ui) => new Parse.Query('Location').equalTo('userInfo', ui).first(M);
function km(a, b) {
  const r = (x) => (x * Math.PI) / 180;
  const h = Math.sin(r(b.latitude - a.latitude) / 2) ** 2 + Math.cos(r(a.latitude)) * Math.cos(r(b.latitude)) * Math.sin(r(b.longitude - a.longitude) / 2) ** 2;
  return Math.round(2 * 6371 * Math.asin(Math.sqrt(h)));
}

// ui: a UserInfo with user and user.profilePhoto included
async function discoveryUser(ui, ctx) {
  if (!ui) return null;
  const u = ui.get('user');
  if (!u || !u.get) return null;
  const photo = u.get('profilePhoto');
  const loc = await locationOf(ui);
  let location = null;
  if (loc) {
    location = { country: loc.get('country'), countryCode: loc.get('countryCode'), city: loc.get('city'), distance: null };
    const mine = ctx && ctx.userInfo && await locationOf(ctx.userInfo);
    if (mine && mine.get('geo') && loc.get('geo')) location.distance = km(mine.get('geo'), loc.get('geo'));
  }
  return {
    userId: u.id, userInfoId: ui.id, displayName: u.get('displayName') || u.get('name') || null, age: ageOf(ui.get('birthday')),
    gender: ui.get('gender') || u.get('gender') || null, online: !!ui.get('online'), sys: !!ui.get('sys'), banned: !!ui.get('banned'),
    followersCount: ui.get('followersCount') || 0, location,
    profilePhoto: photo && photo.get ? { id: photo.id, thumbnailUrl: fileUrl(photo.get('thumbnail')), originalUrl: fileUrl(photo.get('original')) } : null,
    profilePhotosCount: u.get('profilePhotosCount') || 0, children: ui.get('settingsDiscoveryChildren') ?? null,
    lastActiveAt: ui.get('settingsShowLastActiveAt') === false ? null : iso(ui.get('lastActiveAt')),
    occupation: ui.get('settingsDiscoveryOccupation') || null, maritalStatus: ui.get('settingsDiscoveryMaritalStatus') || null,
    lookingForRelationship: ui.get('settingsDiscoveryLookingForRelationship') || null, education: ui.get('settingsDiscoveryEducation') || null,
    aboutMe: ui.get('settingsDiscoveryAboutMe') || null,
  };
}

const photoOut = (p) => (p && p.get ? {
  id: p.id, type: p.get('type'), thumbnailUrl: fileUrl(p.get('thumbnail')), originalUrl: fileUrl(p.get('original')),
  originalWidth: p.get('originalWidth') ?? null, originalHeight: p.get('originalHeight') ?? null, likesCount: p.get('likesCount') || 0, createdAt: iso(p.createdAt),
} : null);

const messageOut = (m) => ({
  id: m.id, conversationId: m.get('conversation').id, userId: m.get('user') ? m.get('user').id : '', type: m.get('type') || 'text',
  createdAt: iso(m.get('createdOnServerAt') || m.createdAt), body: m.get('body') ?? null,
  photo: m.get('photo') && m.get('photo').get ? { id: m.get('photo').id, thumbnailUrl: fileUrl(m.get('photo').get('thumbnail')), originalUrl: fileUrl(m.get('photo').get('original')) } : null,
  video: m.get('video') && m.get('video').get ? { id: m.get('video').id, videoUrl: fileUrl(m.get('video').get('video')) } : null,
});

const convIncludes = ['users', 'users.profilePhoto', 'lastMessage', 'photo'];

async function isBlockedBetween(portal, a, b) {
  const q1 = new Parse.Query('Blocked').equalTo('portal', portal).equalTo('user', a).equalTo('target', b);
  const q2 = new Parse.Query('Blocked').equalTo('portal', portal).equalTo('user', b).equalTo('target', a);
  return (await Parse.Query.or(q1, q2).count(M)) > 0;
}

async function conversationOut(c, ctx) {
  const uid = ctx.user.id;
  const partner = (c.get('users') || []).find((u) => u.id !== uid);
  const last = c.get('lastMessage');
  let partnerOut = null, title = c.get('title') || null, photo = null, blocked = !!c.get('blocked');
  if (c.get('type') !== 'group' && partner) {
    const pu = partner.get ? partner : await new Parse.Query(Parse.User).include('profilePhoto').get(partner.id, M);
    const pui = await userInfoFor(pu, c.get('portal'));
    partnerOut = { userInfoId: pui.id, userId: pu.id, displayName: pu.get('displayName') || null };
    title = title || pu.get('displayName') || pu.get('name') || null;
    const pp = pu.get('profilePhoto');
    if (pp && pp.get) photo = { id: pp.id, thumbnailUrl: fileUrl(pp.get('thumbnail')), originalUrl: fileUrl(pp.get('original')) };
    blocked = blocked || await isBlockedBetween(c.get('portal'), ptr('_User', uid), ptr('_User', pu.id));
  } else if (c.get('photo') && c.get('photo').get) {
    photo = { id: c.get('photo').id, thumbnailUrl: fileUrl(c.get('photo').get('thumbnail')), originalUrl: fileUrl(c.get('photo').get('original')) };
  }
  return {
    id: c.id, type: c.get('type'), title, portalId: c.get('portal').id, photo,
    lastMessageReceivedAt: iso(c.get('lastMessageReceivedAt')),
    lastMessageType: last && last.get ? last.get('type') || 'text' : null, lastMessageBody: last && last.get ? last.get('body') ?? null : null,
    lastMessagePhotoId: last && last.get && last.get('photo') ? last.get('photo').id : null,
    lastMessageVideoId: last && last.get && last.get('video') ? last.get('video').id : null,
    unreadMessagesCount: (c.get('unreadMessagesCount') || {})[uid] || 0, messagesCount: c.get('messagesCount') || 0,
    createdAt: iso(c.createdAt), updatedAt: iso(c.updatedAt), blocked, partner: partnerOut,
  };
}

async function myConversation(ctx, id) {
  me(ctx);
  const c = await new Parse.Query('Conversation').include(convIncludes).equalTo('objectId', id).first(M);
  if (!c) fail('Conversation not found: ' + id);
  if (!(c.get('users') || []).some((u) => u.id === ctx.user.id)) fail('Not your conversation');
  return c;
}

function myConversationsQuery(ctx) {
  return new Parse.Query('Conversation').equalTo('type', 'normal').equalTo('portal', ctx.portal).containedIn('users', [ctx.user])
    .greaterThan('messagesCount', 0).notEqualTo('hidden', true).include(convIncludes);
}
const visibleTo = (c, uid) => !(c.get('hiddenFor') || {})[uid];

async function feedPostOut(p, ctx) {
  let ui = p.get('userInfo');
  if (!ui && p.get('user')) ui = await userInfoFor(p.get('user'), p.get('portal'));
  if (ui) ui = await new Parse.Query('UserInfo').include(['user', 'user.profilePhoto']).get(ui.id, M);
  return { id: p.id, type: p.get('type'), publishedAt: iso(p.get('publishedAt') || p.createdAt), photo: photoOut(p.get('photo')),
    discoveryUser: await discoveryUser(ui, ctx), likesCount: p.get('likesCount') || 0, commentsCount: p.get('commentsCount') || 0 };
}

const uiIncludes = ['user', 'user.profilePhoto'];
const mapAll = (rows, fn) => Promise.all(rows.map(fn));

// Discovery candidates: other visible users of the portal that match my discovery settings ("any" or unset: no filter).
async function discoveryQuery(ctx) {
  const ui = ctx.userInfo;
  const q = new Parse.Query('UserInfo').equalTo('portal', ctx.portal).notEqualTo('user', ctx.user).notEqualTo('sys', true)
    .notEqualTo('banned', true).notEqualTo('settingsDiscoveryEnable', false).include(uiIncludes).descending('lastActiveAt');
  const genders = [];
  if (ui.get('settingsDiscoveryShowMen') !== false) genders.push('male');
  if (ui.get('settingsDiscoveryShowWomen') !== false) genders.push('female');
  if (genders.length === 1) q.equalTo('gender', genders[0]);
  const marital = ui.get('settingsDiscoveryFilterMaritalStatus'), lookingFor = ui.get('settingsDiscoveryFilterLookingFor'), children = ui.get('settingsDiscoveryFilterChildren');
  if (marital && marital !== 'any') q.equalTo('settingsDiscoveryMaritalStatus', marital);
  if (lookingFor && lookingFor !== 'any') q.equalTo('settingsDiscoveryLookingForRelationship', lookingFor);
  if (children === 'yes') q.equalTo('settingsDiscoveryChildren', true); else if (children === 'no') q.notEqualTo('settingsDiscoveryChildren', true);
  // ages as ageOf counts them; a max of 65 or more is the pickers' "65+"
  const ageMin = ui.get('settingsDiscoveryAgeMin'), ageMax = ui.get('settingsDiscoveryAgeMax');
  if (ageMin > 0) q.lessThanOrEqualTo('birthday', new Date(Date.now() - ageMin * YEAR_MS));
  if (ageMax > 0 && ageMax < 65) q.greaterThan('birthday', new Date(Date.now() - (ageMax + 1) * YEAR_MS));
  // within the distance of my location; who has no location is at no distance
  const distance = ui.get('settingsDiscoveryDistance'), mine = distance > 0 && await locationOf(ui);
  if (mine && mine.get('geo')) q.containedIn('objectId', (await new Parse.Query('Location').withinKilometers('geo', mine.get('geo'), distance).limit(10000).find(M)).map((l) => l.get('userInfo').id));
  return q;
}

async function upsertFollower(ctx, target) {
  return new Parse.Query('Follower').equalTo('user', ctx.user).equalTo('targetUserInfo', target).first(M);
}

const followerOut = async (f, ctx, who) => ({ id: f.id, createdAt: iso(f.createdAt), discoveryUser: await discoveryUser(f.get(who), ctx) });

// ------------------------------------------------------------- resolvers

const Query = {
  getServerTime: () => new Date().toISOString(),

  discoveryUser: async (_, { targetUserInfoId }, ctx) => { me(ctx); return discoveryUser(await targetInfo(ctx, targetUserInfoId), ctx); },

  discoveryUsersAll: async (_, { page, limit }, ctx) => {
    me(ctx);
    return mapAll(await paging(await discoveryQuery(ctx), page, limit).find(M), (ui) => discoveryUser(ui, ctx));
  },

  discoveryUsersForMatch: async (_, { page, limit, avoidUserInfoIds }, ctx) => {
    me(ctx);
    const rated = await new Parse.Query('Match').equalTo('user', ctx.user).equalTo('portal', ctx.portal).limit(10000).find(M);
    const avoid = [...(avoidUserInfoIds || []).filter(Boolean), ...rated.map((m) => m.get('targetUserInfo').id)];
    const q = await discoveryQuery(ctx);
    if (avoid.length) q.notContainedIn('objectId', avoid);
    return mapAll(await paging(q, page, limit).find(M), (ui) => discoveryUser(ui, ctx));
  },

  getConversation: async (_, { id }, ctx) => conversationOut(await myConversation(ctx, id), ctx),

  findConversations: async (_, { limit, newer, lastMessageReceivedAt }, ctx) => {
    me(ctx);
    const q = myConversationsQuery(ctx).descending('lastMessageReceivedAt').limit(limit > 0 ? limit : 20);
    const at = dateArg(lastMessageReceivedAt);
    if (at) (newer ? q.greaterThan('lastMessageReceivedAt', at) : q.lessThan('lastMessageReceivedAt', at));
    const rows = (await q.find(M)).filter((c) => visibleTo(c, ctx.user.id));
    return mapAll(rows, (c) => conversationOut(c, ctx));
  },

  findUnreadConversations: async (_, { limit }, ctx) => {
    me(ctx);
    const rows = (await myConversationsQuery(ctx).descending('lastMessageReceivedAt').limit(1000).find(M))
      .filter((c) => visibleTo(c, ctx.user.id) && ((c.get('unreadMessagesCount') || {})[ctx.user.id] || 0) > 0).slice(0, limit > 0 ? limit : 20);
    return mapAll(rows, (c) => conversationOut(c, ctx));
  },

  countUnreadConversations: async (_, __, ctx) => {
    me(ctx);
    return (await myConversationsQuery(ctx).limit(1000).find(M)).filter((c) => visibleTo(c, ctx.user.id) && ((c.get('unreadMessagesCount') || {})[ctx.user.id] || 0) > 0).length;
  },

  createMessage: async (_, { conversationId, timestamp, type, body, photoId, videoId }, ctx) => {
    const c = await myConversation(ctx, conversationId);
    if (c.get('blocked')) fail('Conversation is blocked');
    const partner = (c.get('users') || []).find((u) => u.id !== ctx.user.id);
    if (partner && await isBlockedBetween(c.get('portal'), ptr('_User', ctx.user.id), ptr('_User', partner.id))) fail('User is blocked');
    const m = new Parse.Object('Message');
    m.set({ user: ptr('_User', ctx.user.id), type, conversation: c, timestamp: dateArg(timestamp) || new Date() });
    if (body != null) m.set('body', body);
    if (photoId) m.set('photo', ptr('Photo', photoId));
    if (videoId) m.set('video', ptr('Video', videoId));
    const acl = new Parse.ACL(); (c.get('users') || []).forEach((u) => acl.setReadAccess(u.id, true)); m.setACL(acl);
    await m.save(null, M); // afterSave Message updates the conversation and emits newMessage to the partner
    return messageOut(await new Parse.Query('Message').include(['photo', 'video']).get(m.id, M));
  },

  findMessages: async (_, { conversationId, types, newer, lastMessageCreatedAt, limit }, ctx) => {
    const c = await myConversation(ctx, conversationId);
    const q = new Parse.Query('Message').equalTo('conversation', c).include(['photo', 'video']).descending('createdOnServerAt').limit(limit > 0 ? limit : 20);
    if (types && types.length) q.containedIn('type', types.filter(Boolean));
    const hiddenAt = (c.get('lastMessageHiddenAt') || {})[ctx.user.id];
    if (hiddenAt) q.greaterThan('createdOnServerAt', new Date(hiddenAt.iso || hiddenAt));
    const at = dateArg(lastMessageCreatedAt);
    if (at) (newer ? q.greaterThan('createdOnServerAt', at) : q.lessThan('createdOnServerAt', at));
    return (await q.find(M)).map(messageOut);
  },

  findUnreadMessages: async (_, { conversationId, types, limit }, ctx) => {
    const c = await myConversation(ctx, conversationId);
    const unread = (c.get('unreadMessagesCount') || {})[ctx.user.id] || 0;
    if (!unread) return [];
    const q = new Parse.Query('Message').equalTo('conversation', c).notEqualTo('user', ctx.user).include(['photo', 'video'])
      .descending('createdOnServerAt').limit(Math.min(unread, limit > 0 ? limit : 20));
    if (types && types.length) q.containedIn('type', types.filter(Boolean));
    return (await q.find(M)).map(messageOut);
  },

  getFeedPost: async (_, { id }, ctx) => {
    me(ctx);
    const p = await new Parse.Query('FeedPost').include('photo').equalTo('objectId', id).first(M);
    return p ? feedPostOut(p, ctx) : null;
  },

  findMyWallFeedPosts: async (_, { page, limit, types }, ctx) => {
    me(ctx);
    const follows = await new Parse.Query('Follower').equalTo('user', ctx.user).equalTo('portal', ctx.portal).limit(10000).find(M);
    const q = new Parse.Query('FeedPost').equalTo('portal', ctx.portal).notEqualTo('hidden', true).containedIn('user', [ctx.user, ...follows.map((f) => f.get('target'))])
      .include('photo').descending('publishedAt');
    if (types && types.length) q.containedIn('type', types.filter(Boolean));
    return mapAll(await paging(q, page, limit).find(M), (p) => feedPostOut(p, ctx));
  },

  findFeedPosts: async (_, { targetUserInfoId, page, limit, types }, ctx) => {
    me(ctx);
    const t = await targetInfo(ctx, targetUserInfoId);
    const q = new Parse.Query('FeedPost').equalTo('portal', t.get('portal')).equalTo('user', t.get('user')).notEqualTo('hidden', true).include('photo').descending('publishedAt');
    if (types && types.length) q.containedIn('type', types.filter(Boolean));
    return mapAll(await paging(q, page, limit).find(M), (p) => feedPostOut(p, ctx));
  },

  likeExists: async (_, { feedPostId }, ctx) => {
    me(ctx);
    return (await new Parse.Query('Like').equalTo('user', ctx.user).equalTo('feedPost', ptr('FeedPost', feedPostId)).count(M)) > 0;
  },

  followerExists: async (_, { targetUserInfoId }, ctx) => {
    me(ctx);
    return !!(await upsertFollower(ctx, ptr('UserInfo', targetUserInfoId)));
  },

  findMyFollowers: async (_, { page, limit }, ctx) => {
    me(ctx);
    const q = new Parse.Query('Follower').equalTo('targetUserInfo', ctx.userInfo).include(['userInfo', 'userInfo.user', 'userInfo.user.profilePhoto']).descending('createdAt');
    return mapAll(await paging(q, page, limit).find(M), (f) => followerOut(f, ctx, 'userInfo'));
  },

  findFollowers: async (_, { targetUserInfoId, page, limit }, ctx) => {
    me(ctx);
    const q = new Parse.Query('Follower').equalTo('targetUserInfo', ptr('UserInfo', targetUserInfoId)).include(['userInfo', 'userInfo.user', 'userInfo.user.profilePhoto']).descending('createdAt');
    return mapAll(await paging(q, page, limit).find(M), (f) => followerOut(f, ctx, 'userInfo'));
  },

  // A like (likes=true) or a pass (likes=false) on a user; two likes that meet make a match for both.
  createMatch: async (_, { targetUserInfoId, likes }, ctx) => {
    me(ctx);
    const t = await targetInfo(ctx, targetUserInfoId);
    let mine = await new Parse.Query('Match').equalTo('user', ctx.user).equalTo('targetUserInfo', t).first(M);
    if (!mine) {
      mine = new Parse.Object('Match');
      mine.set({ user: ptr('_User', ctx.user.id), target: t.get('user'), portal: ctx.portal, userInfo: ctx.userInfo, targetUserInfo: t, matches: false });
      const acl = new Parse.ACL(); acl.setReadAccess(ctx.user.id, true); acl.setReadAccess(t.get('user').id, true); mine.setACL(acl);
    }
    mine.set('likes', !!likes);
    const theirs = await new Parse.Query('Match').equalTo('user', t.get('user')).equalTo('targetUserInfo', ctx.userInfo).equalTo('likes', true).first(M);
    if (likes && theirs && !theirs.get('matches')) {
      const now = new Date();
      mine.set({ matches: true, matchesAt: now }); theirs.set({ matches: true, matchesAt: now });
      await Parse.Object.saveAll([mine, theirs], M);
      ctx.userInfo.increment('matchesCount'); t.increment('matchesCount');
      await Parse.Object.saveAll([ctx.userInfo, t], M);
      await notify({ type: 'newMatch', actor: ctx.user, target: t.get('user'), portal: ctx.portal, extra: { userId: ctx.user.id, userInfoId: ctx.userInfo.id } });
      await notify({ type: 'newMatch', actor: t.get('user'), target: ctx.user, portal: ctx.portal, extra: { userId: t.get('user').id, userInfoId: t.id } });
    } else {
      if (!likes && mine.get('matches')) mine.set('matches', false);
      await mine.save(null, M);
    }
    return { id: mine.id, matches: !!mine.get('matches'), matchesAt: iso(mine.get('matchesAt')), createdAt: iso(mine.createdAt), updatedAt: iso(mine.updatedAt) };
  },

  findMatches: async (_, { page, limit }, ctx) => {
    me(ctx);
    const q = new Parse.Query('Match').equalTo('user', ctx.user).equalTo('portal', ctx.portal).equalTo('matches', true)
      .include(['targetUserInfo', 'targetUserInfo.user', 'targetUserInfo.user.profilePhoto']).descending('matchesAt');
    return mapAll(await paging(q, page, limit).find(M), async (m) => ({ id: m.id, matches: true, matchesAt: iso(m.get('matchesAt')), createdAt: iso(m.createdAt), updatedAt: iso(m.updatedAt), discoveryUser: await discoveryUser(m.get('targetUserInfo'), ctx) }));
  },

  findLikedMe: async (_, { page, limit }, ctx) => {
    me(ctx);
    const q = new Parse.Query('Match').equalTo('targetUserInfo', ctx.userInfo).equalTo('likes', true).notEqualTo('matches', true)
      .include(['userInfo', 'userInfo.user', 'userInfo.user.profilePhoto']).descending('updatedAt');
    return mapAll(await paging(q, page, limit).find(M), async (m) => ({ id: m.id, matches: false, matchesAt: null, createdAt: iso(m.createdAt), updatedAt: iso(m.updatedAt), discoveryUser: await discoveryUser(m.get('userInfo'), ctx) }));
  },

  countUnseenMatches: async (_, __, ctx) => {
    me(ctx);
    const q = new Parse.Query('Match').equalTo('user', ctx.user).equalTo('portal', ctx.portal).equalTo('matches', true);
    if (ctx.userInfo.get('matchesLastSeenAt')) q.greaterThan('matchesAt', ctx.userInfo.get('matchesLastSeenAt'));
    return q.count(M);
  },

  countUnseenNotifications: async (_, { types }, ctx) => {
    me(ctx);
    const q = new Parse.Query('Notification').equalTo('target', ctx.user).equalTo('portal', ctx.portal).notEqualTo('seen', true);
    if (types && types.length) q.containedIn('type', types);
    if (ctx.userInfo.get('lastNotificationsSeenAt')) q.greaterThan('lastUpdatedAt', ctx.userInfo.get('lastNotificationsSeenAt'));
    return q.count(M);
  },

  // The home's notifications badge: what the notifications screen holds unseen, i.e. the unseen notifications
  // since the screen was last opened plus the unseen matches (the home refreshes it on newMatch and MATCHES_SEEN).
  countTotalUnseenNotifications: async (_, args, ctx) =>
    (await Query.countUnseenNotifications(_, args, ctx)) + (await Query.countUnseenMatches(_, args, ctx)),

  createProfileVisited: async (_, { targetUserInfoId }, ctx) => {
    me(ctx);
    const t = await targetInfo(ctx, targetUserInfoId);
    if (t.get('user').id === ctx.user.id) fail('Cannot visit your own profile');
    let v = await new Parse.Query('ProfileVisited').equalTo('user', ctx.user).equalTo('targetUserInfo', t).first(M);
    if (!v) {
      v = new Parse.Object('ProfileVisited');
      v.set({ portal: ctx.portal, user: ptr('_User', ctx.user.id), userInfo: ctx.userInfo, target: t.get('user'), targetUserInfo: t });
      const acl = new Parse.ACL(); acl.setReadAccess(ctx.user.id, true); acl.setReadAccess(t.get('user').id, true); v.setACL(acl);
    }
    v.set('lastVisitAt', new Date());
    await v.save(null, M);
    if (t.get('settingsNotificationNewProfileVisits') !== false) await notify({ type: 'newProfileVisited', actor: ctx.user, target: t.get('user'), portal: ctx.portal });
    return { id: v.id, lastVisitAt: iso(v.get('lastVisitAt')) };
  },

  findProfileVisited: async (_, { page, limit }, ctx) => {
    me(ctx);
    const q = new Parse.Query('ProfileVisited').equalTo('targetUserInfo', ctx.userInfo).include(['userInfo', 'userInfo.user', 'userInfo.user.profilePhoto']).descending('lastVisitAt');
    return mapAll(await paging(q, page, limit).find(M), async (v) => ({ id: v.id, lastVisitAt: iso(v.get('lastVisitAt')), discoveryUser: await discoveryUser(v.get('userInfo'), ctx) }));
  },

  findProfilePhotos: async (_, { targetUserInfoId, page, limit }, ctx) => {
    me(ctx);
    const t = await targetInfo(ctx, targetUserInfoId);
    const q = new Parse.Query('Photo').equalTo('type', 'profilePhoto').equalTo('user', t.get('user')).notEqualTo('hidden', true).notEqualTo('deleted', true).descending('createdAt');
    return (await paging(q, page, limit, 50).find(M)).map(photoOut);
  },

  findConversationPhotos: async (_, { conversationId, page, limit }, ctx) => {
    const c = await myConversation(ctx, conversationId);
    const q = new Parse.Query('Message').equalTo('conversation', c).equalTo('type', 'photo').exists('photo').include('photo').descending('createdOnServerAt');
    return (await paging(q, page, limit, 50).find(M)).map((m) => photoOut(m.get('photo'))).filter(Boolean);
  },

  isUserBlocked: async (_, { targetUserInfoId }, ctx) => {
    me(ctx);
    return (await new Parse.Query('Blocked').equalTo('user', ctx.user).equalTo('targetUserInfo', ptr('UserInfo', targetUserInfoId)).equalTo('type', 'user').count(M)) > 0;
  },
};

async function setConvUserMap(ctx, id, field, value) {
  const c = await myConversation(ctx, id);
  c.set(field, { ...(c.get(field) || {}), [ctx.user.id]: value });
  await c.save(null, M);
  return conversationOut(c, ctx);
}

const Mutation = {
  createConversation: async (_, { targetUserInfoId }, ctx) => {
    me(ctx);
    const t = await targetInfo(ctx, targetUserInfoId);
    if (t.get('user').id === ctx.user.id) fail('Cannot talk to yourself');
    let c = await new Parse.Query('Conversation').equalTo('type', 'normal').equalTo('portal', t.get('portal'))
      .containsAll('users', [ptr('_User', ctx.user.id), t.get('user')]).include(convIncludes).first(M);
    if (!c) {
      c = new Parse.Object('Conversation');
      c.set({ type: 'normal', visibility: 'private', users: [ptr('_User', ctx.user.id), t.get('user')], portal: t.get('portal'), messagesCount: 0, blocked: false, hidden: false, unreadMessagesCount: {}, lastMessageHiddenAt: {}, lastMessageReceivedAt: new Date() });
      const acl = new Parse.ACL(); acl.setReadAccess(ctx.user.id, true); acl.setReadAccess(t.get('user').id, true); c.setACL(acl);
      await c.save(null, M);
      c = await new Parse.Query('Conversation').include(convIncludes).get(c.id, M);
    }
    return conversationOut(c, ctx);
  },
  updateConversationLastMessageReadAt: async (_, { id }, ctx) => {
    const c = await myConversation(ctx, id);
    c.set('unreadMessagesCount', { ...(c.get('unreadMessagesCount') || {}), [ctx.user.id]: 0 });
    c.set('lastMessageReadAt', { ...(c.get('lastMessageReadAt') || {}), [ctx.user.id]: new Date() });
    await c.save(null, M);
    return conversationOut(c, ctx);
  },
  updateConversationLastMessageHiddenAt: (_, { id }, ctx) => setConvUserMap(ctx, id, 'lastMessageHiddenAt', new Date()),
  hideConversation: async (_, { id }, ctx) => {
    const c = await myConversation(ctx, id);
    c.set('hiddenFor', { ...(c.get('hiddenFor') || {}), [ctx.user.id]: true });
    c.set('lastMessageHiddenAt', { ...(c.get('lastMessageHiddenAt') || {}), [ctx.user.id]: new Date() });
    c.set('unreadMessagesCount', { ...(c.get('unreadMessagesCount') || {}), [ctx.user.id]: 0 });
    await c.save(null, M);
    return conversationOut(c, ctx);
  },

  createFollower: async (_, { targetUserInfoId }, ctx) => {
    me(ctx);
    const t = await targetInfo(ctx, targetUserInfoId);
    if (t.get('user').id === ctx.user.id) fail('Cannot follow yourself');
    let f = await upsertFollower(ctx, t);
    if (!f) {
      f = new Parse.Object('Follower');
      f.set({ user: ptr('_User', ctx.user.id), userInfo: ctx.userInfo, target: t.get('user'), targetUserInfo: t, portal: t.get('portal') });
      f.setACL(new Parse.ACL({ '*': { read: true } }));
      await f.save(null, M);
      t.increment('followersCount'); await t.save(null, M);
      const u = await new Parse.Query(Parse.User).include('profilePhoto').get(ctx.user.id, M);
      const pp = u.get('profilePhoto');
      await notify({ type: 'newFollower', actor: ctx.user, target: t.get('user'), portal: t.get('portal'),
        extra: { profilePhotoUrl: pp ? fileUrl(pp.get('thumbnail')) || '' : '', displayName: u.get('displayName') || '' } });
    }
    return { id: f.id, createdAt: iso(f.createdAt) };
  },
  deleteFollower: async (_, { targetUserInfoId }, ctx) => {
    me(ctx);
    const t = await targetInfo(ctx, targetUserInfoId);
    const f = await upsertFollower(ctx, t);
    if (!f) fail('Not following this user');
    const out = { id: f.id, createdAt: iso(f.createdAt) };
    await f.destroy(M);
    t.set('followersCount', Math.max(0, (t.get('followersCount') || 0) - 1)); await t.save(null, M);
    return out;
  },

  createLike: async (_, { feedPostId }, ctx) => {
    me(ctx);
    const post = await new Parse.Query('FeedPost').include('photo').get(feedPostId, M);
    let like = await new Parse.Query('Like').equalTo('user', ctx.user).equalTo('feedPost', post).first(M);
    if (!like) {
      like = new Parse.Object('Like');
      like.set({ user: ptr('_User', ctx.user.id), userInfo: ctx.userInfo, feedPost: post, portal: post.get('portal') });
      like.setACL(new Parse.ACL({ '*': { read: true } }));
      await like.save(null, M);
      post.increment('likesCount'); await post.save(null, M);
      if (post.get('photo')) { const ph = ptr('Photo', post.get('photo').id); ph.increment('likesCount'); await ph.save(null, M); }
      const u = await new Parse.Query(Parse.User).include('profilePhoto').get(ctx.user.id, M);
      const pp = u.get('profilePhoto');
      await notify({ type: 'newLike', actor: ctx.user, target: post.get('user'), portal: post.get('portal'),
        extra: { feedPostId: post.id, profilePhotoUrl: pp ? fileUrl(pp.get('thumbnail')) || '' : '', displayName: u.get('displayName') || '', feedPostType: post.get('type') || '' } });
    }
    return { id: like.id, createdAt: iso(like.createdAt) };
  },
  deleteLike: async (_, { feedPostId }, ctx) => {
    me(ctx);
    const post = await new Parse.Query('FeedPost').get(feedPostId, M);
    const like = await new Parse.Query('Like').equalTo('user', ctx.user).equalTo('feedPost', post).first(M);
    if (!like) fail('No like on this post');
    const out = { id: like.id, createdAt: iso(like.createdAt) };
    await like.destroy(M);
    post.set('likesCount', Math.max(0, (post.get('likesCount') || 0) - 1)); await post.save(null, M);
    if (post.get('photo')) { const ph = await new Parse.Query('Photo').get(post.get('photo').id, M); ph.set('likesCount', Math.max(0, (ph.get('likesCount') || 0) - 1)); await ph.save(null, M); }
    return out;
  },

  updateMatchesLastSeenAt: async (_, __, ctx) => {
    me(ctx);
    ctx.userInfo.set('matchesLastSeenAt', new Date()); await ctx.userInfo.save(null, M);
    return true;
  },

  updateNotificationAsSeen: async (_, { id }, ctx) => {
    me(ctx);
    const n = await new Parse.Query('Notification').get(id, M);
    if (n.get('target').id !== ctx.user.id) fail('Not your notification');
    n.set('seen', true); await n.save(null, M);
    return { id: n.id, type: n.get('type'), seen: true };
  },
  updateLastNotificationsSeenAt: async (_, __, ctx) => {
    me(ctx);
    ctx.userInfo.set('lastNotificationsSeenAt', new Date()); await ctx.userInfo.save(null, M);
    return true;
  },

  updateMyLocation: async (_, { latitude, longitude, countryCode, country, city }, ctx) => {
    me(ctx);
    let loc = await locationOf(ctx.userInfo);
    if (!loc) {
      loc = new Parse.Object('Location');
      loc.set({ userInfo: ctx.userInfo, user: ptr('_User', ctx.user.id), portal: ctx.portal });
      const acl = new Parse.ACL(); acl.setReadAccess(ctx.user.id, true); loc.setACL(acl);
    }
    if (latitude != null && longitude != null) loc.set('geo', new Parse.GeoPoint(latitude, longitude));
    loc.set({ countryCode: countryCode ?? null, country: country ?? null, city: city ?? null });
    await loc.save(null, M);
    const g = loc.get('geo');
    return { id: loc.id, latitude: g ? g.latitude : null, longitude: g ? g.longitude : null, countryCode: loc.get('countryCode'), country: loc.get('country'), city: loc.get('city'), updatedAt: iso(loc.updatedAt) };
  },

  blockUser: async (_, { targetUserInfoId }, ctx) => {
    me(ctx);
    const t = await targetInfo(ctx, targetUserInfoId);
    if (t.get('user').id === ctx.user.id) fail('Cannot block yourself');
    const exists = await new Parse.Query('Blocked').equalTo('user', ctx.user).equalTo('targetUserInfo', t).equalTo('type', 'user').first(M);
    if (!exists) {
      const b = new Parse.Object('Blocked');
      b.set({ portal: t.get('portal'), user: ptr('_User', ctx.user.id), target: t.get('user'), type: 'user', userInfo: ctx.userInfo, targetUserInfo: t });
      const acl = new Parse.ACL(); acl.setReadAccess(ctx.user.id, true); b.setACL(acl);
      await b.save(null, M);
    }
    return true;
  },
  unblockUser: async (_, { targetUserInfoId }, ctx) => {
    me(ctx);
    const rows = await new Parse.Query('Blocked').equalTo('user', ctx.user).equalTo('targetUserInfo', ptr('UserInfo', targetUserInfoId)).equalTo('type', 'user').find(M);
    await Parse.Object.destroyAll(rows, M);
    return true;
  },
};

module.exports = { resolvers: { Query, Mutation }, context };
