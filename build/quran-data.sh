#!/bin/sh
# Generates the Quran index csv and the 604 page files into <out> (e.g. target/generated-assets):
#   <out>/quran/csv/quran_fahras.csv, <out>/quran/pages/page-1.txt .. page-604.txt
# The npm packages go to npm/ beside <out>; neither they nor the output are committed.
set -e
OUT=${1:?usage: quran-data.sh <out dir>}
HERE=$(cd "$(dirname "$0")" && pwd)
NPM_DIR="$(dirname "$OUT")/npm"

[ -f "$OUT/quran/csv/quran_fahras.csv" ] && [ -f "$OUT/quran/pages/page-604.txt" ] && exit 0

if [ ! -f "$NPM_DIR/node_modules/quran-json/dist/quran.json" ] || [ ! -d "$NPM_DIR/node_modules/quran-meta/lib_cjs" ]; then
	mkdir -p "$NPM_DIR"
	npm install --no-save --no-package-lock --ignore-scripts --no-audit --no-fund \
		--prefix "$NPM_DIR" quran-json@3.1.2 quran-meta@6.0.17
fi
node "$HERE/quran-data.js" "$OUT" "$NPM_DIR/node_modules"
