#!/bin/sh
# Run by the build: puts the androidx classes and R ids in target/classes. They are fetched one by
# one, as their POMs don't resolve together.
set -e
c=target/classes r=target/r
mkdir -p $c $r
[ -f $r/fetched ] || {
  while read g v t as; do for a in $as; do
    (cd $r && mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.9.0:copy -Dartifact=$g:$a:$v:$t -DoutputDirectory=../dependency </dev/null)
  done; done <<EOF
androidx.compose.runtime 1.8.2 aar runtime-android runtime-saveable-android
androidx.compose.ui 1.8.2 aar ui-android ui-geometry-android ui-graphics-android ui-text-android ui-unit-android
androidx.compose.animation 1.8.2 aar animation-core-android
androidx.compose.foundation 1.8.2 aar foundation-android foundation-layout-android
androidx.activity 1.9.3 aar activity
androidx.lifecycle 2.8.7 aar lifecycle-runtime-android lifecycle-viewmodel-android lifecycle-runtime-compose-android lifecycle-viewmodel-savedstate
androidx.savedstate 1.2.1 aar savedstate
androidx.core 1.13.1 aar core
androidx.arch.core 2.2.0 aar core-runtime
androidx.customview 1.0.0 aar customview-poolingcontainer
androidx.test 1.8.0 aar monitor
androidx.collection 1.5.0 jar collection-jvm
androidx.lifecycle 2.8.7 jar lifecycle-common-jvm
androidx.arch.core 2.2.0 jar core-common
EOF
  touch $r/fetched
}
for a in target/dependency/*.jar; do unzip -qo $a -d $c; done
for a in target/dependency/*.aar; do
  n=$r/$(basename $a .aar)
  unzip -qo $a classes.jar AndroidManifest.xml -d $n
  unzip -qo $n/classes.jar -d $c
  unzip -qo $a R.txt -d $n || continue
  # An id has one value in all packages, as in a merged app.
  { sed -n 's/.*package="\([^"]*\)".*/package \1; public final class R { public static final class id {/p' $n/AndroidManifest.xml
    sed -n 's/^int id \([^ ]*\) .*/public static final int \1 = 0x7f000000 | "\1".hashCode() \& 0xffffff;/p' $n/R.txt
    echo '}}'; } > $n/R.java
done
javac -nowarn -d $c $r/*/R.java
