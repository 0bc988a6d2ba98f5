#!/usr/bin/env python3
"""Makes the app's resources with Debian's aapt, run by the build before the compilers.

- target/assets: src/main/assets, plus default.conf, the configuration (src/main/config/default.json,
  its backend port replaced by $BACKEND_PORT when set, its Graph port by $BACKEND_PORT + 1000)
  written in the format that ConfigurationFile.loadFromAssets reads: AES-256-CBC with PKCS#7
  padding, the key the SHA-256 of the package name, the IV the MD5 of the version code.
- target/generated-sources/r: R.java for the app, for every com.melralor package and for each
  library (AAR) that has resources; ids are not final, as library code reads them.
- target/resources.ap_: the compiled resources, manifest and assets, read by Robolectric through
  target/test-classes/com/android/tools/test_config.properties.
"""
import glob, hashlib, os, re, shutil, subprocess, sys

root = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(root, "target")
package = "com.melralor.upc"
version_code = re.search(r"VERSION_CODE = (\d+);", open(os.path.join(
    root, "src/main/java/com/melralor/upc/BuildConfig.java")).read()).group(1)
manifest = os.path.join(root, "src/main/AndroidManifest.xml")

# Assets and the encrypted configuration.
assets = os.path.join(target, "assets")
shutil.rmtree(assets, ignore_errors=True)
shutil.copytree(os.path.join(root, "src/main/assets"), assets)
key = hashlib.sha256(package.encode()).hexdigest()
iv = hashlib.md5(version_code.encode()).hexdigest()
config = open(os.path.join(root, "src/main/config/default.json"), "rb").read()
if os.environ.get("BACKEND_PORT"):  # a setting: the port of the backend stand-in on this machine
    config = re.sub(rb"(http://127\.0\.0\.1:)\d+", rb"\g<1>" + os.environ["BACKEND_PORT"].encode(), config)
    # the Graph stand-in's port follows it, 1000 above, so helpers' test runs don't share one
    config = re.sub(rb"(http://localhost:)\d+", rb"\g<1>" + str(int(os.environ["BACKEND_PORT"]) + 1000).encode(), config)
subprocess.run(["openssl", "enc", "-aes-256-cbc", "-K", key, "-iv", iv,
                "-out", os.path.join(assets, "default.conf")], input=config, check=True)

# Resource folders: the app's, then each library's.
res_dirs, packages = [os.path.join(root, "src/main/res")], []
for lib in sorted(glob.glob(os.path.join(root, "libs/target/aars/*"))):
    res = os.path.join(lib, "res")
    if os.path.isdir(res) and os.listdir(res):
        res_dirs.append(res)
    rtxt = os.path.join(lib, "R.txt")
    if os.path.isfile(rtxt) and os.path.getsize(rtxt) > 0:
        m = re.search(r'package="([^"]+)"', open(os.path.join(lib, "AndroidManifest.xml")).read())
        packages.append(m.group(1))
packages += ["com.melralor." + d for d in sorted(os.listdir(os.path.join(root, "src/main/java/com/melralor")))
             if d != "upc"]

r_dir = os.path.join(target, "generated-sources/r")
shutil.rmtree(r_dir, ignore_errors=True)
os.makedirs(r_dir)
apk = os.path.join(target, "resources.ap_")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id", "--no-version-vectors",
       "-M", manifest, "-A", assets, "-I", "/usr/share/android-framework-res/framework-res.apk",
       "-J", r_dir, "-F", apk, "--extra-packages", ":".join(dict.fromkeys(packages))]
for d in res_dirs:
    cmd += ["-S", d]
subprocess.run(cmd, check=True)

props = os.path.join(target, "test-classes/com/android/tools")
os.makedirs(props, exist_ok=True)
with open(os.path.join(props, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
            "android_custom_package=%s\n" % (apk, manifest, assets, package))
