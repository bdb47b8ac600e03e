#!/bin/bash
# Unpacks the AARs that copy-dependencies put in $1/aar-files: each into $1/aars/<artifact>, its classes
# into $1/classes (the module's jar), and rewrites the XML that Debian's aapt 10 can't read.
set -e
target=$1
rm -rf "$target/aars"
mkdir -p "$target/aars" "$target/classes"
for aar in "$target"/aar-files/*.aar; do
	name=$(basename "$aar" .aar)
	name=${name%-*}
	dir="$target/aars/$name"
	unzip -q -o "$aar" -d "$dir"
	if [ "$name" != monitor ] && [ -f "$dir/classes.jar" ]; then
		unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
	fi
	for jar in "$dir"/libs/*.jar; do
		[ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
	done
	if [ -d "$dir/res" ]; then
		find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
			-e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' \
			-e 's|(<attr name="android:[^"]*") format="[^"]*"|\1|g' \
			-e 's|<attr format="[^"]*" (name="android:)|<attr \1|g' {} +
		find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
		sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 > "$dir/package.txt"
	fi
done
