// Validates every operation/fragment text found in the generated Apollo classes (src/main/java/queries,
// src/main/java/fragment) against graphql/schema.graphql. Usage: node validate-ops.js [srcRoot]
const fs = require('fs'), path = require('path');
const { buildSchema, parse, validate, specifiedRules, NoUnusedFragmentsRule } = require('graphql');
const root = process.argv[2] || path.join(__dirname, '../../src/main/java');
const schema = buildSchema(fs.readFileSync(path.join(__dirname, 'graphql/schema.graphql'), 'utf8'));
const texts = (file) => {
  const src = fs.readFileSync(file, 'utf8'), out = [];
  for (const m of src.matchAll(/(OPERATION_DEFINITION|QUERY_DOCUMENT|FRAGMENT_DEFINITION)\s*=\s*([^;]*);/g))
    out.push([...m[2].matchAll(/"((?:[^"\\]|\\.)*)"/g)].map((x) => JSON.parse('"' + x[1] + '"')).join(''));
  return out;
};
const fragments = {}, ops = {};
for (const dir of ['fragment', 'queries']) {
  const d = path.join(root, dir);
  if (!fs.existsSync(d)) continue;
  for (const f of fs.readdirSync(d).filter((f) => f.endsWith('.java'))) {
    for (const t of texts(path.join(d, f))) {
      if (!t.trim()) continue;
      let doc;
      try { doc = parse(t); } catch (e) { console.log(`${dir}/${f}: parse error: ${e.message}`); continue; }
      for (const def of doc.definitions) {
        const txt = t.slice(def.loc.start, def.loc.end);
        if (def.kind === 'FragmentDefinition') fragments[def.name.value] = txt;
        else ops[def.name ? def.name.value : f] = { file: `${dir}/${f}`, txt };
      }
    }
  }
}
const spreads = (txt) => [...txt.matchAll(/\.\.\.\s*([A-Za-z_]\w*)/g)].map((m) => m[1]);
// an operation with the fragments it spreads, as Apollo Android sends it
const assemble = (main) => {
  const need = new Set(); const todo = spreads(main);
  while (todo.length) { const n = todo.pop(); if (need.has(n)) continue; need.add(n); if (fragments[n]) todo.push(...spreads(fragments[n])); }
  return { missing: [...need].filter((n) => !fragments[n]), doc: main + '\n' + [...need].filter((n) => fragments[n]).map((n) => fragments[n]).join('\n') };
};
module.exports = Object.fromEntries(Object.entries(ops).map(([name, o]) => [name, { file: o.file, doc: assemble(o.txt).doc }]));
if (require.main !== module) return;
let bad = 0;
const check = (label, main, rules = specifiedRules) => {
  const { missing, doc } = assemble(main);
  const errs = validate(schema, parse(doc), rules).map((e) => e.message);
  if (missing.length) errs.push('missing fragment(s): ' + missing.join(', '));
  if (errs.length) { bad++; console.log(`${label}:\n  ` + errs.join('\n  ')); }
};
for (const [name, o] of Object.entries(ops)) check(`${o.file} (${name})`, o.txt);
for (const [name, txt] of Object.entries(fragments)) check(`fragment ${name}`, txt, specifiedRules.filter((r) => r !== NoUnusedFragmentsRule));
console.log(`${Object.keys(ops).length} operations, ${Object.keys(fragments).length} fragments, ${bad} with errors`);
process.exit(bad ? 1 : 0);
