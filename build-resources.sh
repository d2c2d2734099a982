#!/bin/bash
# Compiles and links src/main/res with Debian's aapt2 into target/resources.ap_, keeping the ids
# that the committed R.java holds; then unpacks the classes of androidx.test:monitor (an AAR,
# path in $1) for the test class path.
set -e
mkdir -p target
awk '/static final class/ { type = $5 } /static final int/ { sub(";", "", $7); print "com.raltanix.tajweed:" type "/" $5 " = " $7 }' \
    src/main/java/com/raltanix/tajweed/R.java > target/ids.txt
aapt2 compile --dir src/main/res -o target/res.zip
aapt2 link -o target/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml -A src/main/assets --stable-ids target/ids.txt target/res.zip
unzip -o -q "$1" classes.jar -d target/monitor
