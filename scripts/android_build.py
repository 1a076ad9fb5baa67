#!/usr/bin/env python3
"""The Android part of the Maven build (run by exec-maven-plugin in generate-sources).

Maven puts no AAR on a class path, so this unpacks the AARs that maven-dependency-plugin copied
to target/aar/{main,test}: their classes go into target/classes (test-only ones into
target/test-classes). Then aapt compiles src/main/res (first, so it wins) over each AAR's res
into target/android/resources.ap_ and the R classes into target/generated-sources/r, and
test_config.properties tells Robolectric where the manifest and resources are.
"""
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.fenvetra.hindidpstatus"


def unpack(aar, into):
    """Unzips one AAR under `into`, once."""
    name = os.path.basename(aar)[:-len(".aar")]
    where = os.path.join(into, name)
    if not os.path.isdir(where):
        with zipfile.ZipFile(aar) as z:
            z.extractall(where + ".tmp")
        os.rename(where + ".tmp", where)
    return where


def copy_classes(aar_dir, classes):
    """Extracts the AAR's classes.jar and libs/*.jar into the class folder, once per folder."""
    stamp = os.path.join(aar_dir, ".copied-to-" + os.path.basename(classes))
    if os.path.exists(stamp):
        return
    jars = [os.path.join(aar_dir, "classes.jar")]
    libs = os.path.join(aar_dir, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if not os.path.isfile(jar):
            continue
        with zipfile.ZipFile(jar) as z:
            for entry in z.namelist():
                if entry.endswith("/") or entry.upper().startswith("META-INF/MANIFEST"):
                    continue
                z.extract(entry, classes)
    open(stamp, "w").close()


def tree_hash(res):
    h = hashlib.sha1()
    for root, dirs, files in os.walk(res):
        dirs.sort()
        for f in sorted(files):
            path = os.path.join(root, f)
            h.update(os.path.relpath(path, res).encode())
            with open(path, "rb") as fh:
                h.update(fh.read())
    return h.hexdigest()


def main():
    base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
    target = os.path.join(base, "target")
    unpacked = os.path.join(target, "aar-unpacked")
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    gen = os.path.join(target, "generated-sources", "r")
    out = os.path.join(target, "android")
    for d in (unpacked, classes, test_classes, out):
        os.makedirs(d, exist_ok=True)

    main_aars = sorted(os.listdir(os.path.join(target, "aar", "main")))
    test_aars = [a for a in sorted(os.listdir(os.path.join(target, "aar", "test"))) if a not in main_aars]

    res_dirs, seen, packages = [], set(), []
    for aar in main_aars:
        where = unpack(os.path.join(target, "aar", "main", aar), unpacked)
        copy_classes(where, classes)
        res = os.path.join(where, "res")
        if os.path.isdir(res) and os.listdir(res):
            digest = tree_hash(res)
            if digest not in seen:  # AndroidX 1.0.0 ships res trees identical to support 28's
                seen.add(digest)
                res_dirs.append(res)
        rtxt = os.path.join(where, "R.txt")
        if os.path.isfile(rtxt) and os.path.getsize(rtxt) > 0:
            with open(os.path.join(where, "AndroidManifest.xml"), encoding="utf-8") as m:
                pkg = re.search(r'package="([^"]+)"', m.read()).group(1)
            if pkg not in packages and pkg != PACKAGE:
                packages.append(pkg)
    for aar in test_aars:
        copy_classes(unpack(os.path.join(target, "aar", "test", aar), unpacked), test_classes)

    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(out, "resources.ap_")
    manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK_RES, "-S", os.path.join(base, "src", "main", "res")]
    for res in res_dirs:
        cmd += ["-S", res]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["--extra-packages", ":".join(packages), "-J", gen,
            "--output-text-symbols", out, "-F", apk]
    subprocess.run(cmd, check=True)
    # aapt writes a Manifest class (the manifest's <permission>) into every package; the app keeps
    # its own in src/main/java, and the libraries need none.
    for root, _, files in os.walk(gen):
        if "Manifest.java" in files:
            os.remove(os.path.join(root, "Manifest.java"))

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, apk, PACKAGE))


if __name__ == "__main__":
    main()
