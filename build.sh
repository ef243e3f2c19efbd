#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric (see README.md):
#   bash build.sh          build, then run every test
#   bash build.sh build    build only
#   bash build.sh start    build, then start the app against the backend stand-in (saves a PNG)
# Kotlin 1.7.22 with kotlin-android-extensions (kotlinx.android.synthetic), resources by Debian's aapt.
# T=<dir> builds into another folder than target/; TESTS=<surefire pattern> runs only those tests.
set -euo pipefail
cd "$(dirname "$0")"
command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] || { apt-get update -qq; apt-get install -y -qq aapt android-framework-res; }
M=${M2_REPO:-$HOME/.m2/repository}
KV=1.7.22
T=${T:-target}
MVN="mvn -q -B -DbuildDir=$T"
# 1. libraries: aars copied (Maven cannot put them on a classpath), jar classpaths, the compiler and its plugin
if [ ! -f $T/test.cp ] || [ pom.xml -nt $T/test.cp ]; then
  rm -rf $T/aar && mkdir -p $T
  $MVN dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=$T/aar
  $MVN dependency:build-classpath -DexcludeTypes=aar -DincludeScope=compile -Dmdep.outputFile=$T/main.cp
  $MVN dependency:get -Dartifact=org.robolectric:android-all:10-robolectric-5803371 -Dtransitive=false
  $MVN dependency:get -Dartifact=org.jetbrains.kotlin:kotlin-android-extensions:$KV -Dtransitive=false
  for a in org.jetbrains.kotlin:kotlin-compiler-embeddable:$KV org.jetbrains.kotlin:kotlin-stdlib:$KV \
      org.jetbrains.kotlin:kotlin-script-runtime:$KV org.jetbrains.kotlin:kotlin-reflect:$KV \
      org.jetbrains.kotlin:kotlin-daemon-embeddable:$KV org.jetbrains.intellij.deps:trove4j:1.0.20200330 org.jetbrains:annotations:13.0; do
    $MVN dependency:copy -Dartifact=$a -DoutputDirectory=$T/kotlinc; done
  for a in org.pantsbuild:jarjar:1.7.2 org.ow2.asm:asm:7.0 org.ow2.asm:asm-commons:7.0 org.ow2.asm:asm-tree:7.0 org.ow2.asm:asm-analysis:7.0; do
    $MVN dependency:copy -Dartifact=$a -DoutputDirectory=$T/jarjar; done
  $MVN dependency:build-classpath -DexcludeTypes=aar -DincludeScope=test -Dmdep.outputFile=$T/test.cp
fi
rm -rf $T/classes $T/test-classes $T/generated-sources $T/aar-classes $T/aar/*/
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-classes
# 2. unzip the aars, merge their classes, and let aapt make R for the app, every aar package and mediakit
RES="-S src/main/res"; PKGS="com.dorrara.mediakit"
for a in $T/aar/*.aar; do
  d=${a%.aar}; mkdir -p $d; unzip -q -o $a -d $d
  # SmartRefreshLayout is built on the support library: point its classes at AndroidX (what Jetifier does)
  case $d in */refresh-*) java -cp "$T/jarjar/*" org.pantsbuild.jarjar.Main process <(cat <<'R'
rule android.support.annotation.** androidx.annotation.@1
rule android.support.design.widget.AppBarLayout** com.google.android.material.appbar.AppBarLayout@1
rule android.support.design.widget.CoordinatorLayout** androidx.coordinatorlayout.widget.CoordinatorLayout@1
rule android.support.v4.app.** androidx.fragment.app.@1
rule android.support.v4.content.** androidx.core.content.@1
rule android.support.v4.view.ViewPager** androidx.viewpager.widget.ViewPager@1
rule android.support.v4.view.** androidx.core.view.@1
rule android.support.v4.widget.** androidx.core.widget.@1
rule android.support.v7.widget.RecyclerView** androidx.recyclerview.widget.RecyclerView@1
R
) $d/classes.jar $d/jetified.jar && mv $d/jetified.jar $d/classes.jar;; esac
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/aar-classes
  # androidx.test's aars (Robolectric's, run time only) carry Kotlin 1.9 metadata that Kotlin 1.7 refuses
  case $d in */monitor-*|*/espresso-*) rm -f $T/aar-classes/META-INF/*androidx_test*.kotlin_module;; esac
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  # aapt 1 refuses a format on an android: attribute inside a styleable (constraintlayout has some)
  [ -d "$d/res/values" ] && sed -i -E 's/<attr format="[a-z|]+" name="android:/<attr name="android:/g' $d/res/values/*.xml
  PKGS="$PKGS:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
# keep META-INF/*.kotlin_module (Kotlin finds the ktx extension functions through them); drop signatures
rm -f $T/aar-classes/META-INF/*.SF $T/aar-classes/META-INF/*.RSA $T/aar-classes/META-INF/*.DSA
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages "$PKGS" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.dorrara.ringing
P
# 3. Kotlin first (it reads the Java sources), then javac for R and the Java sources
A10=$M/org/robolectric/android-all/10-robolectric-5803371/android-all-10-robolectric-5803371.jar
MAIN_CP=$(tr ':' '\n' < $T/main.cp | grep -v android-all | paste -sd:):$A10:$PWD/$T/aar-classes
kotlinc() { java -Xss8m -cp "$T/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 1.8 -nowarn "$@"; }
{ find src/main/java stubs/java -name '*.kt' -o -name '*.java'; find $T/generated-sources/r -name '*.java'; } > $T/main-sources
kotlinc -d $T/classes -classpath "$MAIN_CP" \
  -Xplugin=$M/org/jetbrains/kotlin/kotlin-android-extensions/$KV/kotlin-android-extensions-$KV.jar \
  -P plugin:org.jetbrains.kotlin.android:package=com.dorrara.ringing \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" @$T/main-sources
grep '\.java$' $T/main-sources > $T/java-sources
javac -nowarn -encoding UTF-8 -source 8 -target 8 -d $T/classes -cp "$MAIN_CP:$T/classes" @$T/java-sources
[ "${1:-}" = build ] && exit 0
# 4. tests and the backend stand-in: the same compiler; test-parameter-injector (Kotlin 2.2 metadata) only at run time
TEST_CP=$(tr ':' '\n' < $T/test.cp | grep -v 'android-all-15\|testparameterinjector' | paste -sd:):$A10:$PWD/$T/aar-classes:$PWD/$T/classes
find src/test/java stubs/server -name '*.kt' > $T/test-sources
kotlinc -d $T/test-classes -classpath "$TEST_CP" @$T/test-sources
cp -r src/test/resources/. $T/test-classes/
# 5. run them with surefire (argLine and additionalClasspathElements in the pom)
if [ "${1:-}" = start ]; then $MVN surefire:test -Dtest=StartApp -Dstart=true; else mvn -B -DbuildDir=$T surefire:test ${TESTS:+-Dtest=$TESTS}; fi
