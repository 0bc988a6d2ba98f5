#!/usr/bin/env python3
"""Writes <out>: a copy of Robolectric's android-all jar whose android.annotation.Nullable and
NonNull marks are renamed, so that kotlinc reads the framework's types as platform types, as it
does with the SDK's android.jar that the code was written against. The renamed descriptors keep
their length, so each class file stays valid. Used on the compile class path only."""
import os, sys, zipfile

src, out = sys.argv[1], sys.argv[2]
if os.path.exists(out) and os.path.getmtime(out) >= os.path.getmtime(src):
    sys.exit(0)
marks = [(b"Landroid/annotation/Nullable;", b"Landroid/annotation/Nullabl_;"),
         (b"Landroid/annotation/NonNull;", b"Landroid/annotation/NonNul_;")]
os.makedirs(os.path.dirname(out), exist_ok=True)
with zipfile.ZipFile(src) as zin, zipfile.ZipFile(out + ".tmp", "w", zipfile.ZIP_DEFLATED, compresslevel=1) as zout:
    for info in zin.infolist():
        data = zin.read(info)
        if info.filename.endswith(".class"):
            for old, new in marks:
                data = data.replace(old, new)
        zout.writestr(info.filename, data)
os.replace(out + ".tmp", out)
