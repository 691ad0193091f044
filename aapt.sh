# Unpacks the AARs, puts their classes beside the app's, and makes R and the resource package
# (target/resources.ap_) that Robolectric reads. Maven runs it in generate-sources.
set -e
cd "$(dirname "$0")"
t=target; rm -rf $t/aar; mkdir -p $t/aar $t/classes $t/generated-sources/r
res=(); pk=()
for a in $t/aar-files/*.aar; do
  d=$t/aar/$(basename $a .aar); unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes -x 'META-INF/*'
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then res+=(-S $d/res); fi
  pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages $(IFS=:; echo "${pk[*]}") -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
