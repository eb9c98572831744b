// Seeds (idempotently) the data the app reads at start: the App row for com.torvoto.amorenmexico,
// its Language rows and Portal rows (flags and androidAds config read by models/Portal.kt), one forum each.
const Parse = require('parse/node');
Parse.initialize('YOUR_PARSE_APPLICATION_ID', undefined, process.env.PARSE_MASTER_KEY || 'local-stub-master-key');
Parse.serverURL = 'http://127.0.0.1:1337/parse';
const opts = { useMasterKey: true };

function publicRead() { const acl = new Parse.ACL(); acl.setPublicReadAccess(true); acl.setPublicWriteAccess(false); return acl; }

async function upsert(className, key, fields) {
  const q = new Parse.Query(className);
  for (const [k, v] of Object.entries(key)) q.equalTo(k, v);
  const obj = (await q.first(opts)) || new Parse.Object(className);
  obj.set({ ...key, ...fields });
  obj.setACL(publicRead());
  return obj.save(null, opts);
}

const androidAds = {
  enableHomeInterstitialAd: false,
  enableTopicInterstitialAd: false,
  enableTopicTopicTopNativeAd: true,
  topicsListTabNativeAdSize: 132,
  topicTopicTopNativeAdSize: 132,
  topicTopicBottomNativeAdSize: 320,
  // the network stand-ins first (they never fill), so every ad walks the waterfall down to the house ad
  bannerAdsOrder: ['admob', 'facebook', 'appbrain', 'amazon', 'house'],
  nativeAdsOrder: ['admob', 'facebook', 'house'],
  interstitialAdsOrder: ['admob', 'facebook', 'appbrain', 'amazon', 'house'],
};

const portalFlags = {
  forceLogin: false,
  forceAdult: false,
  disableReplyRequireForDiscovery: true,
  disableTopicPhotoPreview: false,
  disableRateUsNoButton: false,
  disableRateUsCancelable: false,
  rateUsNumberOfAccess: 5,
  disableShareTopicButton: false,
  enableUsersOnlineBottomBar: true,
  enableTotalUsersBottomBar: true,
  totalUsersCount: 0,
  enableImageCache: true,
  enablePublicChatAttachments: true,
  facebookAppInvitesUrl: 'http://127.0.0.1:1337/',
  facebookAppInvitesPreviewUrl: 'http://127.0.0.1:1339/images/preview.png',
  androidAds,
};

// Classes and fields the app and this server use (backend-contract.md part a), created up front so that
// PostgreSQL knows each column's type (an `$all` / `$in` on a pointer array needs an Array column).
const P = (c) => ({ type: 'Pointer', targetClass: c });
const S = 'String', B = 'Boolean', N = 'Number', D = 'Date', A = 'Array', O = 'Object', F = 'File', G = 'GeoPoint';
const classes = {
  _User: { name: S, lastName: S, displayName: S, gender: S, ageRangeMin: N, profileCreated: B, language: P('Language'), profilePhoto: P('Photo'), latestProfilePhotos: A, profilePhotosCount: N, sys: B, photoUrl: S },
  App: { androidIdentifier: S, defaultPortal: P('Portal'), portals: A, baseShareUrl: S },
  Language: { name: S, code: S },
  Portal: { idName: S, name: S, language: P('Language'), app: P('App'), androidAds: O, totalUsersCount: N, rateUsNumberOfAccess: N },
  _Installation: { user: P('_User'), app: P('App'), portal: P('Portal'), deviceId: S, rawReferrer: S, serverTimeOffset: N },
  UserInfo: { user: P('_User'), portal: P('Portal'), replyCount: N, lastActiveAt: D, online: B, sys: B, banned: B, admin: B, gender: S, birthday: D, ageRangeMin: N, matchesCount: N, followersCount: N, premium: N, premiumExpiresAt: D, latestTopics: A, matchesLastSeenAt: D, lastNotificationsSeenAt: D, settingsDiscoveryEnable: B, settingsDiscoveryShowMen: B, settingsDiscoveryShowWomen: B, settingsDiscoveryDistance: N, settingsDiscoveryAgeMin: N, settingsDiscoveryAgeMax: N },
  Forum: { portal: P('Portal'), parent: P('Forum'), hasSubforums: B, name: S, active: B, sort: N, hidden: B },
  Topic: { portal: P('Portal'), language: P('Language'), user: P('_User'), userInfo: P('UserInfo'), forum: P('Forum'), title: S, body: S, photos: A, photosCount: N, viewsCount: N, favoritesCount: N, repliesCount: N, lastReplyCreatedAt: D, hidden: B, photoPreview: P('Photo'), keywords: A },
  Reply: { user: P('_User'), userInfo: P('UserInfo'), type: S, body: S, portal: P('Portal'), topic: P('Topic'), reply: P('Reply'), thumbsUpCount: N, thumbsDownCount: N, repliesCount: N, hidden: B },
  Thumb: { user: P('_User'), reply: P('Reply'), positive: B },
  Favorite: { portal: P('Portal'), user: P('_User'), type: S, topic: P('Topic'), reply: P('Reply'), hidden: B },
  Photo: { type: S, user: P('_User'), portal: P('Portal'), topic: P('Topic'), conversation: P('Conversation'), message: P('Message'), original: F, thumbnail: F, thumbnailWith: N, thumbnailHeight: N, originalWidth: N, originalHeight: N, likesCount: N, hidden: B, deleted: B, video: P('Video'), main: B },
  Video: { photo: P('Photo'), conversation: P('Conversation'), user: P('_User'), video: F, type: S, videoWidth: N, videoHeight: N },
  Conversation: { type: S, visibility: S, users: A, portal: P('Portal'), title: S, photo: P('Photo'), lastMessage: P('Message'), lastMessageReceivedAt: D, lastMessageHiddenAt: O, lastMessageReadAt: O, unreadMessagesCount: O, hiddenFor: O, messagesCount: N, blocked: B, order: N, lastEnrolledMembers: A, hidden: B },
  Message: { user: P('_User'), body: S, type: S, conversation: P('Conversation'), photo: P('Photo'), video: P('Video'), createdOnServerAt: D, timestamp: D },
  Member: { user: P('_User'), userInfo: P('UserInfo'), portal: P('Portal'), conversation: P('Conversation'), type: S, active: B, admin: B, notificationsEnable: B, lastConversationMessageReadAt: D, lastConversationMessageReceivedAt: D, lastConversationMessagesCount: N },
  ConversationMember: { user: P('_User'), userInfo: P('UserInfo'), member: P('Member'), conversation: P('Conversation'), notificationsEnable: B },
  Notification: { user: P('_User'), type: S, portal: P('Portal'), topic: P('Topic'), target: P('_User'), seen: B, lastUpdatedAt: D, forum: P('Forum') },
  Match: { user: P('_User'), target: P('_User'), portal: P('Portal'), userInfo: P('UserInfo'), targetUserInfo: P('UserInfo'), likes: B, matches: B, matchesAt: D },
  ProfileVisited: { portal: P('Portal'), user: P('_User'), userInfo: P('UserInfo'), target: P('_User'), targetUserInfo: P('UserInfo'), lastVisitAt: D },
  Blocked: { portal: P('Portal'), user: P('_User'), target: P('_User'), type: S, userInfo: P('UserInfo'), targetUserInfo: P('UserInfo') },
  Report: { portal: P('Portal'), installation: P('_Installation'), language: P('Language'), user: P('_User'), type: S, body: S, topic: P('Topic'), reason: S, targetUserInfo: P('UserInfo'), targetUser: P('_User') },
  FeedPost: { type: S, portal: P('Portal'), user: P('_User'), userInfo: P('UserInfo'), ageRangeMin: N, topic: P('Topic'), photo: P('Photo'), sticky: B, publishedAt: D, hidden: B, likesCount: N, commentsCount: N },
  Follower: { user: P('_User'), userInfo: P('UserInfo'), target: P('_User'), targetUserInfo: P('UserInfo'), portal: P('Portal') },
  Like: { user: P('_User'), userInfo: P('UserInfo'), feedPost: P('FeedPost'), portal: P('Portal') },
  Location: { user: P('_User'), userInfo: P('UserInfo'), portal: P('Portal'), geo: G, countryCode: S, country: S, city: S },
};

async function ensureSchemas() {
  const existing = Object.fromEntries((await Parse.Schema.all()).map((s) => [s.className, s.fields]));
  for (const [className, fields] of Object.entries(classes)) {
    const schema = new Parse.Schema(className);
    let changed = false;
    for (const [name, t] of Object.entries(fields)) {
      if (existing[className] && existing[className][name]) continue;
      const def = typeof t === 'string' ? { type: t } : t;
      schema.addField(name, def.type, def.targetClass ? { targetClass: def.targetClass } : {});
      changed = true;
    }
    if (!existing[className]) await schema.save(); else if (changed) await schema.update();
  }
}

(async () => {
  await ensureSchemas();
  const app = await upsert('App', { androidIdentifier: 'com.torvoto.amorenmexico' }, { baseShareUrl: 'http://127.0.0.1:1337/share/' });
  const languages = [
    { code: 'es', name: 'Español', portal: 'amorenmexico-es', title: 'Amor en México', forum: 'General' },
    { code: 'en', name: 'English', portal: 'amorenmexico-en', title: 'Love in Mexico', forum: 'General' },
  ];
  const portals = [];
  for (const l of languages) {
    const language = await upsert('Language', { code: l.code }, { name: l.name });
    const portal = await upsert('Portal', { idName: l.portal }, { name: l.title, language, app, ...portalFlags });
    await upsert('Forum', { portal, name: l.forum }, { active: true, hidden: false, hasSubforums: false, sort: 1 });
    portals.push(portal);
  }
  app.set({ defaultPortal: portals[0], portals });
  await app.save(null, opts);
  console.log(`${new Date().toISOString()} seeded App ${app.id}, portals ${portals.map((p) => p.id).join(', ')}`);
})().catch((e) => { console.error(e); process.exit(1); });
