#!/usr/bin/env bash
# Build step (maven-antrun, generate-sources): unpacks the AARs that the dependency plugin copied
# to target/aar/main and target/aar/test, puts their classes on the main and test class paths, and
# runs Debian's aapt over the app's and the libraries' resources. aapt writes R for the app and
# for every library package, and target/resources.ap_ (resources and assets) for Robolectric.
set -euo pipefail
target=$1 gen=$2
res=() pkgs=()
unpack() { # $1: main or test, $2: where the classes go
  mkdir -p "$2"
  for aar in "$target/aar/$1"/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # unzip exits 11 for a jar that holds nothing but META-INF
      if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d "$2" || [ $? = 11 ]; fi
    done
    if [ "$1" = main ] && [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ "$1" = main ] && [ -s "$dir/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
unpack main "$target/classes"
unpack test "$target/test-classes"
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
  -S src/main/res "${res[@]}" -A src/main/assets --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
