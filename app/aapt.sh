#!/bin/bash
# Runs Debian's aapt over the app's res and every AAR's res: R.java for the app and each library package
# into $3, the compiled resources (what Robolectric loads) into $4. Args: src/main dir, unpacked AARs dir, R dir, .ap_ file.
set -e
main=$1 aars=$2 rdir=$3 apk=$4
args=() packages=()
for dir in "$aars"/*/; do
	if [ -s "$dir/package.txt" ]; then
		args+=(-S "$dir/res")
		packages+=("$(cat "$dir/package.txt")")
	fi
done
rm -rf "$rdir"
mkdir -p "$rdir" "$(dirname "$apk")"
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${args[@]}" \
	--extra-packages "$(IFS=:; echo "${packages[*]}")" \
	-I /usr/share/android-framework-res/framework-res.apk -J "$rdir" -F "$apk"
