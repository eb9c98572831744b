// Cloud Code of the local backend: the 25 Cloud functions the app calls (libs/ParseCloudFunction.java,
// base/cloud/ConversationController.kt) and the triggers that keep the fields the client only reads
// (counts, last message, keywords, latest photos) up to date. Everything runs with the master key after
// checking that the caller (request.user) may do it.
const { emit } = require('../socket');

const M = { useMasterKey: true };
const PAGE = 20;
const ptr = (className, id) => { const o = new Parse.Object(className); o.id = id; return o; };
const fileUrl = (f) => (f && typeof f.url === 'function' ? f.url() : null);
const intParam = (v, d = 0) => { const n = parseInt(v, 10); return Number.isNaN(n) ? d : n; };
const iso = (d) => (d ? new Date(d).toISOString() : null);

function requireUser(req) {
  if (!req.user) throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'A logged user is required');
  return req.user;
}

function publicReadAcl(owner) {
  const acl = new Parse.ACL();
  acl.setPublicReadAccess(true);
  if (owner) acl.setWriteAccess(owner.id, true);
  return acl;
}

const userInfoDefaults = {
  replyCount: 0, online: false, sys: false, banned: false, admin: false, matchesCount: 0, followersCount: 0, premium: 0,
  settingsVibrationEnable: true, settingsLedEnable: true, settingsSoundsEnable: true, settingsShowLastActiveAt: true,
  settingsDiscoveryEnable: true, settingsDiscoveryShowMen: true, settingsDiscoveryShowWomen: true, settingsDiscoveryDistance: -1,
  settingsDiscoveryAgeMin: -1, settingsDiscoveryAgeMax: -1,
  settingsNotificationNewTopics: true, settingsNotificationPrivateMessage: true, settingsNotificationNewProfileVisits: true,
  settingsNotificationConversationGroupMessage: true,
};

// The UserInfo of a user in a portal (one per pair), created with the defaults when missing.
async function userInfoFor(user, portal) {
  const found = await new Parse.Query('UserInfo').equalTo('user', user).equalTo('portal', portal).first(M);
  if (found) return found;
  const ui = new Parse.Object('UserInfo');
  ui.set({ ...userInfoDefaults, user: ptr('_User', user.id), portal: ptr('Portal', portal.id), lastActiveAt: new Date() });
  if (user.get && user.get('gender')) ui.set('gender', user.get('gender'));
  if (user.get && user.get('ageRangeMin') !== undefined) ui.set('ageRangeMin', user.get('ageRangeMin'));
  ui.setACL(publicReadAcl());
  return ui.save(null, M);
}

async function ensureUserInfos(user) {
  const portals = await new Parse.Query('Portal').find(M);
  for (const p of portals) await userInfoFor(user, p);
}

async function myUserInfo(req, portalId) {
  const user = requireUser(req);
  if (!portalId) throw new Parse.Error(Parse.Error.INVALID_QUERY, 'portalId is required');
  return userInfoFor(user, ptr('Portal', portalId));
}

async function requireAdmin(req, portalId) {
  const ui = await myUserInfo(req, portalId);
  if (!ui.get('admin')) throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'Only portal admins may do this');
  return ui;
}

// A Notification for `target` (a _User) plus the socket payload on the target's UserInfo channel.
async function notify({ type, actor, target, portal, topic, extra = {} }) {
  if (!target || (actor && actor.id === target.id)) return null;
  const n = new Parse.Object('Notification');
  n.set({ type, user: actor ? ptr('_User', actor.id) : undefined, target: ptr('_User', target.id), portal: ptr('Portal', portal.id), seen: false, lastUpdatedAt: new Date() });
  if (topic) n.set('topic', ptr('Topic', topic.id));
  const acl = new Parse.ACL(); acl.setReadAccess(target.id, true); n.setACL(acl);
  await n.save(null, M);
  const targetInfo = await new Parse.Query('UserInfo').equalTo('user', ptr('_User', target.id)).equalTo('portal', ptr('Portal', portal.id)).first(M);
  if (targetInfo) emit(targetInfo.id, { type, notificationId: n.id, ...extra });
  return n;
}

// ---------------------------------------------------------------- triggers
// After-save work is logged, never thrown: parse-server cannot log a failed trigger on an object holding a File.
const safe = (name, fn) => async (req) => { try { await fn(req); } catch (e) { console.error(`afterSave ${name} ${req.object.id}: ${e.stack || e}`); } };

Parse.Cloud.afterSave(Parse.User, safe('_User', async (req) => {
  if (!req.original) await ensureUserInfos(req.object);
}));

Parse.Cloud.beforeSave('Topic', (req) => {
  const t = req.object;
  const words = `${t.get('title') || ''} ${t.get('body') || ''}`.split(/\s+/).filter(Boolean);
  t.set('keywords', [...new Set(words.flatMap((w) => [w, w.toLowerCase()]))]);
  if (!req.original) t.set({ viewsCount: 0, favoritesCount: 0, repliesCount: 0, photosCount: t.get('photosCount') || 0, hidden: !!t.get('hidden') });
});

Parse.Cloud.afterSave('Topic', safe('Topic', async (req) => {
  if (req.original) return;
  const t = req.object;
  const user = t.get('user') || req.user;
  if (!user || !t.get('portal')) return;
  const ui = await userInfoFor(user, t.get('portal'));
  if (!t.get('userInfo')) { const tp = ptr('Topic', t.id); tp.set('userInfo', ui); await tp.save(null, M); }
  ui.set('latestTopics', [ptr('Topic', t.id), ...(ui.get('latestTopics') || []).filter((x) => x.id !== t.id)].slice(0, 5));
  await ui.save(null, M);
  const post = new Parse.Object('FeedPost');
  post.set({ type: 'topic', portal: t.get('portal'), user: ptr('_User', user.id), userInfo: ui, topic: ptr('Topic', t.id), ageRangeMin: (await new Parse.Query(Parse.User).get(user.id, M)).get('ageRangeMin') ?? 0, sticky: false, publishedAt: new Date(), hidden: false, likesCount: 0, commentsCount: 0 });
  post.setACL(publicReadAcl());
  await post.save(null, M);
}));

Parse.Cloud.beforeSave('Reply', (req) => {
  if (!req.original) req.object.set({ thumbsUpCount: 0, thumbsDownCount: 0, repliesCount: 0 });
});

Parse.Cloud.afterSave('Reply', safe('Reply', async (req) => {
  if (req.original) return;
  const r = req.object;
  const topic = r.get('topic') && await new Parse.Query('Topic').get(r.get('topic').id, M);
  const user = r.get('user') || req.user;
  if (topic) {
    topic.increment('repliesCount'); topic.set('lastReplyCreatedAt', r.createdAt);
    await topic.save(null, M);
  }
  if (r.get('reply')) { const parent = ptr('Reply', r.get('reply').id); parent.increment('repliesCount'); await parent.save(null, M); }
  const portal = r.get('portal') || (topic && topic.get('portal'));
  if (user && portal) {
    const ui = await userInfoFor(user, portal);
    ui.increment('replyCount'); await ui.save(null, M);
    if (!r.get('userInfo')) { const rp = ptr('Reply', r.id); rp.set('userInfo', ui); await rp.save(null, M); }
    if (topic) await notify({ type: 'newTopicReply', actor: user, target: topic.get('user'), portal, topic });
  }
}));

Parse.Cloud.afterSave('Photo', safe('Photo', async (req) => {
  if (req.original) return;
  const p = req.object;
  if (p.get('type') === 'profilePhoto' && p.get('user')) {
    await refreshProfilePhotos(p.get('user').id);
    if (p.get('portal')) {
      const user = await new Parse.Query(Parse.User).get(p.get('user').id, M);
      const post = new Parse.Object('FeedPost');
      post.set({ type: 'profilePhoto', portal: p.get('portal'), user, userInfo: await userInfoFor(user, p.get('portal')), photo: ptr('Photo', p.id), ageRangeMin: user.get('ageRangeMin') ?? 0, sticky: false, publishedAt: new Date(), hidden: false, likesCount: 0, commentsCount: 0 });
      post.setACL(publicReadAcl());
      await post.save(null, M);
    }
  } else if (p.get('type') === 'topic' && p.get('topic')) {
    const topic = await new Parse.Query('Topic').get(p.get('topic').id, M);
    topic.increment('photosCount');
    if (!topic.get('photoPreview')) topic.set('photoPreview', ptr('Photo', p.id));
    await topic.save(null, M);
  }
}));

// latestProfilePhotos / profilePhotosCount of a user, from the Photo rows that are not deleted
async function refreshProfilePhotos(userId) {
  const user = ptr('_User', userId);
  const q = new Parse.Query('Photo').equalTo('user', user).equalTo('type', 'profilePhoto').notEqualTo('hidden', true).notEqualTo('deleted', true);
  const count = await q.count(M);
  const latest = await q.descending('createdAt').limit(5).find(M);
  user.set({ latestProfilePhotos: latest.map((x) => ptr('Photo', x.id)), profilePhotosCount: count });
  await user.save(null, M);
  return { count, latest };
}

Parse.Cloud.beforeSave('Message', (req) => {
  if (!req.original) req.object.set('createdOnServerAt', new Date());
});

// A new message updates its conversation (last message, counts, unread per user) and is pushed to the others.
Parse.Cloud.afterSave('Message', safe('Message', async (req) => {
  if (req.original) return;
  const m = req.object;
  const conv = await new Parse.Query('Conversation').get(m.get('conversation').id, M);
  const sender = m.get('user') || req.user;
  const portal = conv.get('portal');
  conv.set({ lastMessage: ptr('Message', m.id), lastMessageReceivedAt: m.get('createdOnServerAt') || new Date() });
  conv.increment('messagesCount');
  if (conv.get('type') === 'group') {
    await conv.save(null, M);
    const members = await new Parse.Query('Member').equalTo('conversation', conv).equalTo('active', true).notEqualTo('user', sender).find(M);
    for (const mem of members) if (mem.get('notificationsEnable') !== false && mem.get('userInfo')) emit(mem.get('userInfo').id, { type: 'newConversationGroupMessage', conversationId: conv.id, messageId: m.id });
    return;
  }
  const unread = { ...(conv.get('unreadMessagesCount') || {}) };
  const others = (conv.get('users') || []).filter((u) => u.id !== sender.id);
  for (const u of others) unread[u.id] = (unread[u.id] || 0) + 1;
  conv.set({ unreadMessagesCount: unread, hiddenFor: {} });
  await conv.save(null, M);
  const senderUser = await new Parse.Query(Parse.User).include('profilePhoto').get(sender.id, M);
  for (const u of others) {
    const ui = await new Parse.Query('UserInfo').equalTo('user', u).equalTo('portal', portal).first(M);
    if (ui) emit(ui.id, { type: 'newMessage', conversationId: conv.id, messageId: m.id,
      extras: { profilePhotoUrl: senderUser.get('profilePhoto') ? fileUrl(senderUser.get('profilePhoto').get('thumbnail')) || '' : '',
        displayName: senderUser.get('displayName') || senderUser.get('name') || '', messageType: m.get('type') || 'text', body: m.get('body') || '' } });
  }
}));

// ---------------------------------------------------------------- 1. users

Parse.Cloud.define('createUserByData', async (req) => {
  const user = requireUser(req);
  const p = req.params;
  const u = await new Parse.Query(Parse.User).get(user.id, M);
  if (p.email && !u.get('email')) u.set('email', p.email);
  if (p.name) u.set('name', p.firstName ? p.firstName : p.name);
  if (p.lastName) u.set('lastName', p.lastName);
  const displayName = p.firstName || p.name || u.get('displayName') || (p.email || u.get('email') || u.get('username') || '').split('@')[0];
  u.set('displayName', displayName);
  if (p.gender === 'male' || p.gender === 'female') u.set('gender', p.gender);
  if (p.ageRangeMin !== undefined) u.set('ageRangeMin', intParam(p.ageRangeMin));
  if (p.photoUrl) u.set('photoUrl', p.photoUrl);
  let portal = null;
  if (p.portalId) {
    portal = await new Parse.Query('Portal').get(p.portalId, M);
    if (portal.get('language')) u.set('language', portal.get('language'));
  }
  u.set('profileCreated', true);
  await u.save(null, M);
  await ensureUserInfos(u);
  if (portal) {
    const ui = await userInfoFor(u, portal);
    if (u.get('gender')) ui.set('gender', u.get('gender'));
    if (u.get('ageRangeMin') !== undefined) ui.set('ageRangeMin', u.get('ageRangeMin'));
    ui.set('lastActiveAt', new Date());
    await ui.save(null, M);
  }
  return new Parse.Query(Parse.User).include('profilePhoto').include('language').get(u.id, M);
});

// ---------------------------------------------------------------- 2-8. topics, favorites, thumbs

Parse.Cloud.define('createFavoriteTopic', async (req) => {
  const user = requireUser(req);
  const topic = await new Parse.Query('Topic').get(req.params.topicId, M);
  const portal = req.params.portalId ? ptr('Portal', req.params.portalId) : topic.get('portal');
  let fav = await new Parse.Query('Favorite').equalTo('user', user).equalTo('topic', topic).first(M);
  if (!fav) {
    fav = new Parse.Object('Favorite');
    fav.set({ portal, user, type: 'topic', topic, hidden: false });
    const acl = new Parse.ACL(); acl.setReadAccess(user.id, true); fav.setACL(acl);
    await fav.save(null, M);
    topic.increment('favoritesCount'); await topic.save(null, M);
    await notify({ type: 'newTopicFavorite', actor: user, target: topic.get('user'), portal, topic });
  } else if (fav.get('hidden')) {
    fav.set('hidden', false); await fav.save(null, M);
    topic.increment('favoritesCount'); await topic.save(null, M);
  }
  return { favoriteId: fav.id, topicId: topic.id, favoritesCount: topic.get('favoritesCount') || 0 };
});

Parse.Cloud.define('removeFavoriteTopic', async (req) => {
  const user = requireUser(req);
  const topic = await new Parse.Query('Topic').get(req.params.topicId, M);
  const favs = await new Parse.Query('Favorite').equalTo('user', user).equalTo('topic', topic).notEqualTo('hidden', true).find(M);
  if (favs.length) {
    await Parse.Object.destroyAll(favs, M);
    topic.set('favoritesCount', Math.max(0, (topic.get('favoritesCount') || 0) - favs.length));
    await topic.save(null, M);
  }
  return { topicId: topic.id, removed: favs.length, favoritesCount: topic.get('favoritesCount') || 0 };
});

async function applyThumb(reply, positive, delta) {
  reply.set(positive ? 'thumbsUpCount' : 'thumbsDownCount', Math.max(0, (reply.get(positive ? 'thumbsUpCount' : 'thumbsDownCount') || 0) + delta));
}

Parse.Cloud.define('createThumbReply', async (req) => {
  const user = requireUser(req);
  const reply = await new Parse.Query('Reply').get(req.params.replyId, M);
  const positive = String(req.params.positive) === '1' || req.params.positive === true;
  let thumb = await new Parse.Query('Thumb').equalTo('user', user).equalTo('reply', reply).first(M);
  if (thumb) {
    if (thumb.get('positive') !== positive) { await applyThumb(reply, thumb.get('positive'), -1); await applyThumb(reply, positive, 1); thumb.set('positive', positive); }
  } else {
    thumb = new Parse.Object('Thumb');
    thumb.set({ user, reply, positive });
    const acl = new Parse.ACL(); acl.setReadAccess(user.id, true); thumb.setACL(acl);
    await applyThumb(reply, positive, 1);
    const topic = reply.get('topic');
    if (reply.get('portal') || topic) {
      const portal = reply.get('portal') || (await new Parse.Query('Topic').get(topic.id, M)).get('portal');
      await notify({ type: 'newTopicReplyVote', actor: user, target: reply.get('user'), portal, topic });
    }
  }
  await thumb.save(null, M); await reply.save(null, M);
  return { thumbId: thumb.id, replyId: reply.id, positive, thumbsUpCount: reply.get('thumbsUpCount') || 0, thumbsDownCount: reply.get('thumbsDownCount') || 0 };
});

Parse.Cloud.define('updateThumbReply', async (req) => {
  const user = requireUser(req);
  const reply = await new Parse.Query('Reply').get(req.params.replyId, M);
  const positive = String(req.params.positive) === '1' || req.params.positive === true;
  const thumb = await new Parse.Query('Thumb').equalTo('user', user).equalTo('reply', reply).first(M);
  if (!thumb) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'No thumb on this reply');
  if (thumb.get('positive') !== positive) {
    await applyThumb(reply, thumb.get('positive'), -1); await applyThumb(reply, positive, 1);
    thumb.set('positive', positive);
    await thumb.save(null, M); await reply.save(null, M);
  }
  return { thumbId: thumb.id, replyId: reply.id, positive, thumbsUpCount: reply.get('thumbsUpCount') || 0, thumbsDownCount: reply.get('thumbsDownCount') || 0 };
});

Parse.Cloud.define('removeThumbReply', async (req) => {
  const user = requireUser(req);
  const reply = await new Parse.Query('Reply').get(req.params.replyId, M);
  const thumbs = await new Parse.Query('Thumb').equalTo('user', user).equalTo('reply', reply).find(M);
  for (const t of thumbs) await applyThumb(reply, t.get('positive'), -1);
  await Parse.Object.destroyAll(thumbs, M); await reply.save(null, M);
  return { replyId: reply.id, removed: thumbs.length, thumbsUpCount: reply.get('thumbsUpCount') || 0, thumbsDownCount: reply.get('thumbsDownCount') || 0 };
});

Parse.Cloud.define('incrementTopicViews', async (req) => {
  const topic = await new Parse.Query('Topic').get(req.params.topicId, M);
  topic.increment('viewsCount');
  await topic.save(null, M);
  return { topicId: topic.id, viewsCount: topic.get('viewsCount') };
});

Parse.Cloud.define('archiveTopic', async (req) => {
  const user = requireUser(req);
  const topic = await new Parse.Query('Topic').get(req.params.topicId, M);
  const portalId = req.params.portalId || topic.get('portal').id;
  if (!topic.get('user') || topic.get('user').id !== user.id) await requireAdmin(req, portalId);
  topic.set('hidden', true);
  await topic.save(null, M);
  const posts = await new Parse.Query('FeedPost').equalTo('topic', topic).find(M);
  posts.forEach((p) => p.set('hidden', true));
  await Parse.Object.saveAll(posts, M);
  return { topicId: topic.id, hidden: true };
});

// ---------------------------------------------------------------- 9-10. unread counts

async function unreadGroupsCount(user, portalId) {
  const members = await new Parse.Query('Member').equalTo('user', user).equalTo('portal', ptr('Portal', portalId)).equalTo('type', 'conversation').equalTo('active', true).include('conversation').limit(1000).find(M);
  return members.filter((m) => m.get('conversation') && (m.get('conversation').get('messagesCount') || 0) > (m.get('lastConversationMessagesCount') || 0)).length;
}

async function unreadNormalCount(user, portalId) {
  const convs = await new Parse.Query('Conversation').equalTo('type', 'normal').equalTo('portal', ptr('Portal', portalId)).containedIn('users', [user]).greaterThan('messagesCount', 0).notEqualTo('hidden', true).limit(1000).find(M);
  return convs.filter((c) => ((c.get('unreadMessagesCount') || {})[user.id] || 0) > 0 && !(c.get('hiddenFor') || {})[user.id]).length;
}

Parse.Cloud.define('countUnreadConversationGroups', async (req) => unreadGroupsCount(requireUser(req), req.params.portalId));

Parse.Cloud.define('countUnreadConversationsTotal', async (req) => {
  const user = requireUser(req);
  return (await unreadNormalCount(user, req.params.portalId)) + (await unreadGroupsCount(user, req.params.portalId));
});

// ---------------------------------------------------------------- 11-13. settings, photos, online

const settingsFields = new Set(['gender', 'birthday', 'ageRangeMin', 'premium', 'premiumExpiresAt']);
Parse.Cloud.define('updateSettings', async (req) => {
  const user = requireUser(req);
  const { userInfoId, field } = req.params;
  let value = req.params.value;
  if (!field || !(field.startsWith('settings') || settingsFields.has(field))) throw new Parse.Error(Parse.Error.INVALID_KEY_NAME, `Field ${field} cannot be changed`);
  const ui = await new Parse.Query('UserInfo').get(userInfoId, M);
  if (ui.get('user').id !== user.id) throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'Not your UserInfo');
  if (value === 'true' || value === 'false') value = value === 'true';
  else if (value && typeof value === 'object' && value.__type === 'Date') value = new Date(value.iso);
  else if (typeof value === 'string' && /^-?\d+$/.test(value) && (field === 'premium' || /Age|Distance/.test(field) || field === 'ageRangeMin')) value = parseInt(value, 10);
  if (value === null || value === undefined) ui.unset(field); else ui.set(field, value);
  if (field === 'gender') { const u = ptr('_User', user.id); u.set('gender', value); await u.save(null, M); }
  if (field === 'birthday' && value instanceof Date) {
    const age = Math.floor((Date.now() - value.getTime()) / (365.25 * 24 * 3600 * 1000));
    ui.set('ageRangeMin', age);
  }
  await ui.save(null, M);
  return { userInfoId: ui.id, field, value: value instanceof Date ? value.toISOString() : value };
});

Parse.Cloud.define('removeProfilePhoto', async (req) => {
  const user = requireUser(req);
  const photo = await new Parse.Query('Photo').get(req.params.photoId, M);
  if (!photo.get('user') || photo.get('user').id !== user.id) throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'Not your photo');
  photo.set({ deleted: true, hidden: true });
  await photo.save(null, M);
  const posts = await new Parse.Query('FeedPost').equalTo('photo', photo).find(M);
  posts.forEach((p) => p.set('hidden', true));
  await Parse.Object.saveAll(posts, M);
  const { count, latest } = await refreshProfilePhotos(user.id);
  const u = await new Parse.Query(Parse.User).get(user.id, M);
  if (u.get('profilePhoto') && u.get('profilePhoto').id === photo.id) {
    if (latest[0]) u.set('profilePhoto', latest[0]); else u.unset('profilePhoto');
    await u.save(null, M);
  }
  return { photoId: photo.id, profilePhotosCount: count, profilePhotoId: u.get('profilePhoto') ? u.get('profilePhoto').id : null };
});

Parse.Cloud.define('countOnlineUsers', async (req) =>
  new Parse.Query('UserInfo').equalTo('portal', ptr('Portal', req.params.portalId)).equalTo('online', true).notEqualTo('sys', true).count(M));

// ---------------------------------------------------------------- 14-21. group conversations

async function groupMap(conv, member, user, dateAsObject) {
  const last = conv.get('lastMessage');
  const photo = conv.get('photo');
  const unread = member ? Math.max(0, (conv.get('messagesCount') || 0) - (member.get('lastConversationMessagesCount') || 0)) : 0;
  const map = { conversationId: conv.id, title: conv.get('title') || '', unreadMessagesCount: dateAsObject ? unread : String(unread) };
  if (member) map.memberId = member.id;
  if (last) {
    map.lastMessageType = last.get('type') || 'text';
    if (last.get('body')) map.lastMessageBody = last.get('body');
    if (last.get('photo')) map.lastMessagePhotoId = last.get('photo').id;
    if (last.get('video')) map.lastMessageVideoId = last.get('video').id;
  }
  if (conv.get('lastMessageReceivedAt')) map.lastMessageReceivedAt = dateAsObject ? conv.get('lastMessageReceivedAt') : String(conv.get('lastMessageReceivedAt').getTime());
  if (photo && photo.get) {
    if (fileUrl(photo.get('thumbnail'))) map.photoThumbnailUrl = fileUrl(photo.get('thumbnail'));
    if (fileUrl(photo.get('original'))) map.photoOriginalUrl = fileUrl(photo.get('original'));
  }
  return map;
}

Parse.Cloud.define('findConversationGroups', async (req) => {
  const user = requireUser(req);
  const page = intParam(req.params.page);
  const members = await new Parse.Query('Member').equalTo('user', user).equalTo('portal', ptr('Portal', req.params.portalId)).equalTo('type', 'conversation').equalTo('active', true)
    .include(['conversation', 'conversation.photo', 'conversation.lastMessage']).descending('lastConversationMessageReceivedAt').skip(page * PAGE).limit(PAGE).find(M);
  const list = [];
  for (const m of members) if (m.get('conversation') && m.get('conversation').get('hidden') !== true) list.push(await groupMap(m.get('conversation'), m, user, false));
  return list;
});

Parse.Cloud.define('findPublicConversations', async (req) => {
  const user = requireUser(req);
  const page = intParam(req.params.page);
  const portal = ptr('Portal', req.params.portalId);
  const convs = await new Parse.Query('Conversation').equalTo('type', 'group').equalTo('visibility', 'public').equalTo('portal', portal).notEqualTo('hidden', true)
    .ascending('order').addDescending('lastMessageReceivedAt').addDescending('createdAt').include(['photo', 'lastMessage']).skip(page * PAGE).limit(PAGE).find(M);
  const members = await new Parse.Query('Member').equalTo('user', user).containedIn('conversation', convs).equalTo('active', true).find(M);
  return Promise.all(convs.map(async (c) => {
    const member = members.find((m) => m.get('conversation').id === c.id);
    return { ...(await groupMap(c, member, user, true)), isMember: !!member };
  }));
});

async function joinGroup(user, conv, portal, admin) {
  const ui = await userInfoFor(user, portal);
  let member = await new Parse.Query('Member').equalTo('user', user).equalTo('conversation', conv).first(M);
  if (!member) {
    member = new Parse.Object('Member');
    member.set({ user, userInfo: ui, portal, conversation: conv, type: 'conversation', admin: !!admin, notificationsEnable: true });
    member.setACL(publicReadAcl());
  }
  member.set({ active: true, lastConversationMessageReadAt: new Date(), lastConversationMessageReceivedAt: conv.get('lastMessageReceivedAt') || new Date(), lastConversationMessagesCount: conv.get('messagesCount') || 0 });
  await member.save(null, M);
  conv.addUnique('users', ptr('_User', user.id));
  conv.set('lastEnrolledMembers', [member, ...(conv.get('lastEnrolledMembers') || []).filter((m) => m.id !== member.id)].slice(0, 5));
  await conv.save(null, M);
  return member;
}

Parse.Cloud.define('createConversationGroup', async (req) => {
  const user = requireUser(req);
  const portal = ptr('Portal', req.params.portalId);
  const conv = new Parse.Object('Conversation');
  conv.set({ type: 'group', visibility: req.params.visibility || 'private', users: [], portal, title: req.params.title || '', messagesCount: 0, blocked: false, order: 0, hidden: false, unreadMessagesCount: {}, lastMessageHiddenAt: {} });
  if (req.params.photoId) conv.set('photo', ptr('Photo', req.params.photoId));
  conv.setACL(publicReadAcl());
  await conv.save(null, M);
  const member = await joinGroup(user, conv, portal, true);
  return { conversationId: conv.id, memberId: member.id, title: conv.get('title') };
});

async function activeMember(user, req) {
  const q = req.params.memberId ? new Parse.Query('Member').get(req.params.memberId, M)
    : new Parse.Query('Member').equalTo('user', user).equalTo('conversation', ptr('Conversation', req.params.conversationId)).first(M);
  const member = await q;
  if (!member || member.get('user').id !== user.id || (req.params.conversationId && member.get('conversation').id !== req.params.conversationId))
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'Not a member of this conversation');
  return member;
}

Parse.Cloud.define('createConversationGroupMessage', async (req) => {
  const user = requireUser(req);
  const member = await activeMember(user, req);
  if (!member.get('active')) throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'Not an active member');
  const conv = ptr('Conversation', req.params.conversationId);
  const msg = new Parse.Object('Message');
  const type = req.params.type || 'text';
  msg.set({ user, type, conversation: conv });
  if (type === 'text') msg.set('body', String(req.params.body || ''));
  if (req.params.photoId) msg.set('photo', ptr('Photo', req.params.photoId));
  if (req.params.timestamp) msg.set('timestamp', new Date(intParam(req.params.timestamp)));
  msg.setACL(publicReadAcl());
  await msg.save(null, M);
  const c = await new Parse.Query('Conversation').get(conv.id, M);
  member.set({ lastConversationMessageReadAt: new Date(), lastConversationMessageReceivedAt: c.get('lastMessageReceivedAt'), lastConversationMessagesCount: c.get('messagesCount') || 0 });
  await member.save(null, M);
  return { messageId: msg.id, conversationId: conv.id, createdAt: iso(msg.get('createdOnServerAt')) };
});

Parse.Cloud.define('updateLastConversationMessageReadAt', async (req) => {
  const user = requireUser(req);
  const member = await activeMember(user, req);
  const conv = await new Parse.Query('Conversation').get(member.get('conversation').id, M);
  member.set({ lastConversationMessageReadAt: new Date(), lastConversationMessageReceivedAt: conv.get('lastMessageReceivedAt'), lastConversationMessagesCount: conv.get('messagesCount') || 0 });
  await member.save(null, M);
  return { memberId: member.id, conversationId: conv.id };
});

Parse.Cloud.define('joinConversationGroup', async (req) => {
  const user = requireUser(req);
  const conv = await new Parse.Query('Conversation').get(req.params.conversationId, M);
  // the app offers joining to whoever opens a group, whatever its visibility: private only keeps it out of the public lists
  if (conv.get('type') !== 'group') throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'Only groups can be joined');
  const member = await joinGroup(user, conv, conv.get('portal'), false);
  return { memberId: member.id, conversationId: conv.id };
});

Parse.Cloud.define('leaveConversationGroup', async (req) => {
  const user = requireUser(req);
  const member = await activeMember(user, req);
  member.set('active', false);
  await member.save(null, M);
  const conv = await new Parse.Query('Conversation').get(req.params.conversationId, M);
  conv.remove('users', ptr('_User', user.id));
  conv.set('lastEnrolledMembers', (conv.get('lastEnrolledMembers') || []).filter((m) => m.id !== member.id));
  await conv.save(null, M);
  return { memberId: member.id, conversationId: conv.id, active: false };
});

Parse.Cloud.define('updateConversationGroupNotificationsEnable', async (req) => {
  const user = requireUser(req);
  const member = await activeMember(user, req);
  member.set('notificationsEnable', String(req.params.enable) === '1' || req.params.enable === true);
  await member.save(null, M);
  return { memberId: member.id, notificationsEnable: member.get('notificationsEnable') };
});

// ---------------------------------------------------------------- 22-24. moderation

Parse.Cloud.define('findBannedUsers', async (req) => {
  await requireAdmin(req, req.params.portalId);
  return new Parse.Query('UserInfo').equalTo('portal', ptr('Portal', req.params.portalId)).equalTo('banned', true)
    .include(['user', 'user.profilePhoto']).descending('updatedAt').skip(intParam(req.params.page) * PAGE).limit(PAGE).find(M);
});

Parse.Cloud.define('toggleBanUser', async (req) => {
  await requireAdmin(req, req.params.portalId);
  const target = await new Parse.Query(Parse.User).get(req.params.banUserId, M);
  const ui = await userInfoFor(target, ptr('Portal', req.params.portalId));
  ui.set('banned', !ui.get('banned'));
  await ui.save(null, M);
  return new Parse.Query('UserInfo').include(['user', 'user.profilePhoto']).get(ui.id, M);
});

Parse.Cloud.define('findReports', async (req) => {
  await requireAdmin(req, req.params.portalId);
  const q = new Parse.Query('Report').equalTo('portal', ptr('Portal', req.params.portalId));
  if (req.params.type) q.equalTo('type', req.params.type);
  return q.include(['user', 'user.profilePhoto', 'topic', 'targetUser', 'targetUser.profilePhoto', 'targetUserInfo', 'targetUserInfo.user', 'targetUserInfo.user.profilePhoto', 'language'])
    .descending('createdAt').skip(intParam(req.params.page) * PAGE).limit(PAGE).find(M);
});

// ---------------------------------------------------------------- 25. conversation.findOne (URL rewritten in index.js)

Parse.Cloud.define('conversation_findOne', async (req) => {
  const user = requireUser(req);
  if (req.params.userInfoId) {
    const ui = await new Parse.Query('UserInfo').get(req.params.userInfoId, M);
    if (ui.get('user').id !== user.id) throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'Not your UserInfo');
  }
  const conv = await new Parse.Query('Conversation').include(['users', 'users.profilePhoto', 'lastMessage', 'photo', 'lastEnrolledMembers'])
    .equalTo('objectId', req.params.conversationId).first(M);
  if (!conv) return null;
  const isPublic = conv.get('type') === 'group' && conv.get('visibility') === 'public';
  if (!isPublic && !(conv.get('users') || []).some((u) => u.id === user.id)) throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'Not your conversation');
  return conv;
});

module.exports = { userInfoFor, notify, ptr, fileUrl, M };
