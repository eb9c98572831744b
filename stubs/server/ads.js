// In-house ads server STAND-IN (http://127.0.0.1:1339) for the app's net/talderen/ads SDK.
// It is not an ad service: it serves one plain house ad built from its own data (the app itself),
// with a generated one-colour PNG as every image, in the JSON shapes the SDK parses with Gson
// (marketUrl is the store id: the SDK's AdsHelper builds "market://details?id=" + marketUrl):
//   POST /ads/banner -> BannerAd, POST /ads/native -> [NativeAd] (limit), POST /ads/interstitial -> NewInterstitialAd,
//   POST /ads/track and /referrer/register -> {"success": true}, GET /policies/en/privacy -> HTML.
// Track and referrer calls are kept in memory only (GET /ads/stats shows them).
const http = require('http');
const zlib = require('zlib');

const stats = { track: [], referrers: [] };

function png(w, h, rgb) {
  const crcTable = Array.from({ length: 256 }, (_, n) => { let c = n; for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1; return c >>> 0; });
  const crc = (buf) => { let c = 0xffffffff; for (const b of buf) c = crcTable[(c ^ b) & 0xff] ^ (c >>> 8); return (c ^ 0xffffffff) >>> 0; };
  const chunk = (type, data) => { const len = Buffer.alloc(4); len.writeUInt32BE(data.length); const td = Buffer.concat([Buffer.from(type), data]); const c = Buffer.alloc(4); c.writeUInt32BE(crc(td)); return Buffer.concat([len, td, c]); };
  const ihdr = Buffer.alloc(13); ihdr.writeUInt32BE(w, 0); ihdr.writeUInt32BE(h, 4); ihdr[8] = 8; ihdr[9] = 2;
  const row = Buffer.concat([Buffer.from([0]), Buffer.alloc(w * 3).map((_, i) => rgb[i % 3])]);
  const raw = Buffer.concat(Array.from({ length: h }, () => row));
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr), chunk('IDAT', zlib.deflateSync(raw)), chunk('IEND', Buffer.alloc(0))]);
}
const images = { 'logo.png': png(96, 96, [0x1e, 0x88, 0xe5]), 'preview.png': png(320, 160, [0x43, 0xa0, 0x47]), 'cta.png': png(200, 60, [0xfb, 0x8c, 0x00]), 'banner.png': png(320, 50, [0x8e, 0x24, 0xaa]) };

function houseAd(base, pkg, n) {
  return {
    adId: 'house-' + n, marketUrl: pkg, directUrl: 'https://play.google.com/store/apps/details?id=' + pkg,
    title: 'Amor en México', description: 'House ad of the local stand-in server', utmSource: 'houseAds', clicked: false,
    imageUrl: base + '/images/logo.png', ctaImageUrl: base + '/images/cta.png', ctaMessage: 'Open', ctaTitle: 'Open',
    previewUrl: base + '/images/preview.png', previewWith: 320, previewHeight: 160,
  };
}

function start(port, host) {
  const base = `http://${host}:${port}`;
  const server = http.createServer((req, res) => {
    let body = '';
    req.on('data', (d) => (body += d));
    req.on('end', () => {
      const form = Object.fromEntries(new URLSearchParams(body));
      const url = req.url.split('?')[0];
      const pkg = form.package || 'com.torvoto.amorenmexico';
      const json = (o) => { res.writeHead(200, { 'Content-Type': 'application/json' }); res.end(JSON.stringify(o)); };
      if (url.startsWith('/images/') && images[url.slice(8)]) { res.writeHead(200, { 'Content-Type': 'image/png' }); return res.end(images[url.slice(8)]); }
      switch (url) {
        case '/ads/banner':
          return json({ ...houseAd(base, pkg, 1), isApp: true, bannerDetailLine1: 'Amor en México', bannerDetailLine2: 'House ad', logoHasAlpha: false, banners: [{ url: base + '/images/banner.png', width: 320, height: 50 }] });
        case '/ads/native': {
          const limit = Math.max(1, Math.min(parseInt(form.limit || '1', 10) || 1, 10));
          return json(Array.from({ length: limit }, (_, i) => houseAd(base, pkg, i + 1)));
        }
        case '/ads/interstitial': // its own id, so its tracking tells apart from the banner's and native's
          return json(houseAd(base, pkg, 'interstitial'));
        case '/ads/track':
          stats.track.push({ adId: form.ad_id, status: form.status, at: new Date().toISOString() });
          return json({ success: true });
        case '/referrer/register':
          stats.referrers.push({ package: form.package, referrer: form.referrer, at: new Date().toISOString() });
          return json({ success: true });
        case '/ads/stats':
          return json(stats);
        case '/policies/en/privacy':
          res.writeHead(200, { 'Content-Type': 'text/html; charset=utf-8' });
          return res.end('<html><body><h1>Privacy policy</h1><p>Local stand-in ads server: it collects nothing and serves only a house ad.</p></body></html>');
        default:
          res.writeHead(404, { 'Content-Type': 'application/json' }); return res.end('{"error":"not found"}');
      }
    });
  });
  return new Promise((resolve) => server.listen(port, host, () => resolve(server)));
}

module.exports = { start };
