#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml, exec-maven-plugin), before resources.sh.
# 1. Builds the asset db4.sqlite (DBPool's exam samples and law terms) from src/main/sql/db4.sql
#    into target/generated-assets, which resources.sh hands to aapt beside src/main/assets.
# 2. Packs the sample dictionary stubs/dictionary/diodictframe/ into the zip that
#    DicDownloadActivity downloads, in the files folder of the replacement server
#    (stubs/api-server): target/api-server/files/dictdb/diodictframe_2016_05_31.zip, served as
#    SERVER/files/dictdb/diodictframe_2016_05_31.zip. The zip holds the top folder diodictframe/,
#    with a copy of Debian's DejaVuSans.ttf (fonts-dejavu-core) as diodictframe/cylazo_bb_regular.ttf,
#    the font of the meaning page (MireZaSettings.MIREZA4_FONT_NAME); the copy is made in target/dictionary.
#    jar writes each folder's entry before the entries inside it: ZipHelper.unzip creates a folder
#    only from its entry, so a file listed before its folder could not be written.
# 3. Copies jQuery (version $1) from the org.webjars:jquery jar that maven-dependency-plugin unpacked
#    into target/webjars to the asset mireza4/js/jquery-2.0.0.min.js, the name the meaning page
#    (MeanParser4DB) loads and STSearchActivity copies into the app's files.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/generated-assets"
mkdir -p "$T/generated-assets" "$T/api-server/files/dictdb"
sqlite3 "$T/generated-assets/db4.sqlite" < src/main/sql/db4.sql

zip="$(pwd)/$T/api-server/files/dictdb/diodictframe_2016_05_31.zip"
rm -f "$zip"
rm -rf "$T/dictionary"
cp -r stubs/dictionary "$T/dictionary"
cp /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf "$T/dictionary/diodictframe/cylazo_bb_regular.ttf"
(cd "$T/dictionary" && jar --create --no-manifest --file "$zip" diodictframe)

mkdir -p "$T/generated-assets/mireza4/js"
cp "$T/webjars/META-INF/resources/webjars/jquery/$1/jquery.min.js" "$T/generated-assets/mireza4/js/jquery-2.0.0.min.js"
