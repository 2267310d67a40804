// Writes the Quran assets that QuranParser and QuranActivityByPageWebView read:
//   <out>/quran/csv/quran_fahras.csv   suraId,suraNum,name,page,countAyat,place,type (114 SURA + 30 JUZA rows)
//   <out>/quran/pages/page-N.txt       N = 1..604, the page's text as an HTML fragment
// Text: quran-json (CC-BY-4.0). Hafs page and juz boundaries: quran-meta.
// Usage: node quran-data.js <out> [node_modules dir, default ../target/npm/node_modules]
'use strict';
const fs = require('fs');
const path = require('path');

const out = process.argv[2];
if (!out) {
	console.error('usage: node quran-data.js <out> [node_modules]');
	process.exit(1);
}
const modules = path.resolve(process.argv[3] || path.join(__dirname, '..', 'target', 'npm', 'node_modules'));
const suras = require(path.join(modules, 'quran-json', 'dist', 'quran.json'));
// quran-meta's package exports hide lib_cjs, so the file is required by its path.
const L = require(path.join(modules, 'quran-meta', 'lib_cjs', 'lists', 'HafsLists.cjs')).HafsLists;

const SURA_PREFIX = '\u0633\u064f\u0648\u0631\u064e\u0629\u064f '; // stripped again by buildPage
const BESMALA = suras[0].verses[0].text; // Al-Fatiha 1
const ORDINALS = ['الأول', 'الثاني', 'الثالث', 'الرابع', 'الخامس', 'السادس', 'السابع', 'الثامن', 'التاسع', 'العاشر'];

function hindy(n) {
	return String(n).replace(/[0-9]/g, d => String.fromCharCode(0x660 + +d));
}

function juzName(n) {
	if (n <= 10) return 'الجزء ' + ORDINALS[n - 1];
	if (n === 20) return 'الجزء العشرون';
	if (n === 30) return 'الجزء الثلاثون';
	const one = n % 10 === 1 ? 'الحادي' : ORDINALS[n % 10 - 1];
	return 'الجزء ' + one + (n < 20 ? ' عشر' : ' والعشرون');
}

// ayahs[id] for the global ayah ids 1..6236 that quran-meta uses
const ayahs = [null];
for (const s of suras)
	for (const v of s.verses)
		ayahs.push({ sura: s.id, aya: v.id, text: v.text });
if (ayahs.length !== L.meta.numAyahs + 1) throw new Error('ayah count ' + (ayahs.length - 1));

const pageOf = id => {
	let p = 1;
	while (p < L.meta.numPages && L.PageList[p + 1] <= id) p++;
	return p;
};

const rows = [];
for (const s of suras)
	rows.push([s.id, s.id, s.name, pageOf(L.SurahList[s.id][0]), s.total_verses,
		s.type === 'meccan' ? 'مكية' : 'مدنية', 'SURA'].join(','));
for (let j = 1; j <= L.meta.numJuzs; j++) {
	const first = ayahs[L.JuzList[j]];
	rows.push([L.meta.numSurahs + j, first.sura, juzName(j), pageOf(L.JuzList[j]),
		L.JuzList[j + 1] - L.JuzList[j], '', 'JUZA'].join(','));
}

fs.mkdirSync(path.join(out, 'quran', 'csv'), { recursive: true });
fs.mkdirSync(path.join(out, 'quran', 'pages'), { recursive: true });
fs.writeFileSync(path.join(out, 'quran', 'csv', 'quran_fahras.csv'), rows.join('\n') + '\n');

for (let p = 1; p <= L.meta.numPages; p++) {
	const lines = [];
	for (let id = L.PageList[p]; id < L.PageList[p + 1]; id++) {
		const a = ayahs[id];
		if (a.aya === 1) {
			lines.push('<div class="suraname">' + SURA_PREFIX + suras[a.sura - 1].name + '</div>');
			if (a.sura !== 1 && a.sura !== 9)
				lines.push('<div class="besmeallsh">' + BESMALA + '</div>');
		}
		lines.push(a.text + ' ' + hindy(a.aya));
	}
	fs.writeFileSync(path.join(out, 'quran', 'pages', 'page-' + p + '.txt'), lines.join('\n') + '\n');
}
console.log('quran-data: ' + rows.length + ' index rows, ' + L.meta.numPages + ' pages in ' + out);
